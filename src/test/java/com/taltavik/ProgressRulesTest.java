/*
 * Checks the progress rules behind the world and level select screens. These are how stored stars
 * are parsed, the default unlocked count each mode writes, the unlock offer and its price once a
 * world is finished, and the separate counter used for world 8. The tests reuse SelectJobsTest's
 * openWith and tapLevel to seed stored counts and tap level cards. They seed and read fruits and
 * keys through Storage and PlayerData, and use GameRun to run frames and answer dialogs.
 */
package com.taltavik;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Storage;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The progress rules the select jobs rest on: stars, unlocked counts per mode, the unlock rule and its prices. */
class ProgressRulesTest {
    static void forget(String... keys) {
        GameRun.run(() -> {
            // Removes the keys from the preferences named by the taltavik.prefs property, inside
            // GameRun.run like the other state changes.
            for (String k : keys) Gdx.app.getPreferences(System.getProperty("taltavik.prefs")).remove(k);
        });
    }

    /** Taps a grid level whose unlock is offered and answers the dialog (Yes, or OK on "Sorry"). */
    static String offer(int level) {
        SelectJobsTest.tapLevel(level);
        GameRun.waitFor("a dialog", DialogManager::isShowing, 5000);
        // The text is read before the tap because the tap answers the dialog; a text starting with
        // Sorry is answered at x 400, and any other at x 280, the Yes button.
        String text = GameRun.dialogText();
        GameRun.tap(GameRun.dialogText().startsWith("Sorry") ? 400 : 280, 325);
        return text;
    }

    @Test
    void storedStarsAreReadOneDigitPerStageAndAnEmptyStringChangesNothing() {
        int[] stars = new int[3];
        // Only the first three digits fit the three-element array; the rest of the string is not
        // used.
        GameMain.parseStars("12345", stars);
        assertArrayEquals(new int[]{1, 2, 3}, stars);
        // An empty string leaves every entry as it was rather than zeroing them.
        GameMain.parseStars("", stars);
        assertArrayEquals(new int[]{1, 2, 3}, stars);
    }

    @Test
    void unlockedCountsStartAtOneUnderEachModesKeyAndTheOriginalCountIsCapped() {
        GameRun.start();
        // The keys are removed first, so each screen has to write its own default when it opens.
        forget("unLockedLevels", "unLockedLevels_XMAS", "unLockedLevels_New", "unLockedLevels_U3");
        GameRun.open(606);
        assertEquals("1", Storage.get("unLockedLevels"));
        // Only the XMAS counter starts at 0; every other mode key starts at 1.
        assertEquals("0", Storage.get("unLockedLevels_XMAS"));
        GameRun.open(609);
        assertEquals("1", Storage.get("unLockedLevels_New"));
        GameRun.open(614);
        assertEquals("1", Storage.get("unLockedLevels_U3"));
        assertEquals(1, GameMain.unlockedLevels);
        SelectJobsTest.openWith(606, 60);
        // A stored count of 60 comes back as 50, so the original mode's count is capped when it is
        // loaded.
        assertEquals(50, GameMain.unlockedLevels);
    }

    @Test
    void finishedWorldOffersTheNextWorldAtItsPriceAndFurtherLevelsStayLocked() {
        int[] prices = {350, 400, 400}; // upgradeCosts[3] in 606, bonusCosts[3] in 609 and 614
        for (int v = 0; v < 3; v++) {
            GameRun.start();
            List<String> sounds = GameRun.recordSounds();
            GameRun.run(() -> GameMain.soundEnabled = true);
            SelectJobsTest.openWith(SelectJobsTest.VIEWS[v], 15); // world 3 finished
            // With zero fruits the reply is Sorry, and the shortfall its text ends with then
            // equals the full price.
            GameRun.run(() -> PlayerData.setFruitCount(0));
            GameRun.key(Input.Keys.RIGHT);
            GameRun.frames(50);
            GameRun.tap(400, 200);
            assertFalse(sounds.contains("lockedLevel.ogg"), "world 4 is open");
            assertTrue(offer(1).endsWith("need more " + prices[v]), "price of world 4 in " + SelectJobsTest.VIEWS[v]);
            SelectJobsTest.tapLevel(3);
            // Level 3 of the new world stays locked: no dialog opens and only the locked sound
            // plays.
            assertFalse(DialogManager.isShowing());
            assertTrue(sounds.contains("lockedLevel.ogg"));
        }
    }

    @Test
    void worldEightUnlocksOnItsOwnCounterAndLaterWorldsFollowTheMainCount() {
        GameRun.start();
        Storage.save("unLockedLevels_XMAS", "0");
        SelectJobsTest.openWith(606, 35); // the strip starts on world 8
        GameRun.run(() -> PlayerData.setFruitCount(5000));
        GameRun.tap(400, 200);
        assertTrue(offer(1).contains("unlock this level"));
        // Buying world 8's first level moves only the XMAS counter from 0 to 1, while the main
        // count stays at 35.
        assertEquals("1", Storage.get("unLockedLevels_XMAS"));
        assertEquals("35", Storage.get("unLockedLevels"));
        // 5000 fruits minus a price of 1000 leaves 4000.
        assertEquals(4000, PlayerData.getFruitCount()); // upgradeCosts[7]
        SelectJobsTest.openWith(606, 36); // world 9 level 1 open; the strip starts there
        GameRun.tap(400, 200);
        assertTrue(offer(2).contains("unlock this level"));
        // With 36 unlocked, level 2 of world 9 is next; buying it raises the main count to 37 and
        // spends 4000 - 2750 = 1250 fruits.
        assertEquals("37", Storage.get("unLockedLevels"));
        assertEquals(2750, PlayerData.getFruitCount()); // upgradeCosts[8]
    }
}
