package com.taltavik;

import com.badlogic.gdx.Input;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.MenuScreen;
import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.ads.AdController;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.DialogManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules the menu's jobs rest on: ad callbacks and rewards, the exit flow, the intro, the More menu and sound. */
class MenuRulesTest {

    @Test
    void dismissedVideoGrantsNothing() {
        try {
            AdController.setVideoDismissed(true);
            MenuJobsTest.menu();
            int fruits = PlayerData.getFruitCount();
            GameRun.mark();
            GameRun.tap(290, 418);
            GameRun.waitPrinted("[ads stand-in] show video");
            GameRun.frames(30);
            assertFalse(DialogManager.isShowing());
            assertFalse(GameMain.adShowing);
            assertEquals(fruits, PlayerData.getFruitCount());
        } finally {
            MenuJobsTest.afterAdReturn();
            AdController.setVideoDismissed(false);
            AdController.showAd("video1");
        }
    }

    @Test
    void exitShowsTheEndAdWhenReadyAndBackActsOnlyInTheDefaultLoop() {
        try {
            AdController.showAd("end");
            MenuJobsTest.menu();
            GameRun.mark();
            GameRun.tap(115, 400);
            GameRun.waitPrinted("[ads stand-in] show end");
            GameRun.frames(5);
            assertFalse(DialogManager.isShowing(), "the ad replaces the exit dialog");
            assertTrue(GameMain.endAdShowing);
        } finally {
            MenuJobsTest.afterAdReturn();
            GameMain.endAdShowing = false;
        }
        // Back while the Credits clip plays is ignored: Credits opens, no exit dialog.
        MenuJobsTest.menu();
        GameRun.tap(118, 333);
        GameRun.key(Input.Keys.ESCAPE);
        GameRun.shows(605);
        assertFalse(DialogManager.isShowing());
    }

    @Test
    void afterAGameTheIntroTakesOneTapBeforeTheButtons() {
        GameRun.start();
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
    void moreButtonsAnswerOnlyWhileOpenAndSoundOffIsKept() {
        MenuJobsTest.withRecordedMusic(playing -> {
            MenuJobsTest.menu();
            GameRun.tap(720, 305);
            assertTrue(GameMain.soundEnabled, "Sound is hidden while More is closed");
            MenuJobsTest.openMoreMenu();
            GameRun.tap(720, 305);
            assertFalse(GameMain.soundEnabled);
            GameRun.open(601);
            assertFalse(GameMain.soundEnabled);
            assertFalse(playing.get(), "a new menu stays silent");
        });
    }
}
