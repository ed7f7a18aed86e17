import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MenuTest {

    /**
     * The names of the visible buttons in the order they were added, as shownButtons joins them.
     */
    static final String HOME_BUTTONS = "Level_1 Level_2 Credits Exit";

    static Sketch.TestGame game;

    @BeforeAll
    static void start() {
        game = Sketch.start();
    }

    void assertHomeScreen() {
        assertSame(game.homeMode, game.currentGameMode);
        assertEquals(HOME_BUTTONS, Sketch.shownButtons());
    }

    @Test
    void startsOnTheHomeScreenWithMusic() {
        // Reads the mode and buttons recorded on the first frame by Sketch.start, since other
        // tests change them on the same game. The music is polled because it may start playing
        // only after setup.
        assertSame(game.homeMode, Sketch.modeAfterSetup);
        assertEquals(HOME_BUTTONS, Sketch.buttonsAfterSetup);
        Sketch.waitFor(() -> game.bgMusic.isPlaying());
    }

    @Test
    void level1OpensTheTutorial() {
        Sketch.run(() -> {
            game.Level_1();
            assertSame(game.gtm, game.currentGameMode);
            assertEquals("", Sketch.shownButtons());
        });
    }

    @Test
    void creditsTogglePagesAndMenuGoesHome() {
        Sketch.run(() -> {
            game.Credits();
            assertSame(game.gcm, game.currentGameMode);
            assertEquals("Menu CreditsToggel", Sketch.shownButtons());
            // With whichCreditsPage false, the page-toggle button shows page1ButtonImage, and each
            // CreditsToggel call flips both the flag and the image.
            assertFalse(game.whichCreditsPage);
            assertSame(game.page1ButtonImage, Sketch.field(game.page2Button, "image"));
            game.CreditsToggel();
            assertTrue(game.whichCreditsPage);
            assertSame(game.page2ButtonImage, Sketch.field(game.page2Button, "image"));
            game.CreditsToggel();
            assertFalse(game.whichCreditsPage);
            assertSame(game.page1ButtonImage, Sketch.field(game.page2Button, "image"));
            game.Menu();
            assertHomeScreen();
        });
    }

    @Test
    void wonScreenBackGoesHomeOrToTheCreditsAfterTheLevel2Map() {
        Sketch.run(() -> {
            game.currentGameMode = game.gwm;
            // start(false) makes Back lead home, while start(true), the flag a win on the Level 2
            // map passes, makes it open the credits.
            game.currentGameMode.start(false);
            assertEquals("Back", Sketch.shownButtons());
            game.Back();
            assertHomeScreen();
            game.currentGameMode = game.gwm;
            game.currentGameMode.start(true);
            game.Back();
            assertSame(game.gcm, game.currentGameMode);
            assertEquals("Menu CreditsToggel", Sketch.shownButtons());
        });
    }

    @Test
    void lostScreenTryAgainGoesHome() {
        Sketch.run(() -> {
            game.currentGameMode = game.glm;
            game.currentGameMode.start(false);
            assertEquals("TryAgain", Sketch.shownButtons());
            game.TryAgain();
            assertHomeScreen();
        });
    }

    @Test
    void exitEndsTheProgram() {
        // TestGame's exit only records the call. The flag is read after the task has finished on
        // the sketch's thread.
        Sketch.run(() -> game.Exit());
        assertTrue(game.exitCalled);
    }
}
