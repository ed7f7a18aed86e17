import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import processing.core.PApplet;

/**
 * Runs one Game for the whole test JVM, started by PApplet.runSketch as Game.main starts it, and
 * hands the tests' work to the sketch's own thread before a frame is drawn.
 */
public class Sketch {

    /** The real sketch; exit() is only recorded, so that the test JVM lives on. */
    public static class TestGame extends Game {
        volatile boolean exitCalled;

        @Override
        public void exit() {
            exitCalled = true;
        }
    }

    static final long TIMEOUT_MS = 60000;
    static TestGame game;
    static final ConcurrentLinkedQueue<FutureTask<?>> tasks = new ConcurrentLinkedQueue<>();

    /** The mode and the shown buttons as setup() left them, read on the first frame. */
    static Object modeAfterSetup;
    static String buttonsAfterSetup;

    /** One task a frame, so that a frame is drawn between two tasks of a test. */
    public void pre() {
        FutureTask<?> task = tasks.poll();
        if (task != null) {
            task.run();
        }
    }

    static synchronized TestGame start() {
        if (game == null) {
            game = new TestGame();
            game.registerMethod("pre", new Sketch());
            PApplet.runSketch(new String[]{"Game"}, game);
            waitFor(() -> game.currentGameMode != null);
            run(() -> {
                modeAfterSetup = game.currentGameMode;
                buttonsAfterSetup = shownButtons();
            });
        }
        return game;
    }

    /**
     * Closes the sound players of the levels started before, except the music. The game never
     * closes them, and with the sound-card stand-in each one's thread runs unpaced, so that the
     * many level starts of the tests would load both cores.
     */
    static void closeLevelSounds() {
        for (Object source : new java.util.ArrayList<>((java.util.List<?>) field(game.minim, "sources"))) {
            if (source != game.bgMusic) {
                ((ddf.minim.AudioSource) source).close();
            }
        }
    }

    /** Starts level 1 as a player does, on the sketch's thread: the Level 1 button, then a key. */
    static void startLevel1() {
        closeLevelSounds();
        game.Level_1();
        press(32);
    }

    /** A key pressed and released between frames, as Processing hands it to the sketch. */
    static void press(int keyCode) {
        game.keyCode = keyCode;
        game.keyPressed();
        game.keyReleased();
    }

    /** Starts the Level 2 map as its button does, on the sketch's thread. */
    static void startLevel2() {
        closeLevelSounds();
        game.Level_2();
    }

    /** A key held for one frame of the running level. */
    static void hold(int keyCode) {
        game.keyCode = keyCode;
        game.keyPressed();
        game.grm.drawGame();
        game.keyReleased();
    }

    /** Puts the alien at (x, y) and walks it one tile, as a key does. */
    static void step(Game.Alien alien, int x, int y, int moveX, int moveY) {
        alien.posX = x;
        alien.posY = y;
        alien.recieveInput(moveX, moveY);
    }

    /** Runs work on the sketch's thread and returns its result; its failures fail the test. */
    static <T> T on(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        tasks.add(task);
        try {
            return task.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void run(Runnable work) {
        on(() -> {
            work.run();
            return null;
        });
    }

    /** Reads a field that Game.java has no getter for: the stand-in's buttons, Minim's players. */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The names of the shown buttons, in the order UI.createButtons adds them. */
    static String shownButtons() {
        StringBuilder names = new StringBuilder();
        for (Object button : (java.util.List<?>) field(game.cp5, "buttons")) {
            if ((Boolean) field(button, "visible")) {
                names.append(names.length() > 0 ? " " : "").append(field(button, "name"));
            }
        }
        return names.toString();
    }

    interface Condition {
        boolean holds();
    }

    /** Waits, with a generous time-out, until the condition holds on the sketch's thread. */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            if (game != null && game.frameCount > 0 && on(condition::holds)) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }
}
