/*
 * Checks each main-menu button by tapping its spot and checking what follows: the screen shown,
 * the dialog text, a stored setting or the request a platform helper records in its lastRequest
 * field. menu() is the common start, a freshly opened menu whose focus state is 0, the state in
 * which it takes taps. Some tests swap Gdx.app or Gdx.audio for reflective proxies or switch an ad
 * slot off. Those tests restore the original in a finally block, because the game and other tests
 * share these statics.
 */
package com.taltavik;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.taltavik.AdventureIsland.Constants;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.MenuScreen;
import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.ads.AdController;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.cloud.savedgames.SavedGames;
import com.taltavik.riextensions.gameservices.GpgsManager;
import com.taltavik.riextensions.iap.IAPManager;
import com.taltavik.riextensions.social.sharing.SocialLinks;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The main menu's buttons and its extras, tapped on 800x480 as a player does. */
class MenuJobsTest {

    /** A fresh main menu in its "default" loop, no dialog showing. */
    static void menu() {
        GameRun.start();
        GameRun.open(601);
        // Focus state 0 must hold so the next tap presses a button; the intro, in which a tap only
        // ends the intro, has state -1.
        assertEquals(0, MenuScreen.instance.getFocusState(), "the menu takes taps");
    }

    /** Lets an ad's return (GameMain.onAdReturn) settle. */
    static void afterAdReturn() {
        // The 45 frames let the ad's return finish before a test checks or opens anything else.
        GameRun.frames(45);
    }

    static void openMoreMenu() {
        // The tap at (720, 65) opens the More menu. Its buttons at x 720 only answer after the 35
        // frames let it open.
        GameRun.tap(720, 65);
        GameRun.frames(35);
    }

    @Test
    void playOpensCharacterPickThenEpisodes() {
        menu();
        GameRun.tap(120, 200);
        GameRun.shows(615);
        // transitioning is still true right after the change to 615, so the test waits 30 frames
        // before the next tap.
        assertTrue(GameMain.transitioning);
        GameRun.frames(30);
        GameRun.tap(108, 260);
        GameRun.shows(613);
    }

    @Test
    void helpOpensHelpOrControllerHelp() {
        menu();
        GameRun.tap(110, 272);
        GameRun.shows(604);
        // With the keys in use (a controller active), Help opens the controller help.
        menu();
        // A key press puts the menu into key use. DOWN from play reaches Help, and Enter there
        // opens 616 instead of 604.
        GameRun.key(Input.Keys.DOWN);
        GameRun.key(Input.Keys.ENTER);
        GameRun.shows(616);
    }

    @Test
    void creditsOpensCredits() {
        menu();
        GameRun.tap(118, 333);
        GameRun.shows(605);
    }

    @Test
    void exitAsksAndNoKeepsTheMenuYesQuits() {
        // With the end ad off, the exit tap goes straight to the dialog. finally turns the ad on
        // again even if an assertion fails.
        AdController.setAvailable("end", false);
        Application app = Gdx.app;
        AtomicBoolean exited = new AtomicBoolean();
        try {
            menu();
            GameRun.tap(115, 400);
            GameRun.waitFor("the exit dialog", DialogManager::isShowing, 5000);
            assertEquals("Exit\nDo you want to quit?", GameRun.dialogText());
            // (520, 325) is No: the dialog closes and the menu stays.
            GameRun.tap(520, 325);
            assertFalse(DialogManager.isShowing());
            // Back on the menu asks again; Yes quits the app.
            menu();
            // The proxy records exit instead of passing it on, so Yes can be checked without
            // ending the test JVM. Every other call goes to the real app, and
            // InvocationTargetException is unwrapped so callers see the original exception.
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class}, (p, m, a) -> {
                if (m.getName().equals("exit")) {
                    exited.set(true);
                    return null;
                }
                try {
                    return m.invoke(app, a);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
            GameRun.key(Input.Keys.ESCAPE);
            GameRun.waitFor("the exit dialog", DialogManager::isShowing, 5000);
            // (280, 325) is Yes in the same dialog.
            GameRun.tap(280, 325);
            assertTrue(exited.get());
        } finally {
            Gdx.app = app;
            AdController.setAvailable("end", true);
        }
    }

    @Test
    void shopButtonOpensStore() {
        menu();
        GameRun.tap(512, 130);
        GameRun.shows(612);
    }

    /** Runs body with the menu music played by a recording track (true while it plays), sound on at the end. */
    static void withRecordedMusic(Consumer<AtomicBoolean> body) {
        GameRun.start();
        Audio audio = Gdx.audio;
        AtomicBoolean playing = new AtomicBoolean();
        // The track only records play, pause and stop. isPlaying answers from the flag, boolean
        // methods return false and float methods return 0.
        Music music = (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class[]{Music.class}, (p, m, a) -> {
            if (m.getName().equals("play")) playing.set(true);
            if (m.getName().equals("pause") || m.getName().equals("stop")) playing.set(false);
            return m.getName().equals("isPlaying") ? playing.get() : m.getReturnType() == boolean.class ? false : m.getReturnType() == float.class ? 0f : null;
        });
        try {
            // Only newMusic is intercepted; every other Audio call reaches the saved real
            // instance.
            Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class[]{Audio.class}, (p, m, a) -> m.getName().equals("newMusic") ? music : m.invoke(audio, a));
            // stopMusic runs before the body and again in finally, so menu music left by another
            // test does not carry over.
            GameRun.run(MenuScreen::stopMusic);
            body.accept(playing);
        } finally {
            Gdx.audio = audio;
            // soundEnabled is static and shared, so sound is turned back on whatever the body
            // left.
            GameMain.soundEnabled = true;
            GameRun.run(MenuScreen::stopMusic);
        }
    }

    @Test
    void soundButtonPausesAndResumesMusic() {
        withRecordedMusic(playing -> {
            menu();
            assertTrue(GameMain.soundEnabled);
            assertTrue(playing.get(), "the menu music plays");
            openMoreMenu();
            // Inside the open More menu, (720, 305) toggles sound: turning it off pauses the
            // track, and turning it on again plays it.
            GameRun.tap(720, 305);
            assertFalse(GameMain.soundEnabled);
            assertFalse(playing.get());
            // the setting is kept: a new menu stays silent
            GameRun.open(601);
            // Reopening the menu with sound off must not start the track, which shows that the
            // choice outlives the screen.
            assertFalse(playing.get());
            openMoreMenu();
            GameRun.tap(720, 305);
            assertTrue(GameMain.soundEnabled);
            assertTrue(playing.get());
        });
    }

    @Test
    void moreGamesAndFeedbackReachThePlatform() {
        menu();
        openMoreMenu();
        GameRun.mark();
        // More games at y 150 and feedback at y 230 are each checked by the text the platform
        // prints, with 5 frames between the taps.
        GameRun.tap(720, 150);
        GameRun.waitPrinted("openUrl: http://www.microsoft.com/moreapps.php?os=");
        GameRun.frames(5);
        GameRun.tap(720, 230);
        GameRun.waitPrinted("openFeedback");
    }

    @Test
    void socialButtonsOpenTheirPages() {
        menu();
        // Cleared so the first assert sees only its own tap. The third request arrives later, so
        // it is polled rather than asserted at once.
        SocialLinks.lastRequest = null;
        GameRun.tap(400, 422);
        assertEquals("twitter", SocialLinks.lastRequest);
        GameRun.tap(464, 422);
        assertEquals("googleplus", SocialLinks.lastRequest);
        GameRun.tap(727, 414);
        GameRun.waitFor("facebook", () -> "facebook".equals(SocialLinks.lastRequest), 5000);
    }

    @Test
    void signInAndOutFlipTheStoredChoice() {
        menu();
        // The test starts signed out, so the first tap signs in. Each tap flips both the sign-in
        // state and the stored shouldConnectGPGS between "true" and "false".
        if (GpgsManager.isSignedIn()) GameRun.run(GpgsManager::signOut);
        GameRun.tap(220, 30);
        GameRun.waitFor("the sign-in", GpgsManager::isSignedIn, 5000);
        assertEquals("true", Storage.get("shouldConnectGPGS"));
        GameRun.tap(220, 30);
        assertFalse(GpgsManager.isSignedIn());
        assertEquals("false", Storage.get("shouldConnectGPGS"));
    }

    @Test
    void achievementsAndSavedGamesOpen() {
        menu();
        // Both records are cleared, so the null check proves the achievements tap does not also
        // open saved games.
        GpgsManager.lastRequest = null;
        SavedGames.lastRequest = null;
        GameRun.tap(620, 40);
        assertEquals("achievements", GpgsManager.lastRequest);
        assertNull(SavedGames.lastRequest);
        GameRun.tap(610, 110);
        assertEquals("savedGames", SavedGames.lastRequest);
    }

    @Test
    void removeAdsStaysUnpaidUntilApproved() {
        GameRun.start();
        GameRun.open(605);
        // adsEnabled false with no ADS_REMOVED key is the state in which the menu offers the
        // removal. The menu is opened only after this reset.
        GameRun.run(() -> {
            GameMain.adsEnabled = false;
            Gdx.app.getPreferences(System.getProperty("taltavik.prefs")).remove("ADS_REMOVED");
        });
        menu();
        // The tap only starts the purchase; until approvePurchase succeeds, the key stays absent.
        GameRun.tap(560, 430);
        GameRun.frames(10);
        assertNull(Storage.get("ADS_REMOVED"), "unpaid: nothing removed");
        assertTrue(IAPManager.approvePurchase("remove_ads"));
        // Approval writes "TRUE" under ADS_REMOVED and a STORE_ITEM_201 entry. The test then
        // resets both the flag and the key for later tests.
        GameRun.waitFor("ads removed", () -> "TRUE".equals(Storage.get("ADS_REMOVED")), 5000);
        GameRun.frames(1); // the purchase's grant has run to its end
        assertNotNull(Storage.get("STORE_ITEM_201"));
        assertTrue(GameMain.adsEnabled, "the menu no longer offers the removal");
        GameMain.adsEnabled = false;
        GameRun.run(() -> Gdx.app.getPreferences(System.getProperty("taltavik.prefs")).remove("ADS_REMOVED"));
    }

    @Test
    void videoGivesFruitsOrSaysNoVideo() {
        menu();
        // Read once, so both checks use the same base: one reward after the first tap, then no
        // change when no video is available.
        int fruits = PlayerData.getFruitCount();
        try {
            GameRun.tap(290, 418);
            GameRun.waitFor("the reward dialog", DialogManager::isShowing, 5000);
            assertTrue(GameRun.dialogText().startsWith("Thank You"), GameRun.dialogText());
            assertEquals(fruits + Constants.WATCH_VIDEO_REWARD, PlayerData.getFruitCount());
        } finally {
            afterAdReturn();
        }
        try {
            // With both video slots off, the tap answers "No Video" and keeps the fruit count.
            AdController.setAvailable("video1", false);
            AdController.setAvailable("video2", false);
            menu();
            GameRun.tap(290, 418);
            GameRun.waitFor("the no-video dialog", DialogManager::isShowing, 5000);
            assertTrue(GameRun.dialogText().startsWith("No Video"), GameRun.dialogText());
            assertEquals(fruits + Constants.WATCH_VIDEO_REWARD, PlayerData.getFruitCount());
        } finally {
            AdController.setAvailable("video1", true);
            AdController.setAvailable("video2", true);
            // Both slots are re-enabled, showAd runs for video1 and any dialog is dismissed, so
            // later tests start with no dialog.
            AdController.showAd("video1");
            GameRun.run(DialogManager::dismiss);
        }
    }

    @Test
    void extrasOpenHighScoresAndWorldsAndReturn() {
        menu();
        // The button at (212, 435) opens 618. From there, (400, 198) leads to 603 and (400, 270)
        // to 608; each returns to 601, and 10 frames pass before the next open.
        GameRun.tap(212, 435);
        GameRun.shows(618);
        GameRun.tap(400, 198);
        GameRun.shows(603);
        GameRun.key(Input.Keys.ESCAPE);
        GameRun.shows(601);
        GameRun.frames(10);
        GameRun.tap(212, 435);
        GameRun.shows(618);
        GameRun.tap(400, 270);
        GameRun.shows(608);
        GameRun.tap(10, 470);
        GameRun.shows(601);
        GameRun.frames(10);
        GameRun.tap(212, 435);
        GameRun.shows(618);
        GameRun.tap(24, 456);
        GameRun.shows(601);
    }
}
