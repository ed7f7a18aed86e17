/*
 * Checks the tile rules of both maps: what each alien and the humans may walk on, pushing boxes,
 * the barrier button, doors and gates, lamps and noise items. Aliens are placed beside a tile with
 * Sketch.step and pushed into it with recieveInput, and the result is read from the alien's
 * position and from wObjectsInLevel, indexed [x][y]. Actions limited to once a second are driven
 * by setting game.timer directly, one lower for each second. For the tests that check tiles, the
 * humans are cleared first so that none moves or catches an alien.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RulesTest {

    static Sketch.TestGame game;

    @BeforeAll
    static void start() {
        game = Sketch.start();
    }

    static void assertAt(int x, int y, Game.Alien alien) {
        LevelTest.assertAt(x, y, alien);
    }

    /**
     * Gives "ground" for every Ground tile, whatever its whichObject, so that rows of different
     * ground kinds compare equal.
     */
    static String tile(int x, int y) {
        Game.WorldObject object = game.wObjectsInLevel[x][y];
        return object instanceof Game.Ground ? "ground" : object.whichObject;
    }

    /**
     * Names row y from fromX through toX, both ends included, joined by ", ".
     */
    static String tiles(int y, int fromX, int toX) {
        StringBuilder names = new StringBuilder();
        for (int x = fromX; x <= toX; x++) {
            names.append(x > fromX ? ", " : "").append(tile(x, y));
        }
        return names.toString();
    }

    @Test
    void wallsAndFootpathsBlockAliensStreetsBlockHumansAndOnlyAlien1PassesHoles() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            Game.Human human = game.humans.get(0);
            game.humans.clear();
            Sketch.step(game.alien1, 13, 4, 1, 0);
            assertAt(13, 4, game.alien1);
            Sketch.step(game.alien2, 13, 4, 1, 0);
            assertAt(13, 4, game.alien2);
            Sketch.step(game.alien1, 3, 18, 0, 1);
            assertAt(3, 18, game.alien1);
            Sketch.step(game.alien2, 8, 22, 0, -1);
            assertAt(8, 21, game.alien2);
            assertFalse(human.isWalkableForHumans(8, 21));
            assertTrue(human.isWalkableForHumans(3, 19));
            Sketch.step(game.alien2, 20, 13, 0, -1);
            assertAt(20, 13, game.alien2);
            Sketch.step(game.alien1, 20, 13, 0, -1);
            assertAt(20, 12, game.alien1);
            assertEquals("bush", tile(20, 12));
        });
    }

    @Test
    void onlyAlien2PushesABoxOntoGroundOnceASecond() {
        Sketch.run(() -> {
            Sketch.startLevel2();
            game.humans.clear();
            game.timer = 100;
            Sketch.step(game.alien1, 4, 26, 1, 0);
            assertAt(4, 26, game.alien1);
            assertTrue(game.wObjectsInLevel[5][26] instanceof Game.Box);
            Sketch.step(game.alien2, 4, 26, 1, 0);
            assertAt(5, 26, game.alien2);
            assertEquals("l3 ground", game.wObjectsInLevel[5][26].whichObject);
            assertTrue(game.wObjectsInLevel[6][26] instanceof Game.Box);
            game.alien2.recieveInput(1, 0);
            assertAt(5, 26, game.alien2);
            game.timer = 99;
            game.alien2.recieveInput(1, 0);
            assertAt(6, 26, game.alien2);
            assertTrue(game.wObjectsInLevel[7][26] instanceof Game.Box);
            game.timer = 98;
            Sketch.step(game.alien2, 7, 27, 0, -1);
            assertAt(7, 27, game.alien2);
            assertTrue(game.wObjectsInLevel[7][26] instanceof Game.Box);
        });
    }

    @Test
    void alien2OnTheButtonSlidesTheBarrierOpenAndSteppingOffClosesIt() {
        String closed = "barrier left, barrier middle, barrier middle, barrier middle, barrier middle, barrier right, ground, ground";
        String open = "ground, ground, barrier left, barrier middle, barrier middle, barrier middle, barrier middle, barrier right";
        Sketch.run(() -> {
            Sketch.startLevel1();
            game.humans.clear();
            assertEquals(closed, tiles(16, 12, 19));
            Sketch.step(game.alien1, 12, 15, 0, 1);
            assertAt(12, 15, game.alien1);
            Sketch.step(game.alien2, 10, 16, 1, 0);
            assertAt(11, 16, game.alien2);
            assertEquals(open, tiles(16, 12, 19));
            game.alien1.recieveInput(0, 1);
            game.alien1.recieveInput(0, 1);
            assertAt(12, 17, game.alien1);
        });
        // This second run continues from the state the first run left, and stepping alien 2 off
        // the button returns the row to its first layout.
        Sketch.run(() -> {
            game.alien2.recieveInput(-1, 0);
            assertAt(10, 16, game.alien2);
            assertEquals(closed, tiles(16, 12, 19));
        });
    }

    @Test
    void doorsAndGardenGatesSwingOpenAndShut() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            game.humans.clear();
            ((Game.DoorPiece) game.wObjectsInLevel[6][6]).act();
            assertEquals("ground, ground, door corner, door left, door right", tiles(5, 6, 6) + ", " + tile(6, 6) + ", " + tiles(7, 6, 8));
            ((Game.DoorPiece) game.wObjectsInLevel[25][12]).act();
            assertEquals("garden gate top, garden gate bottom, garden gate post, ground, ground, garden gate post",
                    tile(24, 10) + ", " + tile(24, 11) + ", " + tiles(12, 24, 27));
        });
        // Acting on another piece of each, 8,7 of the door and 24,10 of the gate, swings them
        // back.
        Sketch.run(() -> {
            ((Game.DoorPiece) game.wObjectsInLevel[8][7]).act();
            assertEquals("door top, door bottom, door corner, ground, ground", tile(6, 5) + ", " + tile(6, 6) + ", " + tiles(7, 6, 8));
            ((Game.DoorPiece) game.wObjectsInLevel[24][10]).act();
            assertEquals("ground, ground, garden gate post, garden gate left, garden gate right, garden gate post",
                    tile(24, 10) + ", " + tile(24, 11) + ", " + tiles(12, 24, 27));
        });
    }

    @Test
    void humansOpenDoorsAndGatesOnTheirWayAndAliensCannot() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            game.humans.clear();
            Sketch.step(game.alien1, 7, 6, -1, 0);
            Sketch.step(game.alien2, 25, 13, 0, -1);
            assertEquals("door bottom, garden gate left", tile(6, 6) + ", " + tile(25, 12));
            Game.Human inside = game.new Human(7, 6, 1, 90, 4, true, false);
            inside.goal = game.wObjectsInLevel[4][6];
            inside.move();
            assertEquals("6,6 door left", inside.posX + "," + inside.posY + " " + tile(7, 7));
            Game.Human through = game.new Human(25, 13, 1, 90, 4, true, false);
            through.goal = game.wObjectsInLevel[25][10];
            through.move();
            assertEquals("25,12 garden gate bottom", through.posX + "," + through.posY + " " + tile(24, 11));
        });
    }

    @Test
    void aliensSwitchLampsOnceASecond() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            game.humans.clear();
            Game.Lamp lamp = (Game.Lamp) game.wObjectsInLevel[10][5];
            game.timer = 100;
            Sketch.step(game.alien1, 9, 5, 1, 0);
            assertAt(9, 5, game.alien1);
            assertFalse(lamp.on);
            game.alien1.recieveInput(1, 0);
            assertFalse(lamp.on);
            game.timer = 99;
            game.alien1.recieveInput(1, 0);
            assertTrue(lamp.on);
        });
    }

    @Test
    void aBucketsNoiseSendsOnlyTheListeningHumanToIt() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            Game.Human patrolling = game.humans.get(0);
            Game.Human listening = game.humans.get(2);
            game.timer = 100;
            Sketch.step(game.alien1, 28, 26, 1, 0);
            assertAt(28, 26, game.alien1);
            assertEquals(listening.HEARD_NOISE_ITEM, listening.state);
            assertNotEquals(patrolling.HEARD_NOISE_ITEM, patrolling.state);
            assertEquals("30,26", listening.goal.x + "," + listening.goal.y);
            listening.state = listening.STILL;
            game.alien1.recieveInput(1, 0);
            assertEquals(listening.STILL, listening.state);
            // A second later.
            game.timer = 99;
            listening.lastNoiseAlert = game.millis() - 1000;
            game.alien1.recieveInput(1, 0);
            assertEquals(listening.HEARD_NOISE_ITEM, listening.state);
            listening.move();
            listening.move();
            assertEquals("30,26", listening.posX + "," + listening.posY);
            game.timer = 98;
            listening.move();
            assertEquals(listening.LOOKING, listening.state);
        });
    }

    @Test
    void aTvSwitchesItsLightAndCallsTheListeningHuman() {
        Sketch.run(() -> {
            Sketch.startLevel2();
            Game.Human listening = game.humans.get(2);
            Game.NoiseItem tv = (Game.NoiseItem) game.wObjectsInLevel[38][27];
            assertFalse(tv.l.on);
            game.timer = 100;
            Sketch.step(game.alien2, 37, 27, 1, 0);
            assertAt(37, 27, game.alien2);
            assertTrue(tv.l.on);
            assertEquals(listening.HEARD_NOISE_ITEM, listening.state);
            assertEquals("38,26", listening.goal.x + "," + listening.goal.y);
            game.alien2.recieveInput(1, 0);
            assertTrue(tv.l.on);
            game.timer = 99;
            game.alien2.recieveInput(1, 0);
            assertFalse(tv.l.on);
        });
    }
}
