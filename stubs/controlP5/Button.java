/*
 * Stand-in for the controlP5 library's button, which no registry here serves: a rectangle with an
 * optional image, shown or hidden.
 */
package controlP5;

import processing.core.PApplet;
import processing.core.PImage;

public class Button {

    String name;
    float x;
    float y;
    int w;
    int h;
    PImage image;
    boolean visible = true;

    Button(String _name, float _x, float _y, int _w, int _h) {
        name = _name;
        x = _x;
        y = _y;
        w = _w;
        h = _h;
    }

    public void setPosition(float _x, float _y) {
        x = _x;
        y = _y;
    }

    public void setImage(PImage _image) {
        image = _image;
    }

    public void hide() {
        visible = false;
    }

    public void show() {
        visible = true;
    }

    /**
     * Draws only the image or a flat rectangle, with no caption label or hover colours as
     * controlP5 buttons have.
     */
    void draw(PApplet sketch) {
        if (image != null) {
            sketch.imageMode(PApplet.CORNER);
            sketch.noTint();
            sketch.image(image, x, y, w, h);
        } else {
            sketch.rectMode(PApplet.CORNER);
            sketch.fill(0xff02344d);
            sketch.rect(x, y, w, h);
        }
    }

    boolean contains(float px, float py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

}
