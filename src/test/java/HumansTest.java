/*
 * Checks the patrolling, chasing, greeting and talking of level 1's humans on the single game that
 * Sketch.start runs, with every test body handed to the sketch's thread by Sketch.run. Each test
 * first calls startLevel1, which restarts level 1 and keeps two humans. The tests then drive each
 * human by hand through checkSurroundings and move, and read its state, position and goal. Instead
 * of waiting, they move timestamps such as stateStartTime and lastAlerted back, so a test runs
 * within a few frames.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HumansTest {

    /**
     * Shared by all tests in the class and refilled by startLevel1, because every test restarts
     * level 1 on the one game that stays alive for the whole JVM.
     */
    static Sketch.TestGame game;
    static Game.Human first;
    static Game.Human second;

    @BeforeAll
    static void start() {
        game = Sketch.start();
    }

    /** Level 1 with its two patrolling humans at their starts, ready to greet or chase. */
    static void startLevel1() {
        Sketch.startLevel1();
        // Level 1 starts its humans at 5,11, 26,16 and 32,26 in this order. The third one, which
        // reacts to noise items, is removed only after the first two are read, so only these two
        // act in the tests.
        first = game.humans.get(0);
        second = game.humans.get(1);
        game.humans.remove(2);
        first.lastAlerted = second.lastAlerted = game.millis() - 10000;
        first.lastTalk = second.lastTalk = game.millis() - 10000;
    }

    /**
     * Joins both coordinates into one "x,y" string, so that a single assertion checks a position
     * and a failure shows both numbers.
     */
    static String at(Game.Human human) {
        return human.posX + "," + human.posY;
    }

    @Test
    void aPatrollingHumanWalksToItsGoalLooksAroundAndPicksAnotherGoal() {
        Sketch.run(() -> {
            startLevel1();
            first.goal = game.wObjectsInLevel[5][13];
            first.move();
            assertEquals("5,12", at(first));
            first.move();
            assertEquals(first.LOOKING, first.state);
            first.stateStartTime -= 3000;
            first.move();
            assertEquals(first.PATROLING, first.state);
            assertNotEquals("5,13", first.goal.x + "," + first.goal.y);
        });
    }

    @Test
    void aHumanChasesTheNearerAlienWithin4Tiles() {
        Sketch.run(() -> {
            startLevel1();
            game.alien1.posX = 5;
            game.alien1.posY = 16;
            first.checkSurroundings();
            assertEquals(first.PATROLING, first.state);
            game.alien1.posY = 14;
            first.checkSurroundings();
            assertEquals(first.CHASING, first.state);
            assertEquals(game.alien1.characterID, first.targetCharacter);
            first.lastAlerted -= 2000;
            first.move();
            assertEquals("5,12", at(first));
            game.alien2.posX = 28;
            game.alien2.posY = 16;
            second.checkSurroundings();
            assertEquals(second.CHASING, second.state);
            assertEquals(game.alien2.characterID, second.targetCharacter);
        });
    }

    @Test
    void humansNearEachOtherGreetWalkTogetherAndTalk() {
        Sketch.run(() -> {
            startLevel1();
            second.posX = 9;
            second.posY = 11;
            first.checkSurroundings();
            assertEquals(first.GREETING, first.state);
            assertEquals(second.GREETING, second.state);
            first.move();
            second.move();
            assertEquals("6,11 8,11", at(first) + " " + at(second));
            first.move();
            assertEquals("7,11 8,11", at(first) + " " + at(second));
            assertEquals(first.GREETING, first.state);
            second.move();
            assertEquals(second.TALKING, second.state);
            assertEquals(first.TALKING, first.state);
            first.stateStartTime -= 5000;
            first.move();
            assertEquals(first.PATROLING, first.state);
        });
    }

    @Test
    void aChasingHumanThatCannotReachItsTargetStaysAndFollowsOnceItCan() {
        Sketch.run(() -> {
            startLevel1();
            game.humans.remove(first);
            second.posX = 20;
            second.posY = 9;
            second.orientation.set(0, 1);
            Sketch.step(game.alien1, 20, 13, 0, -1);
            assertEquals("20,12", game.alien1.posX + "," + game.alien1.posY);
            second.checkSurroundings();
            assertEquals(second.CHASING, second.state);
            second.lastAlerted -= 2000;
            for (int step = 0; step < 5; step++) {
                int x = second.posX;
                int y = second.posY;
                second.move();
                assertTrue(Math.abs(second.posX - x) + Math.abs(second.posY - y) <= 1, "one tile at most");
            }
            game.grm.drawGame();
            assertSame(game.grm, game.currentGameMode);
            // Once alien 1 leaves the bush for 20,11, resetting stateStartTime to now lets the
            // human reach that tile within three moves.
            game.alien1.recieveInput(0, -1);
            assertEquals("20,11", game.alien1.posX + "," + game.alien1.posY);
            second.stateStartTime = game.millis();
            for (int step = 0; step < 3 && !at(second).equals("20,11"); step++) {
                second.move();
            }
            assertEquals("20,11", at(second));
        });
    }
}
