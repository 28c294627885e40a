/*
 * Drives the info screens through GameRun to check the rules their jobs depend on. These are
 * keyboard focus order on view 601, that only the topmost popup gets taps and Back, that help
 * swipes stop at the last page, that the credits scroll wraps, and that a short score reply shows
 * the offline image. Each test starts the game, opens its view, acts through GameRun's key, tap,
 * swipe and run helpers, and reads screen fields through InfoJobsTest.state. GameManager and
 * TargetSelector hold static state, so every test ends by reopening 601 and restores any flag it
 * changed.
 */
package com.taltavik;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.sun.net.httpserver.HttpServer;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.InputManager;
import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.util.List;

import static com.taltavik.InfoJobsTest.state;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules the info screens' jobs rest on: focus follows the pressed direction, help page bounds, credits wrap, score replies. */
class NavigationRulesTest {

    @Test
    void focusMovesInThePressedDirectionAndBackAgain() {
        GameRun.start();
        GameRun.open(601);
        // The three bounds objects are read before any key press so that the focus target can be
        // compared by identity with assertSame.
        Object play = state("playBounds"), help = state("helpBounds"), credits = state("creditsBounds");
        GameRun.key(Input.Keys.DOWN);
        assertSame(help, TargetSelector.getCurrentTarget());
        GameRun.key(Input.Keys.DOWN);
        assertSame(credits, TargetSelector.getCurrentTarget());
        // Two UP presses from credits must step back through help to play, so focus movement can
        // be reversed rather than only cycling forward.
        GameRun.key(Input.Keys.UP);
        GameRun.key(Input.Keys.UP);
        assertSame(play, TargetSelector.getCurrentTarget(), "an area left by the focus can be reached again");
        GameRun.open(601);
    }

    /** A popup that counts the touches and Back actions that reach it. */
    static class Popup extends BaseScreen {
        /**
         * Each counter only ever increases, so the totals are the number of events that reached
         * this popup across both passes.
         */
        int presses, releases, backs;
        public void pointerPressed(int id, int x, int y) { presses++; }
        public void pointerReleased(int id, int x, int y) { releases++; }
        public void onBackKey() { backs++; }
        public void update() {}
        public void paint(PolygonSpriteBatch g, float deltaTime) {}
        public void paintGUI(PolygonSpriteBatch g) {}
        public void keyPressed(int keyCode) {}
        public void keyReleased(int keyCode) {}
        public void pointerDragged(int id, int x, int y) {}
        public void pause() {}
        public void resume() {}
        public void dispose() {}
        public void handleUserSelection(int selectedItem, int dialogId) {}
        public void handleSwipe(int direction, int value) {}
        public void onMessage(String message) {}
        public void onStatus(String status) {}
    }

    @Test
    void aTapOrBackReachesOnlyTheTopPopupOnce() {
        GameRun.start();
        GameRun.open(601);
        Popup under = new Popup(), top = new Popup();
        try {
            // Runs twice, with the pointer feature flags off and then on, so both input paths are
            // covered; each pass sends one tap and one Back, which is why each top counter ends at
            // 2.
            for (boolean caught : new boolean[]{false, true}) {
                GameRun.run(() -> {
                    GameManager.featureFlags[GameManager.FLAG_POINTER_PRESSED] = caught;
                    GameManager.featureFlags[GameManager.FLAG_POINTER_RELEASED] = caught;
                    // under is added first, so top is the last entry in the list, and the
                    // assertion expects only that last entry to receive input.
                    GameManager.currentCanvas.popups.add(under);
                    GameManager.currentCanvas.popups.add(top);
                });
                GameRun.tap(400, 240);
                GameRun.run(() -> GameManager.instance.keyPressed(123)); // the back code the key handler passes to popups
                // Clearing inside the loop keeps the first pass's pair from staying under the
                // second pass's pair.
                GameRun.run(() -> GameManager.currentCanvas.popups.clear());
            }
        } finally {
            // The flags and popups are static, so they are reset in finally to keep them from
            // reaching later tests when an assertion or tap throws.
            GameManager.featureFlags[GameManager.FLAG_POINTER_PRESSED] = GameManager.featureFlags[GameManager.FLAG_POINTER_RELEASED] = false;
            GameRun.run(() -> GameManager.currentCanvas.popups.clear());
        }
        assertEquals(List.of(2, 2, 2, 0, 0, 0), List.of(top.presses, top.releases, top.backs, under.presses, under.releases, under.backs));
        GameRun.open(601);
    }

    /**
     * Sends a swipe of magnitude 1000, then runs 40 frames so that the page change settles before
     * the next read.
     */
    static void swipe(int direction) {
        GameRun.run(() -> GameManager.instance.handleSwipe(direction, 1000));
        GameRun.frames(40);
    }

    @Test
    void helpPageSwipesStopAtTheLastPage() {
        GameRun.start();
        GameRun.open(604);
        swipe(118);
        swipe(118);
        swipe(118);
        // Three forward swipes still leave the index at 3, so it stops at the last page instead of
        // running past it; two back swipes then bring it to 1.
        assertEquals(3, state("currentPage"));
        swipe(119);
        swipe(119);
        assertEquals(1, state("currentPage"));
        // The view id check shows that the extra swipe did not leave the help screen.
        assertEquals(604, GameManager.currentCanvasId);
        GameRun.open(601);
    }

    @Test
    void creditsStartAgainFromTheBottomOnceScrolledPast() {
        GameRun.start();
        GameRun.open(605);
        // The key is held across six frames and released only after the wait, so the scroll keeps
        // running at the rate the note gives.
        for (int i = 0; i < 6; i++) GameRun.run(() -> InputManager.instance.keyDown(Input.Keys.UP)); // 64 px a frame
        // A one-element array lets the lambda below keep the previous scroll value from one poll
        // to the next.
        float[] last = {(float) state("scrollY")};
        GameRun.waitFor("the credits to start again", () -> {
            float y = (float) state("scrollY");
            // While scrolling, scrollY keeps falling, so a value larger than the last one marks
            // the jump back to the start.
            boolean restarted = y > last[0];
            last[0] = y;
            return restarted;
        }, 10000);
        // The restarted position must be at most screenHeight, which means the credits begin again
        // from the bottom of the screen.
        assertTrue(last[0] <= GameManager.screenHeight);
        GameRun.run(() -> InputManager.instance.keyUp(Input.Keys.UP));
        GameRun.open(601);
    }

    @Test
    void aScoreReplyShorterThanTheListShowsTheOfflineImage() throws Exception {
        GameRun.start();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the scores.url property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The reply carries a single pipe-separated entry, fewer fields than the score list
            // needs, which is the case under test.
            byte[] body = "Ann|900|1|".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before view 603 opens, so that the screen's request goes to the local server.
        System.setProperty("scores.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/scores/JungleRun.php");
        try {
            GameRun.open(603);
            GameRun.waitFor("the offline image", () -> Boolean.TRUE.equals(state("showError")), 10000);
            assertEquals(Boolean.FALSE, state("isLoaded"));
        } finally {
            server.stop(0);
            System.clearProperty("scores.url");
            GameRun.open(601);
        }
    }
}
