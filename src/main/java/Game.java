/*
 * Runs a two-player tile game: players steer two aliens to collect every UFO piece, then put both
 * on the goal tiles before a countdown ends, while humans seeing an alien on a lit tile, or their
 * own, end the game. Each frame runs the GameMode in currentGameMode; ControlP5 callbacks and key
 * handlers switch that field and call the new mode's start. World fills the shared 42×28 grid
 * wObjectsInLevel with ground, and LevelEditor replaces tiles by a level image's pixel colours.
 * Doors, boxes and UFO pieces move or replace grid objects, and lamps and lamp-carrying humans
 * rebuild the shared litTiles map each frame.
 */
import controlP5.ControlP5;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;

/**
 * Every game class is an inner class, so each can read the sketch's shared fields (grid, lit map,
 * aliens, humans, timer) and call Processing drawing functions directly; all of them draw onto
 * this one canvas.
 */
public class Game extends PApplet {

    /**
     * Replaced each time a World is built; it only exists to run the image scan for that level.
     */
    public LevelEditor levelEditor;

    /**
     * The mode drawn each frame. Switching modes means assigning this field and then calling start
     * on the new mode, which also updates which ControlP5 buttons are visible.
     */
    public GameMode currentGameMode;
    public HomeMode homeMode;
    public GameRunningMode grm;
    public GameWonMode gwm;
    public GameLostMode glm;
    public GameTutorialMode gtm;
    public GameCreditsMode gcm;

    public UI ui;
    ControlP5 cp5;

    /**
     * Sprites are loaded once in setup and drawn by the tile classes at one tile's size in the
     * scaled grid. They are loaded after the modes are constructed, so no mode's start may draw
     * them.
     */
    PImage alien1Img;
    PImage alien2Img;
    PImage humanImg;
    PImage speechBubbleImg;
    PImage exclamationPointImg;

    PImage boxImg;

    PImage greenButtonImg;

    PImage gardenGateLeftImg;
    PImage gardenGateRightImg;
    PImage gardenGateBottomImg;
    PImage gardenGateTopImg;
    PImage barrierLeftImg;
    PImage barrierMiddleImg;
    PImage barrierRightImg;
    PImage doorTopImg;
    PImage doorRightImg;
    PImage doorBottomImg;
    PImage doorLeftImg;

    PImage leavesImg;
    PImage streetImg;
    PImage footpathImg;
    PImage l3GroundImg;

    PImage carpetImg;
    PImage carpetTopLeftImg;
    PImage carpetTopRightImg;
    PImage carpetBottomLeftImg;
    PImage carpetBottomRightImg;
    PImage carpetSideTopImg;
    PImage carpetSideBottomImg;

    PImage lampImg;
    PImage bucketImg;
    PImage tvImg;

    PImage treeImg;
    PImage ufoImg;
    PImage bushImg;
    PImage wallWithHoleImg;
    PImage grassImg;
    PImage roofImg;
    PImage housewallImg;
    PImage plantImg;
    PImage sofaImg;
    PImage tableImg;

    /**
     * Created in the constructor so that every class can load sounds through it; each object loads
     * its own AudioPlayer, so two boxes or two humans do not share one player.
     */
    Minim minim;
    AudioPlayer bgMusic;

    public Game() {
        minim = new Minim(this);
    }

    /**
     * tileWidth and tileHeight repeat these numbers as literals; World scales by width / 42 and
     * height / 28, so each tile is about 30.5 by 25.7 pixels.
     */
    public void settings() {
        size(1280, 720);
    }

    public void setup() {
        // The order here matters: cp5 must exist before UI adds its buttons, and UI before the
        // modes, because each GameMode constructor calls start, which calls ui.updateUI and, for
        // credits, sets the page button's image.
        cp5 = new ControlP5(this);

        ui = new UI(this);
        homeMode = new HomeMode(this, cp5, ui);
        grm = new GameRunningMode(this, cp5, ui);
        gwm = new GameWonMode(this, cp5, ui);
        glm = new GameLostMode(this, cp5, ui);
        gtm = new GameTutorialMode(this, cp5, ui);
        gcm = new GameCreditsMode(this, cp5, ui);
        // currentGameMode was still null while the modes were constructed, so their updateUI calls
        // only hid buttons; this assignment and the next call show the home-screen buttons.
        currentGameMode = homeMode;
        ui.updateUI();

        bgMusic = minim.loadFile("sound/Guerilla Tactics.mp3");

        // The background music repeats for the whole run, across all modes.
        bgMusic.loop();

        alien1Img = loadImage("characters/alien_01.png");
        alien2Img = loadImage("characters/alien_02.png");
        humanImg = loadImage("characters/human.png");
        speechBubbleImg = loadImage("characters/speech_bubble.png");
        exclamationPointImg = loadImage("characters/exclamation_point.png");

        boxImg = loadImage("assets/box_01.png");

        greenButtonImg = loadImage("assets/button.png");

        gardenGateLeftImg = loadImage("assets/door/gardenGate_l.png");
        gardenGateRightImg = loadImage("assets/door/gardenGate_r.png");
        gardenGateBottomImg = loadImage("assets/door/gardenGate_b.png");
        gardenGateTopImg = loadImage("assets/door/gardenGate_t.png");

        barrierLeftImg = loadImage("assets/door/barrier_l.png");
        barrierMiddleImg = loadImage("assets/door/barrier_m.png");
        barrierRightImg = loadImage("assets/door/barrier_r.png");

        doorTopImg = loadImage("assets/door/door_t.png");
        doorRightImg = loadImage("assets/door/door_r.png");
        doorBottomImg = loadImage("assets/door/door_b.png");
        doorLeftImg = loadImage("assets/door/door_l.png");

        leavesImg = loadImage("assets/test_leaves.png");
        streetImg = loadImage("assets/street_02.png");
        footpathImg = loadImage("assets/footpath_01.png");
        l3GroundImg = loadImage("assets/l3_ground_01.png");

        carpetImg = loadImage("assets/carpet/carpet_small.png");
        carpetTopLeftImg = loadImage("assets/carpet/carpet_tl.png");
        carpetTopRightImg = loadImage("assets/carpet/carpet_tr.png");
        carpetBottomLeftImg = loadImage("assets/carpet/carpet_bl.png");
        carpetBottomRightImg = loadImage("assets/carpet/carpet_br.png");

        carpetSideTopImg = loadImage("assets/carpet/carpet_side_top.png");
        carpetSideBottomImg = loadImage("assets/carpet/carpet_side_bottom.png");

        lampImg = loadImage("assets/lamp_01.png");
        bucketImg = loadImage("assets/bucket_01.png");
        tvImg = loadImage("assets/tv_01.png");

        treeImg = loadImage("assets/LOE_tree_light.png");
        ufoImg = loadImage("assets/ufo.png");
        bushImg = loadImage("assets/busch.png");
        wallWithHoleImg = loadImage("assets/l3_wall_with_hole.png");
        grassImg = loadImage("assets/gras_01.png");
        roofImg = loadImage("assets/roof_01.png");
        housewallImg = loadImage("assets/l3_wall_01.png");
        plantImg = loadImage("assets/plant_01.png");
        sofaImg = loadImage("assets/sofa_big.png");
        tableImg = loadImage("assets/tabel_big.png");


    }

    /**
     * Processing resets the transform before each call, so the scale that World.draw applies lasts
     * only for the rest of the frame in which it was set.
     */
    public void draw() {
        if (currentGameMode != null) {
            currentGameMode.drawGame();
        }
    }

    /**
     * A pushable crate. It occupies a tile of the grid itself and remembers the ground type
     * underneath, so that moving can put a Ground of that type back into its old tile.
     */
    class Box extends InteractiveWorldObject {

        /**
         * Holds the countdown value (timer) at the last push attempt. Starting at timeOutTime
         * means the first push waits until timer has dropped below that value.
         */
        int timeLastActed;
        String whichGround;
        String tempWhichGround;

        AudioPlayer boxNoise;

        Box(int _x, int _y, String _whichGround) {
            timeLastActed = timeOutTime;
            boxNoise = minim.loadFile("sound/zapsplat_foley_cardboard_box_heavy_slide_concrete_garage_floor_005_34627.mp3");
            x = _x;
            y = _y;
            walkable = false;
            whichGround = _whichGround;
        }

        public void draw() {
            image(boxImg, x, y, 1, 1);
        }

        // Play moving sound
        public void act() {
            boxNoise.rewind();
            boxNoise.play();
            draw();
        }

        /**
         * Pushes are limited to one per countdown second: the guard passes only once timer has
         * fallen below the value stored at the last attempt. Example: a level starts with timer
         * 121, because time() adds one, so the stored 120 blocks pushes until timer reads 119, two
         * whole seconds in. The box moves only onto an in-bounds Ground tile and takes that
         * ground's type as its new underlay.
         */
        public void tryMoving(int moveByX, int moveByY) {
            if (timeLastActed > timer) {
                int newX = x + moveByX;
                int newY = y + moveByY;
                if (newX < NUM_TILES_X && newX >= 0 && newY < NUM_TILES_Y && newY >= 0) {
                    // Only Ground counts as free, so a box stops at walls, other boxes, doors,
                    // lamps, noise items, buttons and UFO pieces.
                    if (wObjectsInLevel[newX][newY] instanceof Ground) {
                        tempWhichGround = wObjectsInLevel[newX][newY].whichObject;
                        wObjectsInLevel[newX][newY] = this;
                        // The Ground is created before x and y change, so it lands on the tile
                        // being vacated with the type the box had been covering.
                        wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                        x = newX;
                        y = newY;
                        whichGround = tempWhichGround;
                        act();
                    }
                }
                // Stored even when the target tile was blocked or out of the grid, so a failed
                // push also uses up the current second.
                timeLastActed = timer;
            }
        }

    }

    /**
     * A walkable floor switch that forwards each activation to one linked object; the link is
     * fixed at construction, in LevelEditor.addButtons.
     */
    class Button extends InteractiveWorldObject {

        InteractiveWorldObject connectedObject;

        AudioPlayer noise;

        Button(int _x, int _y, String _whichObject, InteractiveWorldObject _connectedObject) {
            x = _x;
            y = _y;
            walkable = true;
            whichObject = _whichObject;
            connectedObject = _connectedObject;
            switch (whichObject) {
                case "green button":
                    break;
            }
            noise = minim.loadFile("sound/zapsplat_technology_cb_radio_talk_button_release_10365.mp3");
        }

        public void draw() {
            imageMode(CORNER);
            image(greenButtonImg, x, y, 1, 1);
        }

        /**
         * Only alien 2 triggers it, through Alien.interactWithButton, once on stepping onto it and
         * again on stepping off, so a linked door opens and then closes with each visit.
         */
        public void act() {
            noise.rewind();
            noise.play();
            connectedObject.act();
        }

    }

    /**
     * Shared counter for character IDs. It is only ever incremented, so IDs keep rising across
     * levels and stay unique for the life of the process.
     */
    static int lastUsedCharacterID = 0;

    /**
     * Base for humans and aliens. The ID is what humans store in targetCharacter to remember whom
     * they chase or greet.
     */
    abstract class GameCharacter {
        int characterID;
        int posX;
        int posY;

        GameCharacter() {
            characterID = lastUsedCharacterID++;
        }

        public abstract void draw();

        /**
         * Characters are not stored in the grid and nothing clears the canvas while a level runs,
         * so the old sprite is painted over with the world background before a character moves.
         * The square reaches 0.02 tiles past each edge so no fringe is left at the tile border.
         * Coordinates are in tiles because callers run after World.draw has scaled the canvas.
         */
        public void redrawBG(int x, int y) {
            fill(grm.world.bg);
            rectMode(CORNER);
            rect(x - 0.02f, y - 0.02f, 1.04f, 1.04f);
        }

    }

    /**
     * A computer-controlled human driven by an integer state machine (the constants STILL to
     * HEARD_NOISE_ITEM). move advances it one step per movement tick; draw, called every frame,
     * recomputes its view cone, adds lit tiles, checks for aliens and may change its state for the
     * next tick.
     */
    class Human extends GameCharacter {

        boolean hasLamp;

        /**
         * These fields hide the posX and posY declared in GameCharacter; every read through a
         * Human reference, including other humans' greeting and talking code, uses these.
         */
        int posX;
        int posY;

        /**
         * Output of setNextStep: the first tile of the found path, or the current tile when no
         * step is taken; goToNext moves the human there.
         */
        int nextX;
        int nextY;

        int state;
        /**
         * Target tile object for PATROLING and HEARD_NOISE_ITEM. For a human built as STILL it
         * stays null until a chase or a conversation ends and picks one.
         */
        WorldObject goal;
        /**
         * Three candidate patrol tiles as {x, y} pairs, filled once by generateGoals and picked
         * from by getNewGoal.
         */
        int[][] goals = new int[3][2];

        /**
         * Unit vector of facing in tile axes, with y growing downward; fov turns its heading into
         * the centre angle of the view cone.
         */
        PVector orientation;
        int targetCharacter;

        /**
         * Tiles inside the view cone this frame, rebuilt from scratch by fov on every draw.
         */
        boolean[][] visible;

        WorldObject noiseItem;

        /***
         * Breadth-first search state for path finding
         ***/
        HashSet<WorldObject> visited = new HashSet<>();
        Queue<WorldObject> adjacent = new LinkedList<>();
        HashMap<WorldObject, WorldObject> previous = new HashMap<>();

        AudioPlayer giveUp, heardSomething, talking, greeting;
        int soundNumber;

        /**
         * Patrol goals are offset from the start tile by up to this many tiles on each axis.
         */
        final int PATROL_RADIUS = 8;
        /**
         * LOOKING lasts half of this, 2500 ms, because the elapsed time is divided by
         * TIME_LOOKING_AROUND / 2 and the state ends once that fraction passes 1.
         */
        final int TIME_LOOKING_AROUND = 5000;
        /**
         * Both radii are straight-line distances in tiles, checked through walls and regardless of
         * the view cone.
         */
        final int ALIEN_DETECTION_RADIUS = 4;
        final int HUMAN_DETECTION_RADIUS = 6;

        /**
         * Time of the last alert in millis(). It starts both the 1000 ms pause before a chase
         * moves (ALERT_DELAY) and the 10000 ms wait before another alert (ALERT_COOLDOWN).
         */
        float lastAlerted = 0f;
        final float ALERT_COOLDOWN = 10000f;
        final float ALERT_DELAY = 1000f;

        /**
         * Set when a conversation ends. Starting at 0 means no human greets another until the
         * sketch has run for 10 seconds.
         */
        float lastTalk = 0f;
        final float TALKING_COOLDOWN = 10000f;
        final float MAX_TALK_DURATION = 5000f;

        float lastNoiseAlert = 0f;
        final float NOISE_COOLDOWN = 1000f;

        /**
         * chasingTimer is the time since the chase began, updated after each chase step; once it
         * reaches ENDURANCE the human gives up.
         */
        float stateStartTime = 0f;
        final float ENDURANCE = 6000f;
        float chasingTimer = 0f;

        final int STILL = 0;
        final int PATROLING = 1;
        final int CHASING = 2;
        final int GREETING = 3;
        final int TALKING = 4;
        final int LOOKING = 5;
        final int HEARD_NOISE_ITEM = 6;

        /**
         * Width of the view cone in degrees; sightDistance is the length of each view ray in
         * tiles.
         */
        float fieldOfView;
        int sightDistance;

        boolean reactsToNoiseItem;

        /***
         * HUMAN CONSTRUCKTOR
         */
        Human(int _posX, int _posY, int _state, float _fieldOfView, int _sightdistance, boolean _hasLamp, boolean _reactsToNoiseItem) {
            // random(-0.49, 2.5) rounded gives 0, 1 or 2, selecting one of the three sound sets
            // below.
            soundNumber = round(random(-0.49f, 2.5f));
            posX = _posX;
            posY = _posY;
            state = _state;
            reactsToNoiseItem = _reactsToNoiseItem;

            sightDistance = _sightdistance;
            fieldOfView = _fieldOfView;
            hasLamp = _hasLamp;

            orientation = new PVector(1, 0);
            visible = new boolean[NUM_TILES_X][NUM_TILES_Y];

            switch (soundNumber) {
                case 0:
                    giveUp = minim.loadFile("sound/humans/zapsplat_human_male_sigh_tired_19877.mp3");
                    heardSomething = minim.loadFile("sound/humans/zapsplat_human_male_grunt_confused_002_19853.mp3");
                    talking = minim.loadFile("sound/humans/Humans_talkingXD.mp3");
                    greeting = minim.loadFile("sound/humans/happyHumanFindingHumans.mp3");
                    break;
                case 1:
                    giveUp = minim.loadFile("sound/humans/zapsplat_human_male_sigh_tired_19877_2.mp3");
                    heardSomething = minim.loadFile("sound/humans/zapsplat_human_male_grunt_confused_002_19853_2.mp3");
                    talking = minim.loadFile("sound/humans/Humans_talkingXD_2.mp3");
                    greeting = minim.loadFile("sound/humans/happyHumanFindingHumans_2.mp3");
                    break;
                case 2:
                    giveUp = minim.loadFile("sound/humans/zapsplat_human_male_sigh_tired_19877_3.mp3");
                    heardSomething = minim.loadFile("sound/humans/zapsplat_human_male_grunt_confused_002_19853_3.mp3");
                    talking = minim.loadFile("sound/humans/Humans_talkingXD_3.mp3");
                    greeting = minim.loadFile("sound/humans/happyHumanFindingHumans_3.mp3");
                    break;
            }
            // Goals are generated while state still holds the constructor argument, so a STILL
            // human gets fixed goals at its own tile. Any other state becomes PATROLING, with a
            // first goal whose coordinates differ from the start tile.
            generateGoals();
            if (state != STILL) {
                goal = getNewGoal(posX, posY);
                state = PATROLING;
            }
        }

        /**
         * Called only on movement ticks, about every 600 ms, before draw. It erases the sprite,
         * then acts on the state; a STILL human matches no case and stays put. Each walking case
         * calls setNextStep to fill nextX and nextY, sets the facing, then calls goToNext.
         */
        public void move() {
            redrawBG(posX, posY);

            // A chasing human has an exclamation mark drawn one tile above it, which must be
            // erased as well.
            if (state == CHASING)
                redrawBG(posX, posY - 1);

            switch (state) {

                case PATROLING:
                    setNextStep(posX, posY, goal.x, goal.y);
                    orientation.set(nextX - posX, nextY - posY);
                    orientation.normalize();
                    goToNext();
                    // Arriving on the goal object starts a look-around on the spot.
                    if (goal == wObjectsInLevel[posX][posY]) {
                        state = LOOKING;
                        stateStartTime = millis();
                    }
                    break;

                case CHASING:
                    // Nothing happens until ALERT_DELAY has passed since the alert, which gives
                    // the player a second to react. The human then steps toward the alien with the
                    // stored ID, facing that alien directly rather than the next tile.
                    if (millis() - lastAlerted > ALERT_DELAY) {
                        if (chasingTimer < ENDURANCE) {
                            // Any ID other than alien 1's is treated as alien 2.
                            if (targetCharacter == alien1.characterID) {
                                setNextStep(posX, posY, alien1.posX, alien1.posY);
                                orientation.set(alien1.posX - posX, alien1.posY - posY);
                            } else {
                                setNextStep(posX, posY, alien2.posX, alien2.posY);
                                orientation.set(alien2.posX - posX, alien2.posY - posY);
                            }
                            orientation.normalize();
                            goToNext();
                            chasingTimer = millis() - stateStartTime;
                        } else {
                            // After ENDURANCE the chase ends with the give-up sound. The
                            // coordinates -1, -1 match no stored goal, so any of the three goals
                            // may be picked.
                            chasingTimer = 0f;
                            giveUp.rewind();
                            giveUp.play();
                            goal = getNewGoal(-1, -1);
                            state = PATROLING;
                            stateStartTime = millis();
                        }

                    }
                    break;

                case GREETING:
                    // Looks up the partner by ID among all humans. When the two are at most one
                    // tile apart, both switch to TALKING at the same moment and start their
                    // talking sounds; otherwise this human steps toward the partner, which was
                    // also set to GREETING and moves on its own tick.
                    for (Human human : humans) {
                        println(targetCharacter);
                        if (targetCharacter == human.characterID) {
                            setNextStep(posX, posY, human.posX, human.posY);
                            orientation.set(human.posX - posX, human.posY - posY);
                            orientation.normalize();
                            if (dist(posX, posY, human.posX, human.posY) > 1) {
                                goToNext();
                            } else {
                                state = TALKING;

                                talking.rewind();
                                talking.play();

                                human.state = TALKING;

                                human.talking.rewind();
                                human.talking.play();

                                stateStartTime = millis();
                                human.stateStartTime = millis();

                            }
                        }
                    }
                    break;

                case TALKING:
                    // Ends after MAX_TALK_DURATION: the human records lastTalk, which starts the
                    // 10 second talking cooldown, and resumes patrol. Each partner ends on its own
                    // stateStartTime, which both received at the same moment.
                    float talkDuration = millis() - stateStartTime;
                    if (MAX_TALK_DURATION - talkDuration <= 0) {
                        lastTalk = millis();
                        goal = getNewGoal(posX, posY);
                        state = PATROLING;
                        stateStartTime = millis();
                    }
                    break;

                case LOOKING:
                    // The facing is rotated on each tick by PI times the elapsed fraction, so the
                    // turns grow as time passes. Example: a tick 1250 ms in gives fraction 0.5 and
                    // a quarter turn; after 2500 ms the fraction exceeds 1 and a goal other than
                    // the one just reached is picked.
                    float fractionOfTime = (millis() - stateStartTime) / (TIME_LOOKING_AROUND / 2f);
                    if (fractionOfTime <= 0.5f) {
                        orientation.rotate(PI * fractionOfTime);
                    } else if (fractionOfTime >= 0.5f && fractionOfTime <= 1f) {
                        orientation.rotate(PI * fractionOfTime);
                    } else {
                        goal = getNewGoal(goal.x, goal.y);
                        state = PATROLING;
                        stateStartTime = millis();
                    }
                    break;

                case HEARD_NOISE_ITEM:
                    // Walks to the tile beside the noise item, since goal holds the item's
                    // neighbour. Setting LOOKING after act overrides the HEARD_NOISE_ITEM state
                    // that this same act can hand back to this human through reactToNoise.
                    setNextStep(posX, posY, goal.x, goal.y);
                    // setNextStep has already set LOOKING and kept next on the current tile when
                    // the human stands on its goal; the item is then triggered at its own
                    // coordinates, subject to its once-per-second countdown gate.
                    if (posX == goal.x && posY == goal.y) {
                        ((NoiseItem) wObjectsInLevel[noiseItem.x][noiseItem.y]).act();
                        state = LOOKING;
                        stateStartTime = millis();
                    }
                    orientation.set(goal.x - posX, goal.y - posY);
                    orientation.normalize();
                    goToNext();
                    break;

            }

        }

        @Override
        public void draw() {
            image(humanImg, posX, posY, 1, 1);

            if (state == TALKING) {
                image(speechBubbleImg, posX, posY - 1, 1, 1);
            } else if (state == CHASING) {
                image(exclamationPointImg, posX, posY - 1, 1, 1);
            }

            fov(posX, posY);
            lightTiles();
            detectAliens();
            checkSurroundings();
        }

        /**
         * A human with a lamp lights every tile it sees, so for such a human any visible alien is
         * also on a lit tile. Flags are only set here, never cleared, because lamps and other
         * humans add to the same frame's map; resetLitTiles clears it at the start of each frame.
         */
        public void lightTiles() {
            if (hasLamp) {
                for (int i = 0; i < NUM_TILES_X; i++) {
                    for (int o = 0; o < NUM_TILES_Y; o++) {
                        if (!litTiles[i][o])
                            litTiles[i][o] = visible[i][o];
                    }
                }
            }
        }

        /**
         * Casts rays every 4 degrees across the cone and marks tiles along each until a
         * non-walkable tile stops it. Example: facing (1, 0) with a 90 degree cone starts at -45,
         * giving rays at -45, -41 up to 43, 23 in all. With sightDistance 4, d is 4 and u runs 0
         * to 3, so samples sit at fractions 0, 0.25, 0.5 and 0.75: the own tile and up to three
         * tiles out.
         */
        public void fov(int posX, int posY) {
            // Start angle in whole degrees: the facing's heading minus half the cone.
            int drehung = round(orientation.heading() / DEG_TO_RAD - fieldOfView / 2);
            for (int i = 0; i < NUM_TILES_X; i++) {
                for (int o = 0; o < NUM_TILES_Y; o++) {
                    visible[i][o] = false;
                }
            }

            for (int i = drehung; i < fieldOfView + drehung; i += 4) {
                float deg = i * DEG_TO_RAD;
                float x = cos(deg) * (sightDistance) + posX;
                float y = sin(deg) * (sightDistance) + posY;
                int d = round(dist(posX, posY, x, y));
                for (int u = 0; u < d; u++) {
                    int tileX = round(lerp(posX, x, (float) u / d));
                    int tileY = round(lerp(posY, y, (float) u / d));
                    // Samples outside the grid are skipped without ending the ray, so a ray can
                    // leave and re-enter the grid.
                    if (tileX >= 0 && tileX < NUM_TILES_X && tileY >= 0 && tileY < NUM_TILES_Y) {
                        if (!wObjectsInLevel[tileX][tileY].walkable) {
                            break;
                        } else {
                            visible[tileX][tileY] = true;
                        }
                    }
                }
            }
        }

        /**
         * An alien is caught when its tile is in view and either lit or the human's own tile; the
         * game then switches to the lost mode.
         */
        public void detectAliens() {
            if (visible[alien1.posX][alien1.posY] && (litTiles[alien1.posX][alien1.posY] || alien1.posX == posX && alien1.posY == posY)) {
                MainGame.currentGameMode = MainGame.glm;
                MainGame.currentGameMode.start(false);
            }
            if (visible[alien2.posX][alien2.posY] && (litTiles[alien2.posX][alien2.posY] || alien2.posX == posX && alien2.posY == posY)) {
                MainGame.currentGameMode = MainGame.glm;
                MainGame.currentGameMode.start(false);
            }
        }

        public void checkSurroundings() {
            // Humans already chasing, talking or investigating a noise ignore aliens and other
            // humans here. Because the alien 1 branch stamps lastAlerted, the alien 2 branch then
            // fails its cooldown test, so alien 2 is chased only when alien 1 is outside the
            // radius. Example: alien 1 at 3 tiles and alien 2 at 1 tile leads to a chase of alien
            // 1.
            if (state != CHASING && state != TALKING && state != HEARD_NOISE_ITEM) {
                if (dist(posX, posY, alien1.posX, alien1.posY) <= ALIEN_DETECTION_RADIUS ||
                        dist(posX, posY, alien2.posX, alien2.posY) <= ALIEN_DETECTION_RADIUS) {
                    if (dist(posX, posY, alien1.posX, alien1.posY) <= ALIEN_DETECTION_RADIUS &&
                            millis() - lastAlerted >= ALERT_COOLDOWN) {
                        targetCharacter = alien1.characterID;
                        lastAlerted = millis();
                        state = CHASING;
                        heardSomething.rewind();
                        heardSomething.play();
                        stateStartTime = millis();
                    }
                    if (dist(posX, posY, alien2.posX, alien2.posY) < dist(posX, posY, alien1.posX, alien1.posY) &&
                            millis() - lastAlerted >= ALERT_COOLDOWN) {
                        targetCharacter = alien2.characterID;
                        lastAlerted = millis();
                        state = CHASING;
                        heardSomething.rewind();
                        heardSomething.play();
                        stateStartTime = millis();
                    }
                } else if (state != GREETING) {
                    // Greeting is only considered when no alien is near and this human is not
                    // already greeting. The loop does not stop at the first match, so the last
                    // human in range in list order becomes this human's target.
                    for (Human human : humans) {
                        if (this != human) {
                            if (dist(posX, posY, human.posX, human.posY) <= HUMAN_DETECTION_RADIUS &&
                                    millis() - lastTalk >= TALKING_COOLDOWN) {
                                targetCharacter = human.characterID;
                                human.targetCharacter = characterID;

                                // Start Talking
                                state = GREETING;

                                greeting.rewind();
                                greeting.play();
                                human.state = GREETING;

                                human.greeting.rewind();
                                human.greeting.play();

                                stateStartTime = millis();
                                human.stateStartTime = millis();

                            }
                        }
                    }
                }
            }
        }

        public void generateGoals() {
            // Reseeding from millis() makes the offsets depend on the moment of construction, and
            // later random() calls in the sketch follow from this seed. A patrolling human gets
            // three tiles from the square within ±8 of its start, retried until
            // isWalkableForHumans accepts one. A STILL human gets its own tile, the tile to its
            // left, then its own tile again, since only i == 1 is odd. Example: Human(32, 26, 0,
            // …) gets (32, 26), (31, 26), (32, 26).
            randomSeed(millis());
            int randomX = 0;
            int randomY = 0;

            for (int i = 0; i <= 2; i++) {
                do {
                    randomX = posX;
                    randomY = posY;
                    if (state == STILL) {
                        if (i % 2 == 1) {
                            randomX = posX - 1;
                            randomY = posY;
                        }
                    } else {
                        randomY = posY + round(random(-PATROL_RADIUS, PATROL_RADIUS));
                        randomX = posX + round(random(-PATROL_RADIUS, PATROL_RADIUS));
                    }
                } while (!isWalkableForHumans(randomX, randomY));
                goals[i][0] = randomX;
                goals[i][1] = randomY;
            }
        }

        public boolean isWalkableForHumans(int x, int y) {
            // Out-of-grid tiles are rejected first, so callers may pass neighbours of edge tiles.
            // A tile passes when it is walkable or a door piece humans may open, except street
            // Ground, which is kept for aliens. Boxes, lamps, noise items, walls, door corners,
            // posts and barriers block humans; buttons and UFO pieces do not.
            if (x < 0 || x >= NUM_TILES_X || y < 0 || y >= NUM_TILES_Y) {
                return false;
            } else if (wObjectsInLevel[x][y].walkable || wObjectsInLevel[x][y] instanceof DoorPiece && ((DoorPiece) wObjectsInLevel[x][y]).humanCanOpen) {
                if (wObjectsInLevel[x][y] instanceof Ground && ((Ground) wObjectsInLevel[x][y]).onlyAliens) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        /**
         * Breadth-first search over tile objects from the current tile, queueing neighbours up,
         * right, down, left. Tiles are compared by object identity, which is why start and
         * destination are looked up in the grid. When the destination is dequeued, backtrack turns
         * previous into the first step. Example: from (5, 5) to (5, 3) over open tiles gives next
         * 5, 4. A destination humans cannot stand on, such as an alien on street ground, is never
         * queued, so the search ends in the fallback.
         */
        public void setNextStep(int currentX, int currentY, int destinationX, int destinationY) {
            if (currentX == destinationX && currentY == destinationY) {
                state = LOOKING;
                nextX = currentX;
                nextY = currentY;
                return;
            }

            WorldObject current = wObjectsInLevel[currentX][currentY];
            WorldObject destination = wObjectsInLevel[destinationX][destinationY];

            // adjacent is empty on entry: the success exit clears it, and the fallback exit is
            // only reached once the loop has drained it.
            adjacent.add(current);

            while (!adjacent.isEmpty()) {
                current = adjacent.remove();

                // A tile can be queued by several neighbours before it is expanded. Expanding it
                // again would queue its neighbours again, and the queue would grow without bound.
                if (visited.contains(current)) {
                    continue;
                }

                if (current == destination) {
                    WorldObject next = backtrack(previous, destination);
                    nextX = next.x;
                    nextY = next.y;

                    visited.clear();
                    adjacent.clear();
                    previous.clear();
                    return;
                }

                if (isWalkableForHumans(current.x, current.y - 1)) {
                    WorldObject temp = wObjectsInLevel[current.x][current.y - 1];
                    if (!visited.contains(temp) && isWalkableForHumans(current.x, current.y - 1)) {
                        adjacent.add(temp);
                        previous.put(temp, current);
                    }
                }

                if (isWalkableForHumans(current.x + 1, current.y)) {
                    WorldObject temp = wObjectsInLevel[current.x + 1][current.y];
                    if (!visited.contains(temp) && isWalkableForHumans(temp.x, temp.y)) {
                        adjacent.add(temp);
                        previous.put(temp, current);
                    }
                }

                if (isWalkableForHumans(current.x, current.y + 1)) {
                    WorldObject temp = wObjectsInLevel[current.x ][current.y + 1];
                    if (!visited.contains(temp) && isWalkableForHumans(temp.x, temp.y)) {
                        adjacent.add(temp);
                        previous.put(temp, current);
                    }
                }

                if (isWalkableForHumans(current.x - 1, current.y)) {
                    WorldObject temp = wObjectsInLevel[current.x - 1][current.y];
                    if (!visited.contains(temp)) {
                        adjacent.add(temp);
                        previous.put(temp, current);
                    }
                }

                visited.add(current);

            }
                // The queue emptied without reaching the destination, so a different goal is
                // chosen for the following calls, and the human stays on its tile for this step.
                goal = getNewGoal(destination.x, destination.y);
                nextX = currentX;
                nextY = currentY;
                visited.clear();
                previous.clear();

        }

        /**
         * Follows previous links from the destination until reaching the tile whose predecessor is
         * at posX, posY, and returns it as the first step. It compares with the human's position
         * rather than the search start, which matches because every caller starts the search
         * there. A missing link makes previous.get return null; the exception is caught and the
         * tile reached so far is returned.
         */
        public WorldObject backtrack(HashMap<WorldObject, WorldObject> previous, WorldObject destination) {
            WorldObject temp = destination;
            try {
                while (previous.get(temp).x != posX || previous.get(temp).y != posY) {
                    temp = previous.get(temp);
                }
                return temp;
            } catch (Exception e) {
                return temp;
            }
        }

        public void goToNext() {
            // Stepping onto a door piece first calls its act, which moves the piece and the rest
            // of its door aside and leaves Ground in this tile. No walkability check is made here;
            // setNextStep only yields tiles isWalkableForHumans accepted.
            if (wObjectsInLevel[nextX][nextY] instanceof DoorPiece) {
                ((DoorPiece) wObjectsInLevel[nextX][nextY]).act();
            }
            posX = nextX;
            posY = nextY;
        }

        public void reactToNoise(WorldObject noise, WorldObject neighbour) {
            // Only humans built with reactsToNoiseItem answer, at most once per second. The goal
            // is the item's neighbour tile because the item itself blocks walking; this interrupts
            // any state, including a chase.
            if(reactsToNoiseItem && millis() - lastNoiseAlert >= NOISE_COOLDOWN) {
                lastNoiseAlert = millis();
                state = HEARD_NOISE_ITEM;
                goal = neighbour;
                noiseItem = noise;
                stateStartTime = millis();
            }
        }

        public WorldObject getNewGoal(int oldGoalX, int oldGoalY) {
            // round(random(-0.499, 2.499)) gives 0, 1 or 2, and the pick repeats until the goal's
            // coordinates differ from those passed in. Example: a STILL human at (32, 26) leaving
            // its own tile can only get index 1, (31, 26).
            int random;
            do {
                random = round(random(-0.499f, 2.499f));
            } while (goals[random][0] == oldGoalX && goals[random][1] == oldGoalY);
            int x = goals[random][0];
            int y = goals[random][1];
            return wObjectsInLevel[x][y];
        }
    }

    /**
     * A player-steered character. Alien '1' can step into bush and wall-with-hole tiles; alien '2'
     * pushes boxes and triggers buttons.
     */
    class Alien extends GameCharacter {

        char whichAlien;

        boolean canPressButton;

        int posX;
        int posY;

        /**
         * Set only by move while all UFO pieces are collected; the win check needs it true for
         * both aliens.
         */
        boolean inGoal;

        Alien(int _posX, int _posY, char _whichAlien) {
            whichAlien = _whichAlien;
            if (whichAlien == '1') {
                canPressButton = true;
            } else {
                canPressButton = false;
            }

            posX = _posX;
            posY = _posY;

            inGoal = false;

        }

        public void draw() {
            wObjectsInLevel[posX][posY].draw(); // What a bad way to draw over the previous alien position
            if (whichAlien == '1') {
                image(alien1Img, posX, posY, 1, 1);
            } else {
                image(alien2Img, posX, posY, 1, 1);
            }
        }

        /**
         * Handles one step of input, with _x and _y each -1, 0 or 1. Interaction comes first so it
         * can change what the walking test sees: a collected UFO piece turns into Ground and a
         * pushed box leaves Ground behind, and the alien steps onto that tile with the same input.
         * Lamps and noise items stay non-walkable, so acting on them leaves the alien in place.
         */
        public void recieveInput(int _x, int _y) {
            int nextX = posX + _x;
            int nextY = posY + _y;

            if (nextX < NUM_TILES_X && nextX >= 0 && nextY < NUM_TILES_Y && nextY >= 0) {


                // Interactive objects (buttons are handled while walking)
                if (wObjectsInLevel[nextX][nextY] instanceof InteractiveWorldObject &&
                        !(wObjectsInLevel[nextX][nextY] instanceof DoorPiece)) {
                    InteractiveWorldObject object = (InteractiveWorldObject) wObjectsInLevel[nextX][nextY];
                    if (!(object instanceof Button)) {
                        if (object instanceof Box) {
                            if (whichAlien == '2') {
                                Box b = (Box) object;
                                b.tryMoving(_x, _y);
                            }
                        } else {
                            object.act();
                        }
                    }
                }


                // Walking
                if (wObjectsInLevel[nextX][nextY].walkable) {
                    if (wObjectsInLevel[nextX][nextY] instanceof Ground) {
                        Ground g = (Ground) wObjectsInLevel[nextX][nextY];
                        if (!g.onlyHumans) {
                            interactWithButton(nextX, nextY);
                            move(nextX, nextY);
                        }
                    } else {
                        interactWithButton(nextX, nextY);
                        move(nextX, nextY);
                    }
                }

                // Alien1 ability to walk trough certain walls
                if (wObjectsInLevel[nextX][nextY] instanceof Wall) {
                    Wall w = (Wall) wObjectsInLevel[nextX][nextY];
                    if (w.hasSmallHole && whichAlien == '1') {
                        move(nextX, nextY);
                    }
                }

            }
        }

        /**
         * inGoal is recomputed only while all pieces are collected, and only when an alien moves.
         * An alien already standing on a goal tile must step again after the last piece is
         * collected.
         */
        public void move(int nextX, int nextY) {
            // The sprite is erased at the old tile before the position changes.
            redrawBG(posX, posY);
            posX = nextX;
            posY = nextY;
            if (grm.allUfoPiecesCollected) {
                if (posX == goalX1 || posX == goalX2) {
                    if (posX == goalX1 && posY == goalY1 || posX == goalX2 && posY == goalY2) {
                        inGoal = true;
                    } else {
                        inGoal = false;
                    }
                } else {
                    inGoal = false;
                }
            }

        }

        /**
         * Fires the button being left if the alien stands on one, otherwise the one being entered;
         * moving straight from one button onto another fires only the first.
         */
        public void interactWithButton(int nextX, int nextY) {
            if (whichAlien == '2') {
                if (wObjectsInLevel[posX][posY] instanceof Button) {
                    Button b = (Button) wObjectsInLevel[posX][posY];
                    b.act();
                } else if (wObjectsInLevel[nextX][nextY] instanceof Button) {
                    Button b = (Button) wObjectsInLevel[nextX][nextY];
                    b.act();
                }
            }
        }

    }

    // Levels bauen sich automatisch aus Bildern auf (rein in den Ordner "levels" und nächsten Abschnitt anschauen
    // Es müssen 42 Pixel breit und 28 Pixel hoch sein
    // Da ich die ableitbaren Werte x und y einfach wieder als Pixelpos genutzt habe, IST es so, dass das Level oben links im PNG "beginnt"

    LinkedList<DoorPiece> doorPieces = new LinkedList<>();

    /**
     * A placeholder created at a door's anchor pixel. buildDoor overwrites the anchor and nearby
     * tiles with DoorPiece objects sharing doorID, so the DoorMaker does not stay in the grid.
     * Pieces above the anchor land on tiles the column-major scan has visited; pieces to the right
     * land on tiles visited later, which keep the piece only if their pixel matches no colour in
     * drawObjectsLevel.
     */
    class DoorMaker extends WorldObject {

        int doorID;
        /**
         * Ground type that was in the anchor tile before this object replaced it; every piece of
         * the door leaves Ground of this type behind when it moves.
         */
        String whichGround;

        DoorMaker(int _x, int _y, int _doorID, String _whichObject, String _whichGround) {
            x = _x;
            y = _y;
            whichObject = _whichObject;
            doorID = _doorID;
            whichGround = _whichGround;
        }

        /**
         * Layouts relative to the anchor (x, y): a door is a corner with two opening pieces
         * stacked above it; a garden gate has posts at (x, y), (x + 3, y) and (x, y - 3) with two
         * leaves between the lower posts; a barrier is six pieces in a row to the right. The
         * anchor must sit far enough from the grid edges for these offsets.
         */
        public void buildDoor() {
            switch (whichObject) {
                case "door":
                    wObjectsInLevel[x][y] = new DoorPiece(x, y, doorID, "door corner", whichGround);
                    wObjectsInLevel[x][y - 1] = new DoorPiece(x, y - 1, doorID, "door bottom", whichGround);
                    wObjectsInLevel[x][y - 2] = new DoorPiece(x, y - 2, doorID, "door top", whichGround);
                    break;
                case "garden gate":
                    wObjectsInLevel[x][y] = new DoorPiece(x, y, doorID, "garden gate post", whichGround);
                    wObjectsInLevel[x + 3][y] = new DoorPiece(x + 3, y, doorID, "garden gate post", whichGround);
                    wObjectsInLevel[x][y - 3] = new DoorPiece(x, y - 3, doorID, "garden gate post", whichGround);

                    wObjectsInLevel[x + 1][y] = new DoorPiece(x + 1, y, doorID, "garden gate left", whichGround);
                    wObjectsInLevel[x + 2][y] = new DoorPiece(x + 2, y, doorID, "garden gate right", whichGround);
                    break;
                case "barrier":
                    wObjectsInLevel[x][y] = new DoorPiece(x, y, doorID, "barrier left", whichGround);
                    for (int i = 1; i <= 4; i++) {
                        wObjectsInLevel[x + i][y] = new DoorPiece(x + i, y, doorID, "barrier middle", whichGround);
                    }
                    wObjectsInLevel[x + 5][y] = new DoorPiece(x + 5, y, doorID, "barrier right", whichGround);

                    break;
            }

        }

    }

    /**
     * One tile of a door. Toggling moves the piece to another tile, leaving Ground behind, and
     * then toggles every other piece with the same doorID, so a whole door moves together.
     */
    class DoorPiece extends InteractiveWorldObject {

        /**
         * True while the piece is in its closed position; each act flips it.
         */
        boolean originalState;

        String whichGround;
        boolean humanCanOpen;

        int doorID;

        /**
         * Set during a toggle so the chain of act calls, in which each piece calls act on all its
         * siblings, stops instead of recursing forever; draw clears it again.
         */
        boolean acted;

        int timeLastActed;

        DoorPiece(int _x, int _y, int _doorID, String _whichObject, String _whichGround) {
            timeLastActed = timeOutTime;
            // Every piece is registered in the shared list that act searches for siblings.
            // doorIDCounter only grows, so pieces kept in the list from earlier levels never share
            // an ID with a new door.
            doorPieces.add(this);
            x = _x;
            y = _y;
            walkable = false;
            originalState = true;
            whichObject = _whichObject;
            whichGround = _whichGround;
            doorID = _doorID;
            acted = false;

            // Only the swinging parts, the two upper door pieces and the two gate leaves, can be
            // opened by humans; corners, posts and barrier pieces stop them.
            switch (whichObject) {
                case "door corner":
                    humanCanOpen = false;
                    break;
                case "door bottom":
                    humanCanOpen = true;
                    break;
                case "door top":
                    humanCanOpen = true;
                    break;
                case "garden gate left":
                    humanCanOpen = true;
                    break;
                case "garden gate right":
                    humanCanOpen = true;
                    break;
                case "garden gate post":
                    humanCanOpen = false;
                    break;
                case "barrier left":
                    humanCanOpen = false;
                    break;
                case "barrier middle":
                    humanCanOpen = false;
                    break;
                case "barrier right":
                    humanCanOpen = false;
                    break;
            }
        }

        public void draw() {
            // Visual representation of door
            switch (whichObject) {
                case "door corner":
                    fill(31, 30, 28);
                    ellipseMode(CORNER);
                    circle(x, y, 1);
                    rectMode(CORNER);
                    rect(x, y, 0.5f, 0.5f);
                    rect(x, y + 0.5f, 1f, 0.5f);
                    break;
                case "door bottom":
                    image(doorBottomImg, x, y, 1, 1);
                    break;
                case "door top":
                    image(doorTopImg, x, y, 1, 1);
                    break;
                case "door left":
                    image(doorLeftImg, x, y, 1, 1);
                    break;
                case "door right":
                    image(doorRightImg, x, y, 1, 1);
                    break;
                case "garden gate top":
                    image(gardenGateTopImg, x, y, 1, 1);
                    break;
                case "garden gate bottom":
                    image(gardenGateBottomImg, x, y, 1, 1);
                    break;
                case "garden gate left":
                    image(gardenGateLeftImg, x, y, 1, 1);
                    break;
                case "garden gate right":
                    image(gardenGateRightImg, x, y, 1, 1);
                    break;
                case "garden gate post":
                    fill(0xffa99173);
                    ellipseMode(CORNER);
                    circle(x, y, 1);
                    break;
                case "barrier left":
                    image(barrierLeftImg, x, y, 1, 1);
                    break;
                case "barrier middle":
                    image(barrierMiddleImg, x, y, 1, 1);
                    break;
                case "barrier right":
                    image(barrierRightImg, x, y, 1, 1);
                    break;
            }
            // act stores millis() in timeLastActed, while the countdown timer never exceeds
            // timeOutTime + 1, so once the sketch has run that many milliseconds this clears acted
            // on the piece's next draw, ready for the next toggle.
            if (timeLastActed > timer) {
                acted = false;
            }
        }

        /**
         * Pieces move by diagonal offsets so they swing about the corner or post. Example with the
         * corner at (10, 10): the bottom piece at (10, 9) moves to (11, 10) and the top piece at
         * (10, 8) to (12, 10), turning the door from a column above the corner into a row to its
         * right. Gate leaves at (x + 1, y) and (x + 2, y) move to (x, y - 1) and (x, y - 2).
         * Closing reverses each move.
         */
        public void act() {
            if (!acted) {
                if (originalState) {
                    originalState = false;
                    fill(grm.world.bg);
                    rectMode(CORNER);
                    switch (whichObject) {
                        case "door bottom":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            rect(x, y, 1, 1);
                            x += 1;
                            y += 1;
                            whichObject = "door left";
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "door top":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            rect(x, y, 1, 1);
                            x += 2;
                            y += 2;
                            whichObject = "door right";
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "garden gate left":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            rect(x, y, 1, 1);
                            x -= 1;
                            y -= 1;
                            whichObject = "garden gate bottom";
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "garden gate right":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            rect(x, y, 1, 1);
                            x -= 2;
                            y -= 2;
                            whichObject = "garden gate top";
                            wObjectsInLevel[x][y] = this;
                            break;
                        // A barrier slides two tiles right when opening: the left piece clears its
                        // own tile and the next one, and every piece moves by +2. The cast reads
                        // the ground type of the tile to its right, so that tile must still hold a
                        // DoorPiece when this runs.
                        case "barrier left":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            wObjectsInLevel[x + 1][y] = new Ground(x + 1, y, ((DoorPiece) wObjectsInLevel[x + 1][y]).whichGround);

                            rect(x, y, 1, 1);
                            rect(x + 1, y, 1, 1);
                            x += 2;
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "barrier middle":
                            rect(x, y, 1, 1);
                            x += 2;
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "barrier right":
                            rect(x, y, 1, 1);
                            x += 2;
                            wObjectsInLevel[x][y] = this;
                            break;
                    }

                } else {
                    originalState = true;
                    fill(grm.world.bg);
                    rectMode(CORNER);
                    switch (whichObject) {
                        case "door left":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            rect(x, y, 1, 1);
                            x -= 1;
                            y -= 1;
                            whichObject = "door bottom";
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "door right":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            rect(x, y, 1, 1);
                            x -= 2;
                            y -= 2;
                            whichObject = "door top";
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "garden gate top":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            rect(x, y, 1, 1);
                            x += 2;
                            y += 2;
                            whichObject = "garden gate right";
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "garden gate bottom":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            rect(x, y, 1, 1);
                            x += 1;
                            y += 1;
                            whichObject = "garden gate left";
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "barrier left":
                            rect(x, y, 1, 1);
                            x -= 2;
                            wObjectsInLevel[x][y] = this;
                            break;
                        case "barrier middle":
                            rect(x, y, 1, 1);
                            x -= 2;
                            wObjectsInLevel[x][y] = this;
                            break;
                        // Closing mirrors the opening slide: the right piece clears itself and its
                        // left neighbour, and every piece moves by -2; the left neighbour must
                        // still hold a DoorPiece for the cast.
                        case "barrier right":
                            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                            wObjectsInLevel[x - 1][y] = new Ground(x - 1, y, ((DoorPiece) wObjectsInLevel[x - 1][y]).whichGround);

                            rect(x, y, 1, 1);
                            rect(x - 1, y, 1, 1);
                            x -= 2;
                            wObjectsInLevel[x][y] = this;
                            break;
                    }
                }
                timeLastActed = millis();
                acted = true;
                // Siblings are toggled after this piece's own move and acted flag are set, so
                // their calls back into this piece return at once.
                for (int i = 0; i < doorPieces.size(); i++) {
                    if (doorPieces.get(i) != this) {
                        if (doorPieces.get(i).doorID == doorID) {
                            doorPieces.get(i).act();
                        }
                    }
                }
            }
        }

    }

    /**
     * false shows the first credits image and true the second.
     */
    boolean whichCreditsPage = false;
    /**
     * Set to the Game by every GameMode constructor; the button callbacks switch modes through it.
     */
    Game MainGame;

    class GameCreditsMode extends GameMode {
        PImage credits1;
        PImage credits2;

        public GameCreditsMode(Game game, ControlP5 cp5, UI ui) {
            super(game, cp5, ui);
            ModeName = "GameCreditsMode";
            credits1 = loadImage("screens/credits_01.png");
            credits2 = loadImage("screens/credits_02.png");
        }

        /**
         * Always opens on page one and gives the page button page1ButtonImage.
         */
        public void start(boolean fromLevel2) {
            ui.updateUI();
            whichCreditsPage = false;
            if(whichCreditsPage) {
                page2Button.setImage(page2ButtonImage);
            } else {
                page2Button.setImage(page1ButtonImage);
            }
        }

        public void drawGame() {
            background(0);

            if(whichCreditsPage) {
                image(credits2, 0, 0);
            } else {
                image(credits1, 0, 0);
            }

            Stars();
        }

        /**
         * Reseeding with a fixed value before the loop makes random() return the same 1500
         * positions every frame, so the stars stay in place, while noise over frameCount changes
         * their grey levels smoothly over time.
         */
        public void Stars() {
            randomSeed(1337);
            for (int star = 0; star < 1500; star++) {
                float h = noise(frameCount / 30.3f + star) * 255;
                point(random(0, width), random(0, height));
                stroke(h);
            }
        }

    }

    /**
     * ControlP5 calls the sketch method whose name matches a pressed button's name; this one
     * belongs to the credits screen's Menu button.
     */
    public void Menu() {
        //Menu in Game
        MainGame.currentGameMode = MainGame.homeMode;
        MainGame.currentGameMode.start(false);
    }

    /**
     * Called by the credits page button; flips the page and swaps the button's image to match.
     */
    public void CreditsToggel() {
        whichCreditsPage = !whichCreditsPage;
        if (whichCreditsPage) {
            page2Button.setImage(page2ButtonImage);
        } else {
            page2Button.setImage(page1ButtonImage);
        }
    }

    class GameLostMode extends GameMode {

        PImage lostModeImage;

        public GameLostMode(Game game, ControlP5 cp5, UI ui) {
            super(game, cp5, ui);
            ModeName = "GameLostMode";
            MainGame = game;
            lostModeImage = loadImage("screens/screen_lost_01.png");
        }

        /**
         * Darkens whatever the last frame left on screen with a translucent black layer, once;
         * drawGame then draws the lost screen image every frame.
         */
        public void start(boolean fromLevel2) {
            ui.updateUI();
            rectMode(CORNER);
            fill(0, 150);
            rect(0, 0, width, height);
        }

        public void drawGame() {
            image(lostModeImage, 0, 0);
        }

        public void Stars() {
            randomSeed(1337);
            for (int star = 0; star < 1500; star++) {
                float h = noise(frameCount / 30.3f + star) * 255;
                point(random(0, width), random(0, height));
                stroke(h);
            }
        }

    }

    public void showButton() {

    }

    /**
     * The lost screen's button returns to the home menu rather than restarting the level.
     */
    public void TryAgain() {
        //Try again
        MainGame.currentGameMode = MainGame.homeMode;
        MainGame.currentGameMode.start(false);
    }

    /**
     * Base for all screens. The constructor calls start before the subclass constructor body runs,
     * so start implementations see their own fields still unset, such as a null ModeName or
     * HomeMode's null ufoPos, and must tolerate that.
     */
    abstract class GameMode {
        Game game;

        public ControlP5 cp5;
        String ModeName;
        UI ui;

        public GameMode(Game game, ControlP5 cp5, UI ui) {
            this.game = game;
            this.cp5 = cp5;
            MainGame = game;
            this.ui = ui;

            start(false);
        }

        public abstract void start(boolean fromLevel2);

        public abstract void drawGame();

    }

    /**
     * Pressed state per key code; codes of 255 and above are ignored by both key handlers.
     */
    boolean[] keys = new boolean[255];
    /**
     * Key presses counted per alien since its last step; an alien may step once its counter
     * exceeds movmentThreshold.
     */
    int movmentTimerP1 = 0;
    int movmentTimerP2 = 0;
    int movmentThreshold = 1;

    /**
     * Countdown in whole seconds during a level. Box, Lamp and NoiseItem store it to allow one
     * action per second; DoorPiece compares it against millis().
     */
    int timer;
    /**
     * Level length in seconds; start copies it into timer.
     */
    int timeOutTime = 120;
    int maxUfoPieces;

    /**
     * move is true on frames where humans take a step, about once every MOVEMENT_COOLDOWN
     * milliseconds; lastMoved holds when it was last set.
     */
    float lastMoved = 0f;
    boolean move = true;
    final float MOVEMENT_COOLDOWN = 600f;

    /**
     * Set by GameWonMode.start; true after winning level 3, which the Level_2 button starts, and
     * makes Back lead to the credits.
     */
    boolean fromLevel2;
    Game _game; 

    GameWonMode won;
    GameLostMode lost;

    class GameRunningMode extends GameMode {

        public World world;

        float deltaTime;
        float startTime = 0;
        public int counter = 0;

        PGraphics pg;
        /**
         * Reset by each new World and set by addUfoPiece; the goal display, Alien.move and the win
         * check all wait for it.
         */
        boolean allUfoPiecesCollected;

        float goalAlpha;
        boolean goalAlphaDeclining;
        float goalAnimationSpeed;
        PImage imgGoal;
        PFont font;

        PVector alien1Input;
        PVector alien2Input;

        public GameRunningMode(Game game, ControlP5 cp5, UI ui) {
            super(game, cp5, ui);
            // A 100×50 off-screen buffer reused for both the timer and the piece counter, each
            // drawn into a 4×2 tile area.
            pg = createGraphics(100, 50);
            goalAlpha = 1f;
            goalAlphaDeclining = false;
            goalAnimationSpeed = 30f;
            imgGoal = loadImage("levels/goal.png");
            font = createFont("font/lithospro-regular.otf", 40);
            alien1Input = new PVector(0, 0);
            alien2Input = new PVector(0, 0);
            ModeName = "GameRunningMode";
        }

        /**
         * Makes both aliens ready to step and restarts the countdown. startLevel calls this before
         * building the World, so it must not use world; drawGame first runs on a later frame,
         * after grm.world is set.
         */
        public void start(boolean fromLevel2) {
            ui.updateUI();
            movmentTimerP1 = movmentThreshold + 1;
            movmentTimerP2 = movmentThreshold + 1;
            timer = timeOutTime;
            startTime = millis() / 1000;
            counter = 0;
        }

        /**
         * deltaTime is in whole seconds, since both millis() values are divided as ints. Example:
         * 30 seconds in, timer = 120 - 30 + 1 = 91. Once timer has reached 0, the next call
         * switches to the lost mode; under 20 seconds left, the timer's background turns red.
         */
        public void time() {
            deltaTime = (millis() / 1000) - startTime;
            if (timer > 0) {
                timer = (int) (timeOutTime - deltaTime) + 1;
            } else {
                MainGame.currentGameMode = MainGame.glm;
                MainGame.currentGameMode.start(false);
            }

            pushMatrix();

            pg.beginDraw();

            if (timer >= 20) {
                pg.background(world.bg);
            } else {
                pg.background(0xffff0000);
            }

            pg.fill(245, 227, 154);
            pg.textFont(font);
            pg.textAlign(CENTER, CENTER);
            pg.text(" " + timer, 40, 20);
            pg.endDraw();
            image(pg, 0, 0, 4, 2);
            popMatrix();


        }

        /**
         * Called once per collected piece by UfoPiece.act. A level with no pieces never calls it,
         * so allUfoPiecesCollected stays false there.
         */
        public void addUfoPiece() {
            counter += 1;
            if (counter >= maxUfoPieces) {
                allUfoPiecesCollected = true;
            }
        }

        public void drawCounter() {
            pushMatrix();
            // Moves the counter to the two tile rows below the timer; these are tile units because
            // World.draw's scale is still in effect.
            translate(0, 2);
            pg.beginDraw();
            pg.background(world.bg);
            pg.fill(245, 227, 154);
            pg.textFont(font);
            pg.textAlign(CENTER, CENTER);
            pg.text("C: " + counter, 50, 20);
            pg.endDraw();
            image(pg, 0, 0, 4, 2);
            popMatrix();
        }

        /**
         * Alpha moves by 30 per frame and turns around at the limits: from 1 it climbs 31, 61 up
         * to 271, then falls back to 1, nine frames each way.
         */
        public void showGoal() {
            fill(0xff148b06);
            rectMode(CORNER);
            rect(goalX1, goalY1, 1, 1);
            rect(goalX2, goalY2, 1, 1);

            if (goalAlpha >= 255f) {
                goalAlphaDeclining = true;
            } else if (goalAlpha <= 10f) {
                goalAlphaDeclining = false;
            }

            if (goalAlphaDeclining) {
                goalAlpha -= goalAnimationSpeed;
            } else {
                goalAlpha += goalAnimationSpeed;
            }

            tint(255, goalAlpha);
            image(imgGoal, goalX1, goalY1, 1, 1);
            image(imgGoal, goalX2, goalY2, 1, 1);
            noTint();
        }

        public boolean aliensInGoal() {
            if (alien1.inGoal && alien2.inGoal) {
                return true;
            }
            return false;
        }

        /**
         * Frame order matters: last frame's lit tiles are cleared before the world and its lamps
         * light new ones; humans are drawn after the world, so detection sees the lamps' light;
         * the lit overlay comes last and tints sprites too. World.draw leaves its scale in place,
         * so all later drawing here uses tile coordinates.
         */
        public void drawGame() {

            world.resetLitTiles();
            world.draw();
            if (allUfoPiecesCollected) {
                showGoal();
            }

            // move is cleared after each frame and set again once 600 ms have passed since
            // lastMoved, which is stamped at that moment, so humans step about every 600 ms.
            if (move == false) {
                if (millis() - lastMoved >= MOVEMENT_COOLDOWN) {
                    move = true;
                    lastMoved = millis();
                }
            }
            for (Human human : humans) {
                if (move) {
                    human.move();
                }
                human.draw();
            }
            move = false;


            alien1Input.x = 0;
            alien1Input.y = 0;
            alien2Input.x = 0;
            alien2Input.y = 0;
            // Java key codes: 87/65/83/68 are W/A/S/D for alien 1, and 38/40/37/39 are the arrow
            // keys for alien 2. Indices are scanned upward, so when opposite keys are held the
            // higher code wins: W over S, D over A, down over up, right over left.
            // An alien's keys count only once keyPressed has counted more than movmentThreshold
            // presses since its last step: a tap moves it one tile, and a held key one tile every
            // second key repeat.
            boolean alien1Ready = movmentTimerP1 > movmentThreshold;
            boolean alien2Ready = movmentTimerP2 > movmentThreshold;
            for (int i = 0; i < 255; i++) {
                if (keys[i]) {
                    if (i == 87 && alien1Ready) {
                        alien1Input.y = -1;
                        movmentTimerP1 = 0;
                    }
                    if (i == 65 && alien1Ready) {
                        alien1Input.x = -1;
                        movmentTimerP1 = 0;
                    }
                    if (i == 83 && alien1Ready) {
                        alien1Input.y = 1;
                        movmentTimerP1 = 0;
                    }
                    if (i == 68 && alien1Ready) {
                        alien1Input.x = 1;
                        movmentTimerP1 = 0;
                    }

                    if (i == 38 && alien2Ready) {
                        alien2Input.y = -1;
                        movmentTimerP2 = 0;
                    }
                    if (i == 40 && alien2Ready) {
                        alien2Input.y = 1;
                        movmentTimerP2 = 0;
                    }
                    if (i == 37 && alien2Ready) {
                        alien2Input.x = -1;
                        movmentTimerP2 = 0;
                    }
                    if (i == 39 && alien2Ready) {
                        alien2Input.x = 1;
                        movmentTimerP2 = 0;
                    }
                }
            }

            // A diagonal such as (1, -1) becomes about (0.71, -0.71), which the int casts below
            // truncate to 0, 0, so holding two axes at once moves nothing; single-axis input stays
            // ±1.
            alien1Input.normalize();
            alien2Input.normalize();

            if (alien1Input.x != 0 || alien1Input.y != 0) {
                alien1.recieveInput((int) alien1Input.x, (int) alien1Input.y);
            }
            if (alien2Input.x != 0 || alien2Input.y != 0) {
                alien2.recieveInput((int) alien2Input.x, (int) alien2Input.y);
            }

            alien1.draw();
            alien2.draw();

            for (int x = 0; x < NUM_TILES_X; x++) {
                for (int y = 0; y < NUM_TILES_Y; y++) {
                    if (litTiles[x][y]) {
                        rectMode(CORNER);
                        fill(0xfffffbd1, 130);
                        rect(x, y, 1, 1);
                    }
                }
            }

            //won game condition
            if (allUfoPiecesCollected && aliensInGoal()) {
                MainGame.currentGameMode = MainGame.gwm;
                // Winning level 3 passes true, which makes the won screen's Back button lead to
                // the credits.
                if(world.level == 3) {
                    MainGame.currentGameMode.start(true);
                } else {
                    MainGame.currentGameMode.start(false);
                }

            }
            // time() may itself switch to the lost mode when the countdown has run out.
            time();
            drawCounter();
        }

    }

    public void keyPressed() {
        // In the tutorial, any key starts level 1 before the key itself is recorded.
        if (currentGameMode == gtm) {
            startLevel(1);
        }
        if (keyCode >= keys.length || keyCode < 0) {
            return;
        }
        keys[keyCode] = true;
        // Any key other than an alien's own four, including the other alien's keys, resets that
        // alien's counter to ready.
        if (keyCode == 87 || keyCode == 65 || keyCode == 83 || keyCode == 68) {
            movmentTimerP1++;
        } else {
            movmentTimerP1 = movmentThreshold + 1;
        }
        if (keyCode == 38 || keyCode == 40 || keyCode == 39 || keyCode == 37) {
            movmentTimerP2++;
        } else {
            movmentTimerP2 = movmentThreshold + 1;
        }
    }

    /**
     * Releasing one of an alien's keys makes that alien ready, so the next tap moves it at once.
     */
    public void keyReleased() {
        if (keyCode >= keys.length || keyCode < 0) {
            return;
        }
        keys[keyCode] = false;
        if (keyCode == 87 || keyCode == 65 || keyCode == 83 || keyCode == 68) {
            movmentTimerP1 = movmentThreshold + 1;
        }
        if (keyCode == 38 || keyCode == 40 || keyCode == 39 || keyCode == 37) {
            movmentTimerP2 = movmentThreshold + 1;
        }
    }


    class GameTutorialMode extends GameMode {

        PImage tutorial;

        public GameTutorialMode(Game game, ControlP5 cp5, UI ui) {
            super(game, cp5, ui);
            ModeName = "GameTutorialMode";
            tutorial = loadImage("screens/tutorial_01.png");
        }

        public void start(boolean fromLevel2) {
            ui.updateUI();
        }

        public void drawGame() {

            background(0);
            image(tutorial, 0, 0);

            Stars();


        }
        public void Stars() {
            randomSeed(1337);
            for (int star = 0; star < 1500; star++) {
                float h = noise(frameCount / 30.3f + star) * 255;
                point(random(0, width), random(0, height));
                stroke(h);
            }
        }
    }

    class GameWonMode extends GameMode {

        PImage wonModeImage;

        public GameWonMode(Game game, ControlP5 cp5, UI ui) {
            super(game, cp5, ui);
            ModeName = "GameWonMode";
            MainGame = game;
            wonModeImage = loadImage("screens/screen_won_01.png");
        }

        /**
         * Stores the flag in the sketch-level fromLevel2, which Back reads later.
         */
        public void start(boolean _fromLevel2) {
            ui.updateUI();
            fromLevel2 = _fromLevel2;
        }

        public void drawGame() {
            background(0);

            Stars();
            image(wonModeImage, 0, 0);
        }

        public void Stars() {
            randomSeed(1337);
            for (int star = 0; star < 1500; star++) {
                float h = noise(frameCount / 30.3f + star) * 255;
                point(random(0, width), random(0, height));
                stroke(h);
            }
        }

    }

    /**
     * The won screen's Back button: home menu normally, the credits after level 3.
     */
    public void Back() {
        if(!fromLevel2) {
            MainGame.currentGameMode = MainGame.homeMode;
            MainGame.currentGameMode.start(false);
        } else {
            MainGame.currentGameMode = MainGame.gcm;
            MainGame.currentGameMode.start(false);
        }

    }

    /**
     * Floor tile. street can be entered only by aliens and footpath only by humans; every other
     * name is open to both.
     */
    class Ground extends WorldObject {

        boolean onlyAliens = false;
        boolean onlyHumans = false;

        int tint;

        Ground(int _x, int _y, String _whichObject) {
            x = _x;
            y = _y;
            // The random tint is fixed at construction but used only by leaves tiles, so those
            // vary slightly in brightness.
            tint = round(random(220, 255));
            whichObject = _whichObject;

            switch (whichObject) {
                case "street":
                    onlyAliens = true;
                    break;
                case "footpath":
                    onlyHumans = true;
                    break;
            }
            walkable = true;
        }

        public void draw() {

            imageMode(CORNER);
            switch (whichObject) {
                case "leaves":
                    tint(tint);
                    image(leavesImg, x, y, 1, 1);
                    noTint();
                    break;
                case "street":
                    image(streetImg, x, y, 1, 1);
                    break;
                case "footpath":
                    image(footpathImg, x, y, 1, 1);
                    break;
                case "l3 ground":
                    image(l3GroundImg, x, y, 1, 1);
                    break;

                case "carpet":
                    image(carpetImg, x, y, 1, 1);
                    break;

                case "carpet top left":
                    image(carpetTopLeftImg, x, y, 1, 1);
                    break;
                case "carpet top right":
                    image(carpetTopRightImg, x, y, 1, 1);
                    break;
                case "carpet bottom left":
                    image(carpetBottomLeftImg, x, y, 1, 1);
                    break;
                case "carpet bottom right":
                    image(carpetBottomRightImg, x, y, 1, 1);
                    break;

                case "carpet side top":
                    image(carpetSideTopImg, x, y, 1, 1);
                    break;
                case "carpet side bottom":
                    image(carpetSideBottomImg, x, y, 1, 1);
                    break;
            }
        }

    }

    class HomeMode extends GameMode {
        PImage ufoAnim;
        PVector ufoPos;
        PVector direction;

        float velocity;
        float ufoRadius;

        public HomeMode(Game game, ControlP5 cp5, UI ui) {
            super(game, cp5, ui);
            ufoAnim = loadImage("assets/ufo_02.png");
            ufoPos = new PVector(150, 150);
            direction = new PVector(1, 1);
            velocity = 2.5f;
            ufoRadius = 100;
            _game = game;
            ModeName = "HomeMode";
            // direction becomes (2.5, 2.5), the UFO's step in pixels per frame.
            direction.mult(velocity);
            ufoPos.x = random(1f, width - ufoRadius - 1f);
            ufoPos.y = random(1f, height - ufoRadius - 1f);

        }

        /**
         * Called from GameMode's constructor before ufoPos is assigned, hence the null check.
         */
        public void start(boolean fromLevel2) {
            if (ui != null) {
                ui.updateUI();
            }
            background(0);
            if (ufoPos != null) {
                ufoPos.x = random(1f, width - ufoRadius - 1f);
                ufoPos.y = random(1f, height - ufoRadius - 1f);
            }
        }

        public void drawGame() {
            background(0);

            Stars();

            UfoAnimation();

        }
        public void Stars() {
            randomSeed(1337);
            for (int star = 0; star < 1500; star++) { //Anzahl von Sternen
                float h = noise(frameCount / 30.3f + star) * 255;
                point(random(0, width), random(0, height));
                stroke(h);
            }
        }

        /**
         * Moves first and bounces after: when the 100-pixel image crosses an edge, the matching
         * component of direction flips and the next frames bring it back. ufoRadius equals the
         * image's full size, so the right and bottom limits are width - 100 and height - 100.
         */
        public void UfoAnimation() {
            ufoAnim.resize(100, 100);
            ufoPos.add(direction);
            image(ufoAnim, ufoPos.x, ufoPos.y);

            if (ufoPos.x > width - ufoRadius || ufoPos.x < 0 || ufoPos.y > height - ufoRadius || ufoPos.y < 0) {
                if (ufoPos.y > height - ufoRadius) {
                    this.direction.y *= -1f;
                }
                if (ufoPos.y < 0) {
                    this.direction.y *= -1f;
                }
                if (ufoPos.x > width - ufoRadius) {
                    this.direction.x *= -1f;
                }
                if (ufoPos.x < 0) {
                    this.direction.x *= -1f;
                }
            }
        }
    }

    /**
     * Home screen button: shows the tutorial, where any key press starts level 1 through
     * keyPressed.
     */
    public void Level_1() {
        _game.currentGameMode = gtm;
        _game.currentGameMode.start(false);
    }

    /**
     * The second home screen button starts level 3.
     */
    public void Level_2() {
        startLevel(3);
    }

    public void Credits() {
        _game.currentGameMode = gcm;
        _game.currentGameMode.start(false);
    }

    public void Exit() {
        exit();
    }

    /**
     * Switches to the running mode, then builds the World, which fills the grid, reads the level
     * image and creates characters; grm.world is replaced only after that.
     */
    public void startLevel(int levelIndex) {

        _game.currentGameMode = grm;
        _game.currentGameMode.start(false);

        World newWorld = new World(levelIndex);
        grm.world = newWorld;
    }

    /**
     * A standing lamp that lights tiles around it, stopping at other non-walkable objects. Aliens
     * toggle it by walking into it; aliens on its lit tiles can be caught by any human who sees
     * them.
     */
    class Lamp extends InteractiveWorldObject {

        boolean on;
        int radius = 3;
        boolean[][] litByLamp = new boolean[NUM_TILES_X][NUM_TILES_Y];

        int timeLastActed;

        AudioPlayer lampNoise;

        Lamp(int _x, int _y, String _whichObject) {
            timeLastActed = timeOutTime;
            lampNoise = minim.loadFile("sound/zapsplat_household_light_switch_garage_flick_001_53168.mp3");
            x = _x;
            y = _y;
            walkable = false;
            whichObject = _whichObject;
            on = true;
        }

        public void draw() {
            imageMode(CORNER);
            image(lampImg, x, y, 1, 1);

            fov();
            lightTiles();
        }

        /**
         * Casts 24 rays, one every 15 degrees. With radius 3, d is 3 and samples fall at fractions
         * 0, 1/3 and 2/3, so the lamp's tile and up to two tiles out are lit. Lamp and NoiseItem
         * tiles do not block, which lets rays start on the lamp's own tile and lets a TV's lamp,
         * which sits on the TV's tile, shine.
         */
        public void fov() {
            for (int i = 0; i < NUM_TILES_X; i++) {
                for (int j = 0; j < NUM_TILES_Y; j++) {
                    litByLamp[i][j] = false;
                }
            }

            if (on) {
                for (int i = 0; i < 360; i += 15) {
                    float deg = i * DEG_TO_RAD;
                    float endOfLineX = cos(deg) * (radius) + x;
                    float endOfLineY = sin(deg) * (radius) + y;
                    int d = round(dist(x, y, endOfLineX, endOfLineY));
                    for (int j = 0; j < d; j++) {
                        int tileX = round(lerp(x, endOfLineX, (float) j / d));
                        int tileY = round(lerp(y, endOfLineY, (float) j / d));
                        if (tileX >= 0 && tileX < NUM_TILES_X && tileY >= 0 && tileY < NUM_TILES_Y) {
                            if (!wObjectsInLevel[tileX][tileY].walkable &&
                                    !(wObjectsInLevel[tileX][tileY] instanceof Lamp) &&
                                    !(wObjectsInLevel[tileX][tileY] instanceof NoiseItem)) {
                                break;
                            } else {
                                litByLamp[tileX][tileY] = true;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Adds this lamp's tiles to the shared map without clearing what other lamps and humans
         * lit this frame.
         */
        public void lightTiles() {
            for (int i = 0; i < NUM_TILES_X; i++) {
                for (int j = 0; j < NUM_TILES_Y; j++) {
                    if (!litTiles[i][j]) {
                        litTiles[i][j] = litByLamp[i][j];
                    }
                }
            }
        }

        /**
         * Same once-per-countdown-second gate as Box. Turning off clears its lit tiles at once;
         * turning on lights them again on the next draw.
         */
        public void act() {
            if (timeLastActed > timer) {
                if (on) {
                    on = false;
                    for (int i = 0; i < NUM_TILES_X; i++) {
                        for (int j = 0; j < NUM_TILES_Y; j++) {
                            litByLamp[i][j] = false;
                        }
                    }
                } else {
                    on = true;
                }
                timeLastActed = timer;
                lampNoise.rewind();
                lampNoise.play();
            }

        }

    }

    /**
     * Next door ID; it only grows, across levels too.
     */
    int doorIDCounter = 0;

    controlP5.Button level1Button;
    controlP5.Button level2Button;
    controlP5.Button creditsButton;
    controlP5.Button exitButton;
    controlP5.Button menuButton;
    controlP5.Button page2Button;

    controlP5.Button backButtonLost;
    controlP5.Button backButtonWon;

    PImage page2ButtonImage;
    PImage page1ButtonImage;

    /**
     * Builds a level from a 42×28 level image: each pixel's exact RGB colour selects the object
     * for that tile, and pixels with no matching colour keep the ground that World placed.
     */
    class LevelEditor {

        PImage level1;
        PImage level2;
        PImage level3;

        int tilesX = NUM_TILES_X;
        int tilesY = NUM_TILES_Y;

        public LevelEditor(int level) {
            level1 = loadImage("levels/level_01.png");
            level2 = loadImage("levels/level_02.png");
            level3 = loadImage("levels/level_03.png");
            // red(), green() and blue() below read RGB components, which drawObjectsLevel compares
            // exactly.
            colorMode(RGB);

            readPixel(level);

        }

        /**
         * Scans column by column, x outer and y inner, so for any tile the tiles above it in its
         * column and all tiles in columns to its left are already placed. maxUfoPieces is reset
         * here and counted as pieces are found.
         */
        public void readPixel(int level) {
            maxUfoPieces = 0;
            int c = color(0);
            for (int x = 0; x < tilesX; x++) {
                for (int y = 0; y < tilesY; y++) {
                    switch (level) {
                        case 1:
                            c = level1.get(x, y);
                            break;
                        case 2:
                            c = level2.get(x, y);
                            break;
                        case 3:
                            c = level3.get(x, y);
                            break;
                    }
                    drawObjectsLevel(red(c), green(c), blue(c), x, y);
                }
            }

            // Runs after the scan so the object a button links to is already in the grid.
            addButtons(level);

        }

        /**
         * The colours are distinct, so at most one branch fires per pixel. Multi-tile objects
         * write their shared object into tiles to the right and below the anchor, which the scan
         * reaches later; those pixels must match no colour, or they overwrite part of the object.
         * Anchors must leave room for the footprint inside the grid.
         */
        public void drawObjectsLevel(float r, float g, float b, int x, int y) {
            if (r == 100 &&
                    g == 100 &&
                    b == 100) {
                wObjectsInLevel[x][y] = new Ground(x, y, "street");
            }
            if (r == 35 &&
                    g == 35 &&
                    b == 35) {
                wObjectsInLevel[x][y] = new Ground(x, y, "footpath");
            }
            if (r == 0 &&
                    g == 255 &&
                    b == 0) {
                wObjectsInLevel[x][y] = new Wall(x, y, "tree");
            }
            if (r == 175 &&
                    g == 100 &&
                    b == 0) {
                wObjectsInLevel[x][y] = new Wall(x, y, "housewall");
            }
            if (r == 100 &&
                    g == 130 &&
                    b == 100) {
                wObjectsInLevel[x][y] = new Wall(x, y, "ufo");
                // The 6×5 footprint of 30 cells matches the ufo's nrOfTiles in Wall, which draw
                // relies on.
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 5; j++) {
                        wObjectsInLevel[x + i][y + j] = wObjectsInLevel[x][y];
                    }
                }
            }
            if (r == 130 &&
                    g == 50 &&
                    b == 50) {
                wObjectsInLevel[x][y] = new Wall(x, y, "roof");
            }
            if (r == 0 &&
                    g == 100 &&
                    b == 50) {
                wObjectsInLevel[x][y] = new NoiseItem(x, y, "tv");
            }
            if (r == 100 &&
                    g == 100 &&
                    b == 0) {
                wObjectsInLevel[x][y] = new Wall(x, y, "bush");
            }
            if (r == 175 &&
                    g == 175 &&
                    b == 0) {
                wObjectsInLevel[x][y] = new Wall(x, y, "wall with hole");
            }
            if (r == 0 &&
                    g == 150 &&
                    b == 100) {
                wObjectsInLevel[x][y] = new Wall(x, y, "plant");
            }
            if (r == 255 &&
                    g == 0 &&
                    b == 0) {
                // The argument is read before the assignment, so the door records the type of the
                // ground it replaces.
                wObjectsInLevel[x][y] = new DoorMaker(x, y, doorIDCounter, "garden gate", wObjectsInLevel[x][y].whichObject);
                DoorMaker dm = (DoorMaker) wObjectsInLevel[x][y];
                dm.buildDoor();
                doorIDCounter++;
            }
            if (r == 255 &&
                    g == 100 &&
                    b == 100) {
                wObjectsInLevel[x][y] = new DoorMaker(x, y, doorIDCounter, "barrier", wObjectsInLevel[x][y].whichObject);
                DoorMaker dm = (DoorMaker) wObjectsInLevel[x][y];
                dm.buildDoor();
                doorIDCounter++;
            }
            if (r == 0 &&
                    g == 0 &&
                    b == 100) {
                wObjectsInLevel[x][y] = new DoorMaker(x, y, doorIDCounter, "door", wObjectsInLevel[x][y].whichObject);
                DoorMaker dm = (DoorMaker) wObjectsInLevel[x][y];
                dm.buildDoor();
                doorIDCounter++;
            }
            if (r == 0 &&
                    g == 255 &&
                    b == 255) {
                wObjectsInLevel[x][y] = new NoiseItem(x, y, "bucket");
            }
            if (r == 0 &&
                    g == 150 &&
                    b == 50) {
                wObjectsInLevel[x][y] = new Lamp(x, y, "lamp");
            }
            if (r == 0 &&
                    g == 0 &&
                    b == 255) {
                wObjectsInLevel[x][y] = new UfoPiece(x, y);
                maxUfoPieces++;
            }
            if (r == 55 &&
                    g == 44 &&
                    b == 33) {
                wObjectsInLevel[x][y] = new Box(x, y, "l3 ground");
            }
            if (r == 80 &&
                    g == 100 &&
                    b == 100) {
                wObjectsInLevel[x][y] = new Wall(x, y, "tabel");
                // 3×2 footprint, matching nrOfTiles 6 for tabel and sofa in Wall.
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 2; j++) {
                        wObjectsInLevel[x + i][y + j] = wObjectsInLevel[x][y];
                    }
                }
            }
            if (r == 0 &&
                    g == 50 &&
                    b == 50) {
                wObjectsInLevel[x][y] = new Wall(x, y, "sofa");
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 2; j++) {
                        wObjectsInLevel[x + i][y + j] = wObjectsInLevel[x][y];
                    }
                }
            }
            if (r == 0 &&
                    g == 100 &&
                    b == 100) {
                wObjectsInLevel[x][y] = new Ground(x, y, "carpet");
            }

            if (r == 0 &&
                    g == 71 &&
                    b == 71) {
                wObjectsInLevel[x][y] = new Ground(x, y, "carpet top left");
            }
            if (r == 0 &&
                    g == 130 &&
                    b == 130) {
                wObjectsInLevel[x][y] = new Ground(x, y, "carpet bottom left");
            }
            if (r == 0 &&
                    g == 220 &&
                    b == 220) {
                wObjectsInLevel[x][y] = new Ground(x, y, "carpet top right");
            }
            if (r == 0 &&
                    g == 190 &&
                    b == 190) {
                wObjectsInLevel[x][y] = new Ground(x, y, "carpet bottom right");
            }

            if (r == 0 &&
                    g == 160 &&
                    b == 160) {
                wObjectsInLevel[x][y] = new Ground(x, y, "carpet side top");
            }
            if (r == 0 &&
                    g == 250 &&
                    b == 250) {
                wObjectsInLevel[x][y] = new Ground(x, y, "carpet side bottom");
            }
            if (r == 255 &&
                    g == 0 &&
                    b == 229) {
                // World sets these to -1 before scanning, so the first marker in scan order
                // becomes goal 1, the second goal 2, and any further markers are ignored.
                if (goalX1 < 0) {
                    goalX1 = x;
                    goalY1 = y;
                } else if (goalX2 < 0) {
                    goalX2 = x;
                    goalY2 = y;
                }
            }
        }

        /**
         * Level 1 has one button at (11, 16) linked to the object at (14, 16); the cast requires
         * the level image to place an interactive object there.
         */
        public void addButtons(int level) {
            switch (level) {
                case 1:
                    wObjectsInLevel[11][16] = new Button(11, 16, "green button", (InteractiveWorldObject) wObjectsInLevel[14][16]);
                    break;
            }

        }

    }

    /**
     * An object aliens set off to make a noise that draws reacting humans to the tile beside it. A
     * TV also owns a lamp, off at first, that lights around the TV while it plays.
     */
    class NoiseItem extends InteractiveWorldObject {

        AudioPlayer noise;

        int timeLastActed;

        boolean isAlsoLamp;
        Lamp l;

        /**
         * The object beside the item when it was built: right of a bucket, above a TV. Humans walk
         * to its coordinates, so the item must not sit on the grid edge in that direction.
         */
        WorldObject neighbour;

        NoiseItem(int _x, int _y, String _whichObject) {
            timeLastActed = timeOutTime;
            x = _x;
            y = _y;
            whichObject = _whichObject;
            walkable = false;
            isAlsoLamp = false;

            switch (whichObject) {
                case "bucket":
                    noise = minim.loadFile("sound/zapsplat_impact_metal_tray_tin_hit_blunt_med_pitched_resonate_ring_004_43391.mp3");
                    neighbour = wObjectsInLevel[x + 1][y];
                    break;
                case "tv":
                    noise = minim.loadFile("sound/glitched_tones_Hum+04.mp3");
                    isAlsoLamp = true;
                    neighbour = wObjectsInLevel[x][y - 1];
                    // This lamp is not in the grid; draw runs its fov and lightTiles, and act
                    // toggles it.
                    l = new Lamp(x, y, "lamp");
                    l.on = false;
                    break;
            }

        }

        public void draw() {
            if (isAlsoLamp) {
                l.fov();
                l.lightTiles();
            }
            imageMode(CORNER);
            switch (whichObject) {
                case "bucket":
                    image(bucketImg, x, y, 1, 1);
                    break;
                case "tv":
                    image(tvImg, x, y, 1, 1);
                    break;
            }
        }

        public void act() {
            // Once per countdown second. For a TV the sound follows the lamp, playing when it
            // switches on and pausing when it switches off. Every human is told, and reactToNoise
            // filters by each one's own settings.
            if (timeLastActed > timer) {
                if (isAlsoLamp) {
                    l.act();
                    if (l.on) {
                        noise.rewind();
                        noise.play();
                    } else {
                        noise.pause();
                    }
                } else {
                    noise.rewind();
                    noise.play();
                }
                timeLastActed = timer;

                for (Human human : humans) {
                    human.reactToNoise(this, neighbour);
                }
            }

        }

    }

    /**
     * Creates the ControlP5 buttons once and shows the set belonging to the current mode. Each
     * button's name is the name of the sketch method ControlP5 calls when it is pressed.
     */
    class UI {
        Game game;

        public UI(Game game) {
            this.game = game;
            start();
        }

        public void start() {
            createButtons();
            hideButtons();
        }

        public void createButtons() {
            level1Button = game.cp5.addButton("Level_1", 0, width / 2 - 100, height / 2 - 150, 200, 50);
            level1Button.setPosition(width / 2 - 100, height / 2 - 150);
            PImage level1Image = loadImage("Buttons/Button_level1_01.png");
            level1Image.resize(200, 50);
            level1Button.setImage(level1Image);

            level2Button = game.cp5.addButton("Level_2", 0, width / 2 - 100, height / 2 - 50, 200, 50);
            level2Button.setPosition(width / 2 - 100, height / 2 - 50);
            PImage level2Image = loadImage("Buttons/Button_level2_01.png");
            level2Image.resize(200, 50);
            level2Button.setImage(level2Image);

            creditsButton = game.cp5.addButton("Credits", 0, width / 2 - 100, height / 2 + 50, 200, 50);
            creditsButton.setPosition(width / 2 - 100, height / 2 + 50);
            PImage creditsButtonImage = loadImage("Buttons/Button_credits_01.png");
            creditsButtonImage.resize(200, 50);
            creditsButton.setImage(creditsButtonImage);

            exitButton = game.cp5.addButton("Exit", 0, width / 2 - 100, height / 2 + 150, 200, 50);
            exitButton.setPosition(width / 2 - 100, height / 2 + 150);
            PImage exitButtonImage = loadImage("Buttons/Button_exit_01.png");
            exitButtonImage.resize(200, 50);
            exitButton.setImage(exitButtonImage);

            // The position given to addButton is replaced by setPosition on the next line, as for
            // every button here.
            backButtonWon = game.cp5.addButton("Back", 0, width / 2 - 100, height / 2, 200, 50);
            backButtonWon.setPosition(width / 2 - 100, height / 2 + 150);
            PImage backButtonImage = loadImage("Buttons/Button_Back_01.png");
            backButtonImage.resize(200, 50);
            backButtonWon.setImage(backButtonImage);

            backButtonLost = game.cp5.addButton("TryAgain", 0, width / 2 - 100, height / 2, 200, 50);
            backButtonLost.setPosition(width / 2 - 100, height / 2 + 100);
            PImage lostButtonImage = loadImage("Buttons/Button_tryAgain_01.png");
            lostButtonImage.resize(200, 50);
            backButtonLost.setImage(lostButtonImage);

            menuButton = game.cp5.addButton("Menu", 0, width / 2 - 100, height / 2, 200, 50);
            menuButton.setPosition(width / 2 - 100, height / 2 + 280);
            PImage menuButtonImage = loadImage("Buttons/Button_menu_01.png");
            menuButtonImage.resize(200, 50);
            menuButton.setImage(menuButtonImage);

            // Starts with page2ButtonImage; GameCreditsMode.start sets the page-one image each
            // time the credits open.
            page2Button = game.cp5.addButton("CreditsToggel", 0, width / 2 - 100, height / 2, 200, 50);
            page2Button.setPosition(width / 2 + 300, height / 2 + 280);
            page2ButtonImage = loadImage("Buttons/Button_Back_01.png");
            page1ButtonImage = loadImage("Buttons/Button_Next_01.png");
            page2ButtonImage.resize(200, 50);
            page1ButtonImage.resize(200, 50);
            page2Button.setImage(page2ButtonImage);


        }

        public void hideButtons() {
            level1Button.hide();
            level2Button.hide();
            creditsButton.hide();
            exitButton.hide();

            backButtonWon.hide();
            backButtonLost.hide();

            menuButton.hide();

            page2Button.hide();
        }

        /**
         * Hides all buttons, then shows those for the current mode's ModeName; these strings must
         * match the ModeName each mode sets.
         */
        public void updateUI() {
            hideButtons();

            if (game.currentGameMode != null) {
                switch (game.currentGameMode.ModeName) {
                    case "HomeMode":
                        level1Button.show();
                        level2Button.show();
                        creditsButton.show();
                        exitButton.show();
                        break;
                    case "GameWonMode":
                        backButtonWon.show();
                        break;
                    case "GameLostMode":
                        backButtonLost.show();
                        break;
                    case "GameCreditsMode":
                        menuButton.show();
                        page2Button.show();
                        break;
                    case "GameTutorialMode":
                        hideButtons();
                        break;
                    case "GameRunningMode":
                        hideButtons();
                        break;

                }
            }
        }


    }

    /**
     * A collectible. An alien walking into it collects it, and the tile turns into Ground so the
     * alien steps onto it with the same input.
     */
    class UfoPiece extends InteractiveWorldObject {

        PImage imgUfoPiece;
        String whichGround;

        AudioPlayer noise;

        UfoPiece(int _x, int _y) {
            imgUfoPiece = loadImage("assets/ufopiece_01.png");
            noise = minim.loadFile("sound/zapsplat_industrial_thick_plastic_pack_of_metal_bolts_pick_up_002_53582.mp3");
            x = _x;
            y = _y;
            walkable = true;
        }

        public void draw() {
            imageMode(CORNER);
            image(imgUfoPiece, x, y, 1, 1);
        }

        public void act() {
            grm.addUfoPiece();
            noise.rewind();
            noise.play();

            // The replacement copies the type of a Ground among the 3×3 tiles around the piece,
            // the last in scan order with x offset outer. Example: Ground to the left (-1, 0) and
            // below (0, 1) gives the type of the one below, scanned later.
            for (int i = -1; i <= 1; i++) {
                for (int j = -1; j <= 1; j++) {
                    if (x + i >= 0 && x + i < NUM_TILES_X && y + j >= 0 && y + j < NUM_TILES_Y) {
                        if (wObjectsInLevel[x + i][y + j] instanceof Ground) {
                            whichGround = wObjectsInLevel[x + i][y + j].whichObject;
                        }
                    }
                }
            }

            wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
        }

    }

    // Non-walkable objects; some of them span several tiles and are drawn once for all of them
    class Wall extends WorldObject {
        boolean drawn;
        int nrOfTiles;
        int countTillDraw = 0;
        /**
         * Lets alien 1 step onto the tile; set for bush and wall with hole.
         */
        boolean hasSmallHole;
        int tint;
        Wall(int _x, int _y, String _whichObject) {
            x = _x;
            y = _y;
            whichObject = _whichObject;
            walkable = false;
            drawn = false;

            // Only tree tiles use this tint, so trees vary slightly in brightness.
            tint = round(random(230, 255));

            switch (whichObject) {
                case "sofa":
                    nrOfTiles = 6;
                    hasSmallHole = false;
                    break;
                case "tabel":
                    nrOfTiles = 6;
                    hasSmallHole = false;
                    break;
                case "ufo":
                    nrOfTiles = 30;
                    hasSmallHole = false;
                    break;
                case "bush":
                    nrOfTiles = 1;
                    hasSmallHole = true;
                    break;
                case "wall with hole":
                    nrOfTiles = 1;
                    hasSmallHole = true;
                    break;
                default:
                    nrOfTiles = 1;
                    hasSmallHole = false;
                    break;
            }
        }

        /**
         * A multi-tile wall is one object stored in every tile it covers, so world.draw() visits
         * it once per tile. It draws the whole image at its anchor (x, y) and then counts down the
         * other nrOfTiles - 1 visits instead of drawing again. nrOfTiles must therefore equal the
         * footprint LevelEditor fills: 3×2 = 6 for sofa and table, 6×5 = 30 for the ufo.
         */
        public void draw() {
            if (drawn) {
                if (countTillDraw == 1) {
                    drawn = false;
                }
                countTillDraw--;
            } else {
                imageMode(CORNER);
                switch (whichObject) {
                    case "tree":
                        tint(tint);
                        image(treeImg, x, y, 1, 1);
                        noTint();
                        break;
                    case "bush":
                        image(bushImg, x, y, 1, 1);
                        break;
                    case "wall with hole":
                        image(wallWithHoleImg, x, y, 1, 1);
                        break;
                    case "grass":
                        image(grassImg, x, y, 1, 1);
                        break;
                    case "roof":
                        image(roofImg, x, y, 1, 1);
                        break;
                    case "housewall":
                        image(housewallImg, x, y, 1, 1);
                        break;
                    case "ufo":
                        image(ufoImg, x, y, 6, 5);
                        drawn = true;
                        countTillDraw = nrOfTiles - 1;
                        break;
                    case "plant":
                        image(plantImg, x, y, 1, 1);
                        break;
                    case "sofa":
                        image(sofaImg, x, y, 3, 2);
                        drawn = true;
                        countTillDraw = nrOfTiles - 1;
                        break;
                    case "tabel":
                        image(tableImg, x, y, 3, 2);
                        drawn = true;
                        countTillDraw = nrOfTiles - 1;
                        break;
                }
            }
        }

    }

    // Universal Tile Values and Collections
    public final int NUM_TILES_X = 42;
    public final int NUM_TILES_Y = 28;

    /**
     * Pixel size of one tile on the 1280×720 canvas, about 30.48 by 25.71.
     */
    public final float tileWidth = 1280f / NUM_TILES_X;
    public final float tileHeight = 720f / NUM_TILES_Y;

    /**
     * The level grid, indexed [x][y]. A multi-tile wall is one object referenced from several
     * cells, and characters are not stored here; doors, boxes and UFO pieces replace cells as they
     * act.
     */
    WorldObject[][] wObjectsInLevel = new WorldObject[NUM_TILES_X][NUM_TILES_Y];
    /**
     * Rebuilt every frame: cleared by resetLitTiles, then filled by lamps, TV lamps and
     * lamp-carrying humans; humans catch aliens only on lit tiles or their own tile.
     */
    boolean[][] litTiles = new boolean[NUM_TILES_X][NUM_TILES_Y];

    LinkedList<Human> humans = new LinkedList<Human>();

    public Alien alien1;
    public Alien alien2;

    /**
     * Goal tiles from the level image, -1 until the scan supplies them.
     */
    int goalX1;
    int goalY1;
    int goalX2;
    int goalY2;

    GameRunningMode _grm;

    // Main Level Class that takes care of building a level and refreshing the pixels and objects

    class World {

        int level;
        int bg;

        String whichGround;

        /**
         * Construction order matters: the grid gets base ground before LevelEditor reads the
         * image, since DoorMaker and NoiseItem read nearby cells; goals are reset before the scan
         * assigns them; characters come after the grid is complete because Human goal generation
         * checks walkability.
         */
        World(int _level) {

            level = _level;

            switch (level) {
                case 1:
                    whichGround = "leaves";
                    break;
                case 3:
                    whichGround = "l3 ground";
                    break;
            }

            for (int x = 0; x < NUM_TILES_X; x++) {
                for (int y = 0; y < NUM_TILES_Y; y++) {
                    wObjectsInLevel[x][y] = new Ground(x, y, whichGround);
                }
            }

            noStroke();
            imageMode(CORNER);

            switch (level) {
                case 2:
                    bg = 0xffa0a0a0;
                    break;
                case 3:
                    bg = 0xff774e00;
                    break;
                default:
                    bg = 0xff71594d;
                    break;
            }

            background(bg);

            goalX1 = -1;
            goalY1 = -1;
            goalX2 = -1;
            goalY2 = -1;

            levelEditor = new LevelEditor(level);

            addCharacters();

            grm.allUfoPiecesCollected = false;
        }

        /**
         * The scale is not undone here, so it stays for the rest of the frame and later drawing in
         * GameRunningMode works in tile units. Multi-tile walls rely on being visited once per
         * cell they occupy.
         */
        public void draw() {

            scale(width / (float) NUM_TILES_X, height / (float) NUM_TILES_Y);

            for (int x = 0; x < NUM_TILES_X; x++) {
                for (int y = 0; y < NUM_TILES_Y; y++) {
                    wObjectsInLevel[x][y].draw();
                }
            }

        }

        /**
         * push and pop keep this scale from stacking with the one World.draw applies next. Nothing
         * clears the canvas in the running mode, so each tile lit last frame is repainted with the
         * background to remove its translucent overlay before the flags are cleared.
         */
        public void resetLitTiles() {
            push();
            scale(width / (float) NUM_TILES_X, height / (float) NUM_TILES_Y);
            for (int x = 0; x < NUM_TILES_X; x++) {
                for (int y = 0; y < NUM_TILES_Y; y++) {
                    if (litTiles[x][y]) {
                        fill(bg);
                        rectMode(CORNER);
                        rect(x - 0.02f, y - 0.02f, 1.04f, 1.04f);
                    }
                    litTiles[x][y] = false;
                }
            }

            pop();

        }

        /**
         * Human arguments are x, y, starting state (1 patrols, 0 stays still), cone width in
         * degrees, sight distance in tiles, lamp, and whether it reacts to noise items. Level 2
         * gets no humans.
         */
        public void addCharacters() {
            humans.clear();

            switch (level) {
                case 2:

                    break;
                case 3:
                    humans.add(new Human(21, 14, 1, 90, 4, true, false));
                    humans.add(new Human(13, 14, 1, 90, 4, true, false));
                    humans.add(new Human(32, 26, 0, 90, 4, true, true));
                    break;
                default:
                    humans.add(new Human(5, 11, 1, 90, 4, true, false));
                    humans.add(new Human(26, 16, 1, 90, 4, true, false));
                    humans.add(new Human(32, 26, 0, 90, 4, true, true));
                    break;
            }

            alien1 = new Alien(1, 26, '1');
            alien2 = new Alien(3, 26, '2');
        }

    }

    // Base class for all the objects and interactions
    class WorldObject {

        int x;
        int y;

        /**
         * Aliens test walkable directly; humans go through isWalkableForHumans, which adds door
         * and street rules.
         */
        boolean walkable;
        String whichObject;

        public void draw() {
        }

    }

    /**
     * Objects with an act method triggered by aliens, humans or buttons; Alien.recieveInput skips
     * door pieces and buttons when acting directly.
     */
    abstract class InteractiveWorldObject extends WorldObject {

        public abstract void act();

    }

    // entry point
    static public void main(String[] passedArgs) {
        // Processing starts the sketch by class name, so "Game" must match this class; any extra
        // arguments are passed on after it.
        String[] appletArgs = new String[]{"Game"};
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }
}
