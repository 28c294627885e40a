/*
 * Checks order rules behind the menu tests, reusing MenuJobsTest's helpers and its recording music
 * track.
 */
package com.taltavik;

import com.badlogic.gdx.Input;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.MenuScreen;
import com.taltavik.ads.AdController;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.DialogManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules the menu's jobs rest on: the exit flow with its ad, the intro, the More menu. */
class MenuRulesTest {

    @Test
    void theEndAdIsShownBeforeTheQuitQuestionAndNoLeavesAWorkingMenu() {
        MenuJobsTest.withRecordedMusic(playing -> {
            AdController.showAd("end");
            MenuJobsTest.menu();
            GameRun.mark();
            GameRun.tap(115, 400);
            // The end ad's show line must be printed before the quit dialog appears, and the music
            // plays again once the ad has closed.
            GameRun.waitPrinted("[ads stand-in] show end");
            GameRun.waitFor("the exit dialog", DialogManager::isShowing, 5000);
            assertEquals("Exit\nDo you want to quit?", GameRun.dialogText());
            assertTrue(playing.get(), "the music plays again once the ad has closed");
            GameRun.tap(520, 325);
            // After No and the ad's return, Escape asks again. Escape then closes the dialog and
            // Play still opens 615.
            MenuJobsTest.afterAdReturn();
            GameRun.key(Input.Keys.ESCAPE);
            GameRun.waitFor("Back to ask again", DialogManager::isShowing, 5000);
            GameRun.key(Input.Keys.ESCAPE);
            GameRun.tap(120, 200);
            GameRun.shows(615);
        });
    }

    @Test
    void afterAGameTheIntroTakesOneTapBeforeTheButtons() {
        GameRun.start();
        // onReturnFromGame makes the next menu start in its intro at focus -1. After 40 frames,
        // the first tap only ends the intro and the second presses Play.
        GameRun.run(MenuScreen::onReturnFromGame);
        GameRun.open(601);
        assertEquals(-1, MenuScreen.instance.getFocusState());
        GameRun.frames(40);
        GameRun.tap(120, 200);
        GameRun.frames(40);
        assertEquals(601, GameManager.currentCanvasId, "the tap only ends the intro");
        assertEquals(0, MenuScreen.instance.getFocusState());
        GameRun.tap(120, 200);
        GameRun.shows(615);
    }

    @Test
    void moreButtonsAnswerOnlyWhileOpen() {
        MenuJobsTest.menu();
        // With More closed, a tap on the sound spot is ignored and sound stays on.
        GameRun.tap(720, 305);
        assertTrue(GameMain.soundEnabled, "Sound is hidden while More is closed");
    }
}
