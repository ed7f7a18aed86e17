/*
 * Checks how levels start, how held keys move the aliens, and how a level is won, runs out of time
 * or ends when an alien is caught. Every test runs on the sketch's thread through Sketch.run.
 * assertStarted describes the state any level start must leave: the running mode with no buttons,
 * a 120-second timer, no pieces collected, three pieces to find and both aliens at their starts.
 * collectAllAndReachTheGoal plays a level to its win screen by placing alien 1 beside each piece
 * and stepping it in.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LevelTest {

    static Sketch.TestGame game;

    @BeforeAll
    static void start() {
        game = Sketch.start();
    }

    static void assertAt(int x, int y, Game.Alien alien) {
        assertEquals(x + "," + y, alien.posX + "," + alien.posY);
    }

    static void assertStarted(int level) {
        assertSame(game.grm, game.currentGameMode);
        assertEquals("", Sketch.shownButtons());
        assertEquals(level, game.grm.world.level);
        assertEquals(120, game.timer);
        assertEquals(0, game.grm.counter);
        assertEquals(3, game.maxUfoPieces);
        assertAt(1, 26, game.alien1);
        assertAt(3, 26, game.alien2);
    }

    /**
     * Lists each human as "x,y", adding "!" when it reacts to noise items, joined by spaces. trim
     * drops the last space, giving for example "5,11 26,16 32,26!".
     */
    static String humans() {
        StringBuilder places = new StringBuilder();
        for (Game.Human human : game.humans) {
            places.append(human.posX).append(",").append(human.posY).append(human.reactsToNoiseItem ? "!" : "").append(" ");
        }
        return places.toString().trim();
    }

    @Test
    void aKeyOnTheTutorialStartsLevel1FromItsMap() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            assertStarted(1);
            assertEquals("5,11 26,16 32,26!", humans());
            Game.Button button = (Game.Button) game.wObjectsInLevel[11][16];
            assertSame(game.wObjectsInLevel[14][16], button.connectedObject);
            assertTrue(button.connectedObject instanceof Game.DoorPiece);
        });
    }

    @Test
    void level2ButtonStartsTheLevel3Map() {
        Sketch.run(() -> {
            Sketch.startLevel2();
            assertStarted(3);
            assertEquals("21,14 13,14 32,26!", humans());
        });
    }

    @Test
    void heldKeysMoveAlien1WithWasdAndAlien2WithTheArrows() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            game.humans.clear();
            Sketch.hold('D');
            assertAt(2, 26, game.alien1);
            Sketch.hold('W');
            Sketch.hold('A');
            assertAt(1, 25, game.alien1);
            Sketch.hold('S');
            assertAt(1, 26, game.alien1);
            Sketch.hold(game.RIGHT);
            assertAt(4, 26, game.alien2);
            Sketch.hold(game.UP);
            Sketch.hold(game.LEFT);
            assertAt(3, 25, game.alien2);
            Sketch.hold(game.DOWN);
            assertAt(3, 26, game.alien2);
            assertAt(1, 26, game.alien1);
            // Held over two frames, W moves alien 1 once; two key repeats move it once more.
            game.keyCode = 'W';
            game.keyPressed();
            game.grm.drawGame();
            game.grm.drawGame();
            assertAt(1, 25, game.alien1);
            game.keyPressed();
            game.keyPressed();
            game.grm.drawGame();
            assertAt(1, 24, game.alien1);
            // Releases W, so the shared game is not left with a key held for later tests.
            game.keyReleased();
        });
    }

    /** Walks alien 1 into each piece from the tile beside it, then both aliens onto the goal. */
    static void collectAllAndReachTheGoal(int[][] pieces, int[][] goals) {
        // Each row is {x, y, moveX, moveY} for Sketch.step: for example {3, 14, 0, -1} puts alien
        // 1 at 3,14 and moves it up. allUfoPiecesCollected must stay false before every step, so
        // collection completes only with the last piece.
        for (int[] piece : pieces) {
            assertFalse(game.grm.allUfoPiecesCollected);
            Sketch.step(game.alien1, piece[0], piece[1], piece[2], piece[3]);
        }
        assertEquals(pieces.length, game.grm.counter);
        assertTrue(game.grm.allUfoPiecesCollected);
        game.grm.drawGame();
        assertSame(game.grm, game.currentGameMode);
        // Alien 1 on the goal alone keeps the level running; the win screen with its Back button
        // comes only once alien 2 is on the goal too.
        Sketch.step(game.alien1, goals[0][0], goals[0][1], goals[0][2], goals[0][3]);
        game.grm.drawGame();
        assertSame(game.grm, game.currentGameMode);
        Sketch.step(game.alien2, goals[1][0], goals[1][1], goals[1][2], goals[1][3]);
        game.grm.drawGame();
        assertSame(game.gwm, game.currentGameMode);
        assertEquals("Back", Sketch.shownButtons());
    }

    @Test
    void collectingEveryPieceShowsTheGoalAndBothAliensOnItWin() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            game.humans.clear();
            collectAllAndReachTheGoal(new int[][]{{3, 14, 0, -1}, {16, 17, 0, 1}, {40, 10, -1, 0}},
                    new int[][]{{41, 4, -1, 0}, {41, 5, -1, 0}});
            assertFalse(game.fromLevel2);
        });
        // A second run is a separate task, so at least one frame is drawn between the two levels.
        // Winning the map that the Level 2 button starts sets fromLevel2, which sends the win
        // screen's Back button to the credits.
        Sketch.run(() -> {
            Sketch.startLevel2();
            game.humans.clear();
            collectAllAndReachTheGoal(new int[][]{{27, 10, -1, 0}, {9, 27, 1, 0}, {36, 12, 1, 0}},
                    new int[][]{{41, 3, -1, 0}, {41, 4, -1, 0}});
            assertTrue(game.fromLevel2);
        });
    }

    @Test
    void theTimerTurnsRedUnder20AndEndsTheLevelAt0() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            game.humans.clear();
            // startTime counts seconds, so subtracting 60 leaves 60 of the 120 seconds. The pixel
            // at 2,2 still shows the level background, then turns red at 110 seconds gone.
            game.grm.startTime = game.millis() / 1000 - 60;
            game.grm.drawGame();
            assertTrue(game.timer >= 20);
            assertEquals(game.grm.world.bg, game.get(2, 2));
            game.grm.startTime = game.millis() / 1000 - 110;
            game.grm.drawGame();
            assertTrue(game.timer < 20);
            assertEquals(0xffff0000, game.get(2, 2));
            game.grm.startTime = game.millis() / 1000 - 125;
            game.grm.drawGame();
            assertTrue(game.timer <= 0);
            assertSame(game.grm, game.currentGameMode);
            // At 125 seconds gone the timer is at or below 0, yet the lost screen with TryAgain
            // appears only on the frame after that.
            game.grm.drawGame();
            assertSame(game.glm, game.currentGameMode);
            assertEquals("TryAgain", Sketch.shownButtons());
        });
    }

    @Test
    void anAlienInAHumansLitViewIsCaught() {
        Sketch.run(() -> {
            Sketch.startLevel1();
            // Only the human at 5,11 is kept, and it is frozen.
            Game.Human human = game.humans.get(0);
            game.humans.retainAll(java.util.List.of(human));
            // The human takes no step during this test.
            game.lastMoved = game.millis() + 60000;
            game.move = false;
            // Alien 1 at 3,11, two tiles on one side of the human, is not caught, but at 7,11, the
            // same distance on the other side, it is. Being caught therefore depends on the side
            // and not only on the distance.
            game.alien1.posX = 3;
            game.alien1.posY = 11;
            game.grm.drawGame();
            assertSame(game.grm, game.currentGameMode);
            game.alien1.posX = 7;
            game.grm.drawGame();
            assertSame(game.glm, game.currentGameMode);
        });
    }
}
