/*
 * Drives the info screens as a player would, through GameRun taps, keys and frame waits, and
 * checks them by reading the current screen's private fields through reflection. Each test starts
 * the game, opens a screen by its number and expects a back tap or Escape to land on screen 601
 * again. The high-score test also runs a local score server on a free port and points the game at
 * it through the "scores.url" system property. It puts that property and the stored top score back
 * afterwards. The tests share the game's static state, so each sets what it relies on before
 * asserting.
 */
package com.taltavik;

import com.badlogic.gdx.Input;
import com.sun.net.httpserver.HttpServer;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Sprite;
import com.taltavik.platform.InputManager;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.browser.BrowserHelper;
import com.taltavik.scores.ScoreServer;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Help pages, credits, global high scores, extras and controller help, focus navigation. */
class InfoJobsTest {

    /** A field of the current screen (private state the screen draws from). */
    static Object state(String name) {
        try {
            // The field is looked up on the runtime class of GameManager.currentCanvas, so the
            // wanted screen must already be showing. getDeclaredField finds only fields declared
            // on that class itself, not inherited ones.
            Field f = GameManager.currentCanvas.getClass().getDeclaredField(name);
            // Without this, get throws IllegalAccessException on a private field.
            f.setAccessible(true);
            return f.get(GameManager.currentCanvas);
        } catch (ReflectiveOperationException e) {
            // A wrong field name becomes an unchecked failure, so callers need no throws clause
            // and the test fails at once.
            throw new RuntimeException(e);
        }
    }

    static void turnPage(int x, int y) {
        // The 40 frames give the page change time to finish before currentPage is read.
        GameRun.tap(x, y);
        GameRun.frames(40);
    }

    @Test
    void helpPagesNextPreviousExitAndBack() {
        GameRun.start();
        GameRun.open(604);
        // Two taps on the right-hand button take the page from 1 to 3, and the left-hand one at
        // (48, 240) steps back to 2.
        turnPage(744, 240);
        turnPage(744, 240);
        assertEquals(3, state("currentPage"));
        turnPage(48, 240);
        assertEquals(2, state("currentPage"));
        // Past page 1, Escape acts as the previous-page key, so page 2 becomes 1.
        GameRun.key(Input.Keys.ESCAPE);
        GameRun.frames(40);
        assertEquals(1, state("currentPage"));
        GameRun.key(Input.Keys.ESCAPE); // Back on page 1 leaves
        GameRun.shows(601);
        GameRun.open(604);
        // The tap near the lower-left corner leaves the screen directly.
        GameRun.tap(40, 456);
        GameRun.shows(601);
    }

    @Test
    void creditsScrollDragKeysPrivacyLinkAndBack() {
        GameRun.start();
        // Taken before the screen opens, so the later 2200 ms wait from this mark surely covers
        // the screen's 2 s lock on the privacy link.
        long opened = System.currentTimeMillis();
        GameRun.open(605);
        // Cleared so the null check proves that this tap made no request, whatever an earlier test
        // left.
        BrowserHelper.lastRequest = null;
        GameRun.tap(80, 48);
        assertNull(BrowserHelper.lastRequest, "the privacy link is refused until the 2 s timer has run out");
        // scrollY falls as the text moves up by itself, so ten frames must lower it.
        float y0 = (float) state("scrollY");
        GameRun.frames(10);
        float y1 = (float) state("scrollY");
        assertTrue(y1 < y0, "the credits scroll up by themselves");
        // The drag is 200 pixels down, from y 150 to 350, but only a rise of 100 is required,
        // which leaves room for the auto-scroll during the drag.
        GameRun.drag(400, 150, 400, 350);
        float y2 = (float) state("scrollY");
        assertTrue(y2 > y1 + 100, "a drag down pulls the text down: " + y1 + " -> " + y2);
        // DOWN held for 20 frames must raise scrollY against the auto-scroll; after keyUp the
        // value falls again.
        GameRun.run(() -> InputManager.instance.keyDown(Input.Keys.DOWN));
        GameRun.frames(20);
        float y3 = (float) state("scrollY");
        assertTrue(y3 > y2, "holding down scrolls back");
        GameRun.run(() -> InputManager.instance.keyUp(Input.Keys.DOWN));
        GameRun.frames(10);
        assertTrue((float) state("scrollY") < y3, "released, it scrolls up again");

        // Polls for up to 5000 ms until 2200 ms have passed since opening, 200 ms beyond the lock.
        GameRun.waitFor("the timer", () -> System.currentTimeMillis() > opened + 2200, 5000);
        GameRun.tap(80, 48);
        assertEquals("https://msn.com/PrivacyPolicyGDPR/permission.php", BrowserHelper.lastRequest);

        GameRun.tap(10, 475);
        GameRun.shows(601);
    }

    static String get(String url) throws Exception {
        // The body is decoded with the platform default charset. The helper both seeds scores and
        // reads the board back.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    void highScoresSentRankShownOfflineAndRetry() throws Exception {
        GameRun.start();
        // Port 0 lets the system pick a free port. The port is read back so the server can be
        // restarted at the same address.
        HttpServer server = ScoreServer.start(0);
        int port = server.getAddress().getPort();
        String url = "http://127.0.0.1:" + port + ScoreServer.PATH;
        System.setProperty("scores.url", url);
        String oldScore = Storage.get("topScore");
        try {
            get(url + "?UUID=other1&fname=Ann&score=900");
            get(url + "?UUID=other2&fname=Bob&score=100");
            Storage.save("topScore", "500.0");
            // The later check compares the board with the stored name, so the space and the
            // ampersand must reach the server whole.
            Storage.save("topName", "Jo & Al"); // a name with a space and an ampersand
            GameRun.open(603);
            // Scores arrive asynchronously, so isLoaded is polled.
            GameRun.waitFor("the scores", () -> Boolean.TRUE.equals(state("isLoaded")), 10000);
            // The rank is held as a string: only 900 beats 500, giving "2".
            assertEquals("2", state("playerRank"));
            assertEquals("Ann", ((String[]) state("playerNames"))[0]);
            assertEquals("500.0", ((String[]) state("playerScores"))[1]);
            // A request with only a UUID returns the board as name|score pairs from high to low,
            // so the player's entry sits between Ann and Bob.
            assertTrue(get(url + "?UUID=other3").startsWith("Ann|900|" + Storage.get("topName") + "|500.0|Bob|100|"));
            GameRun.key(Input.Keys.ESCAPE);
            GameRun.shows(601);

            // With the server stopped, the next load fails, which the screen reports through
            // showError.
            server.stop(0);
            GameRun.open(603);
            GameRun.waitFor("the offline image", () -> Boolean.TRUE.equals(state("showError")), 10000);
            // Restarted on the same port, so the URL in the property stays valid for Retry.
            server = ScoreServer.start(port);
            GameRun.tap(790, 475); // Retry
            GameRun.waitFor("the scores after Retry", () -> Boolean.TRUE.equals(state("isLoaded")), 10000);
            GameRun.tap(10, 475);
            GameRun.shows(601);
        } finally {
            server.stop(0);
            System.clearProperty("scores.url");
            // topScore is restored only when one was stored before the test.
            if (oldScore != null) Storage.save("topScore", oldScore);
        }
    }

    @Test
    void extrasAndControllerHelpOpenAndReturn() {
        GameRun.start();
        // Screen 618 closes with Escape. Screen 616 closes both with the tap at (24, 456) and with
        // Escape, each checked from a fresh open.
        GameRun.open(618);
        GameRun.key(Input.Keys.ESCAPE);
        GameRun.shows(601);
        GameRun.open(616);
        GameRun.tap(24, 456);
        GameRun.shows(601);
        GameRun.open(616);
        GameRun.key(Input.Keys.ESCAPE);
        GameRun.shows(601);
    }

    @Test
    void arrowsMoveTheFocusAndSelectPressesIt() {
        GameRun.start();
        GameRun.open(604);
        // Enter acts on the focused button with no arrow pressed first, so page 1 goes to 2.
        GameRun.key(Input.Keys.ENTER); // the focus starts on next
        GameRun.frames(40);
        assertEquals(2, state("currentPage"));
        // From next, LEFT takes the focus to previous, so the following Enter returns to page 1.
        GameRun.key(Input.Keys.LEFT); // next -> previous, the nearest to the left
        GameRun.key(Input.Keys.ENTER);
        GameRun.frames(40);
        assertEquals(1, state("currentPage"));
        GameRun.key(Input.Keys.ENTER); // back on page 1 the focus is on exit
        GameRun.shows(601);
    }

    @Test
    void arrowsWalkTheStoreCardsAndTheCharactersAndReachExtras() {
        GameRun.start();
        GameRun.open(612);
        // RIGHT moves the focus from the first card to the second. Enter then switches
        // CharacterSelectScreen2 into powerUpState.
        GameRun.key(Input.Keys.RIGHT); // Characters -> Power Ups
        GameRun.key(Input.Keys.ENTER);
        GameRun.frames(40);
        assertSame(CharacterSelectScreen2.powerUpState, CharacterSelectScreen2.currentState);
        // Five RIGHT presses from the first card reach the sixth. The 60 frames after each press
        // let the row finish scrolling before the next press.
        for (int i = 0; i < 5; i++) {
            GameRun.key(Input.Keys.RIGHT); // the row scrolls to the cards past its edge
            GameRun.frames(60);
        }
        assertEquals(11, ((Sprite) TargetSelector.getCurrentTarget()).getId()); // the sixth card
        GameRun.run(() -> {
            // Item 2 is upgraded once, and only while its level is below zero.
            if (StoreManager.getCurrentLevel(2) < 0) StoreManager.getItem(2).upgradeTier();
        });
        GameRun.open(615);
        GameRun.key(Input.Keys.RIGHT); // Addu -> Robo
        GameRun.key(Input.Keys.RIGHT); // Robo -> bladee, 2000 fruits
        // The first Enter opens the purchase for bladee; the second tries to buy it.
        GameRun.key(Input.Keys.ENTER);
        GameRun.frames(40);
        GameRun.key(Input.Keys.ENTER); // buy with too few fruits
        GameRun.frames(40);
        assertTrue(GameRun.dialogText().startsWith("Sorry"), GameRun.dialogText());
        GameRun.key(Input.Keys.RIGHT);
        // RIGHT moves the dialog's focus to No, and Enter closes the dialog.
        GameRun.key(Input.Keys.ENTER); // No hands the cards their focus back
        GameRun.key(Input.Keys.LEFT); // bladee -> Robo
        GameRun.key(Input.Keys.ENTER);
        // Enter on Robo leads to 613 and stores "ROBO" as the player skin.
        GameRun.shows(613);
        assertEquals("ROBO", Storage.get("PLAYER_SKIN_STORAGE"));
        GameRun.open(601);
        // Three DOWN presses go from play to exit, and RIGHT then reaches the button whose Enter
        // opens 618.
        for (int i = 0; i < 3; i++) GameRun.key(Input.Keys.DOWN); // play -> exit
        GameRun.key(Input.Keys.RIGHT);
        GameRun.key(Input.Keys.ENTER);
        GameRun.shows(618);
    }
}
