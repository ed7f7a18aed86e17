/*
 * Stand-in for the controlP5 library, which no registry here serves. It holds only what Game.java
 * calls: buttons drawn after each frame and a click on a shown button calling the sketch's public
 * method named like the button.
 */
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class ControlP5 {

    PApplet sketch;
    ArrayList<Button> buttons = new ArrayList<>();

    public ControlP5(PApplet _sketch) {
        sketch = _sketch;
        sketch.registerMethod("draw", this);
        sketch.registerMethod("mouseEvent", this);
    }

    public Button addButton(String name, float value, int x, int y, int w, int h) {
        Button button = new Button(name, x, y, w, h);
        buttons.add(button);
        return button;
    }

    /**
     * Runs after the sketch's draw(). The matrix is reset so that buttons sit at their position in
     * screen pixels, whatever scale the sketch left in force.
     */
    public void draw() {
        sketch.pushMatrix();
        sketch.pushStyle();
        sketch.resetMatrix();
        for (Button button : buttons) {
            if (button.visible) {
                button.draw(sketch);
            }
        }
        sketch.popStyle();
        sketch.popMatrix();
    }

    /**
     * Only the first shown button under the click answers: the handler it calls may show another
     * button at the same place (Back and Exit share one).
     */
    public void mouseEvent(MouseEvent event) {
        if (event.getAction() != MouseEvent.CLICK) {
            return;
        }
        for (Button button : buttons) {
            if (button.visible && button.contains(event.getX(), event.getY())) {
                try {
                    sketch.getClass().getMethod(button.name).invoke(sketch);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("controlP5: no public method " + button.name, e);
                }
                return;
            }
        }
    }

}
