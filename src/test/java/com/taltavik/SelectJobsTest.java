/*
 * Plays the episode, world and level select screens as a player would, through GameRun taps,
 * drags, keys and swipes. openWith saves an unlocked count under the mode's key before opening a
 * view. tapLevel taps a level card by its number, and leadsTo waits for a view change that an
 * action causes. ProgressRulesTest also uses these helpers. The tests check view changes, the
 * episode and world chosen, unlock dialogs, fruit spending, saved counts, the locked sound and the
 * promo link.
 */
package com.taltavik;

import com.badlogic.gdx.Input;
import com.taltavik.AdventureIsland.EpisodeSelectScreen;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.GameplayScreen;
import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Sprite;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.Storage;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Episode, world and level select as a player uses them. World and level screens: the centred
 * world card at (400,200), level cards 1-5, the bottom arrows, the top-left exit and the promo at the top right.
 */
class SelectJobsTest {
    /**
     * VIEWS and KEYS are parallel arrays: each world and level view stores its unlocked count
     * under the key at the same index.
     */
    static final int[] VIEWS = {606, 609, 614};
    static final String[] KEYS = {"unLockedLevels", "unLockedLevels_New", "unLockedLevels_U3"};
    /**
     * Screen positions of level cards 1 to 5, indexed by level - 1.
     */
    static final int[][] LEVEL = {{150, 180}, {363, 185}, {555, 190}, {260, 350}, {475, 350}};

    /** Opens a world/level screen with the given unlocked count stored for it. */
    static void openWith(int view, int unlocked) {
        GameRun.start();
        // The game is started first and the count saved before the view opens, so that the view
        // reads it; a view not in VIEWS saves nothing and just opens.
        for (int i = 0; i < VIEWS.length; i++) if (VIEWS[i] == view) Storage.save(KEYS[i], "" + unlocked);
        GameRun.open(view);
    }

    static void tapLevel(int level) {
        GameRun.tap(LEVEL[level - 1][0], LEVEL[level - 1][1]);
        // Three frames let the tap be handled before the caller checks for a dialog or a view
        // change.
        GameRun.frames(3);
    }

    /** Waits until the view opens (again) after the action. */
    static void leadsTo(int view, Runnable action) {
        // The screen is taken before the action, so the last check can require a new screen object
        // even when the view id does not change.
        BaseScreen before = GameManager.currentCanvas;
        GameRun.mark();
        action.run();
        GameRun.waitPrinted("Changing view to " + view);
        GameRun.shows(view);
        assertNotSame(before, GameManager.currentCanvas);
    }

    static void swipe(int direction) {
        // A swipe of magnitude 2000 followed by 50 frames gives the world strip time to settle on
        // its new card.
        GameRun.run(() -> GameManager.instance.handleSwipe(direction, 2000));
        GameRun.frames(50);
    }

    @Test
    void episodesOpenTheirWorldsAndBackReturnsToMenu() {
        GameRun.start();
        // Each pair is an episode card's x, at y 269, and the view that card must open.
        int[][] episodes = {{160, 606}, {400, 609}, {640, 614}};
        for (int e = 0; e < 3; e++) {
            GameRun.open(613);
            GameRun.tap(episodes[e][0], 269);
            GameRun.shows(episodes[e][1]);
            // selectedEpisode counts from 1 while the loop index counts from 0.
            assertEquals(e + 1, EpisodeSelectScreen.selectedEpisode);
        }
        GameRun.open(613);
        GameRun.key(Input.Keys.ESCAPE);
        GameRun.shows(601);
        GameRun.open(613);
        GameRun.tap(20, 20);
        GameRun.shows(601);
        GameRun.open(613);
        GameRun.drag(700, 200, 100, 200); // scrolls the row, which settles at its end; opens nothing
        GameRun.frames(90);
        assertEquals(613, GameManager.currentCanvasId);
        GameRun.tap(400, 269); // episode 3 now sits where episode 2 was
        GameRun.shows(614);
    }

    static Sprite episode(int i) {
        // Reads the current screen's buttons list; the cast expects it to hold Sprites.
        return ((ObjectList<Sprite>) InfoJobsTest.state("buttons")).get(i);
    }

    @Test
    void keyModeArrowsLetGoOffTheArrowAndTheRowSettlesAfterAKeyPress() {
        GameRun.start();
        GameRun.open(613);
        GameRun.key(Input.Keys.RIGHT); // key mode: the arrows show; the focus moves to episode 2
        GameRun.drag(744, 432, 600, 440); // the forward arrow, let go off it
        GameRun.frames(120);
        assertEquals(770, episode(3).getRight(), 10, "the row stops at its right margin");
        GameRun.key(Input.Keys.RIGHT);
        GameRun.key(Input.Keys.RIGHT);
        GameRun.key(Input.Keys.ENTER); // episode 4, coming soon: opens nothing
        GameRun.press(48, 432); // the back arrow, held
        GameRun.frames(40);
        GameRun.release(48, 432);
        GameRun.frames(120);
        // Entering the coming-soon episode and pressing the back arrow must both leave the episode
        // screen open.
        assertEquals(613, GameManager.currentCanvasId);
        assertEquals(35, episode(0).getLeft(), 5, "the row settles back at its left margin");
    }

    @Test
    void worldsAreBrowsedByArrowsKeysAndSwipes() {
        openWith(606, 12); // worlds 1-3 open; the strip starts on world 3
        swipe(119); // to world 2
        GameRun.tap(20, 450); // the left arrow: world 1
        GameRun.frames(50);
        GameRun.key(Input.Keys.RIGHT); // world 2
        GameRun.frames(50);
        // world is reset, so the assertion can only pass if opening a level sets it.
        GameplayScreen.world = 0;
        GameRun.tap(400, 200);
        tapLevel(1);
        // From world 3, the swipe goes to 2, the left arrow to 1 and RIGHT back to 2, so the grid
        // opened is world 2's.
        assertEquals(2, GameplayScreen.world);
        GameRun.shows(602);
    }

    @Test
    void unlockedWorldsGridStartsItsLevelAndLockedWorldPlaysTheLockedSound() {
        GameRun.start();
        // Sound must be on for the locked sound to be recorded.
        GameRun.run(() -> GameMain.soundEnabled = true);
        for (int view : VIEWS) {
            // A new recording for each view, so that a sound from an earlier view cannot satisfy
            // the check.
            List<String> sounds = GameRun.recordSounds();
            openWith(view, 1);
            GameRun.key(Input.Keys.RIGHT);
            GameRun.frames(50);
            GameRun.tap(400, 200);
            assertTrue(sounds.contains("lockedLevel.ogg"), view + ": locked world 2 plays the locked sound");
            GameRun.key(Input.Keys.LEFT);
            GameRun.frames(50);
            GameRun.tap(400, 200);
            GameplayScreen.world = GameplayScreen.level = 0;
            tapLevel(1);
            assertEquals(1, GameplayScreen.world, view + ": world 1's grid is open");
            assertEquals(1, GameplayScreen.level);
            GameRun.shows(602);
        }
        openWith(614, 1);
        GameRun.press(400, 200);
        // A release 6 px right and 3 px down from the press must still count as a tap that opens
        // the grid.
        GameRun.release(406, 203); // a tap whose finger moved a few pixels
        tapLevel(1);
        GameRun.shows(602);
    }

    @Test
    void nextLevelIsBoughtWithFruitsOrSorry() {
        for (int v = 0; v < VIEWS.length; v++) {
            openWith(VIEWS[v], 1);
            // The first unlock costs 50, taking 200 to 150; later, 10 fruits against that same 50
            // leaves a shortfall of 40.
            GameRun.run(() -> PlayerData.setFruitCount(200));
            GameRun.tap(400, 200);
            tapLevel(2);
            GameRun.waitFor("the unlock dialog", DialogManager::isShowing, 5000);
            assertTrue(GameRun.dialogText().contains("Would you like to unlock this level?"));
            GameRun.tap(280, 325);
            assertEquals("2", Storage.get(KEYS[v]), VIEWS[v] + " saves the unlocked count");
            assertEquals(150, PlayerData.getFruitCount());
            GameRun.run(() -> PlayerData.setFruitCount(10));
            tapLevel(3);
            GameRun.waitFor("the sorry message", DialogManager::isShowing, 5000);
            assertTrue(GameRun.dialogText().contains("Sorry you don't have sufficient Fruits need more 40"), GameRun.dialogText());
            // x 400 is the Sorry dialog's OK; the saved count and the fruits must stay as they
            // were.
            GameRun.tap(400, 325);
            assertEquals("2", Storage.get(KEYS[v]));
            assertEquals(10, PlayerData.getFruitCount());
        }
    }

    @Test
    void comingSoonWorldOffersTheOriginalWorlds() {
        openWith(609, 1);
        for (int i = 0; i < 5; i++) {
            GameRun.key(Input.Keys.RIGHT);
            GameRun.frames(50);
        }
        GameRun.tap(400, 200);
        GameRun.waitFor("the coming-soon dialog", DialogManager::isShowing, 5000);
        assertTrue(GameRun.dialogText().startsWith("Coming Soon!"));
        // Yes in the coming-soon dialog opens the original worlds, view 606.
        leadsTo(606, () -> GameRun.tap(280, 325));
    }

    @Test
    void backButtonsAndBackKeyLeaveWorldAndLevelSelect() {
        for (int view : VIEWS) {
            openWith(view, 1);
            leadsTo(601, () -> GameRun.tap(20, 20));
            GameRun.open(view);
            leadsTo(601, () -> GameRun.key(Input.Keys.ESCAPE));
            GameRun.open(view);
            GameRun.tap(400, 200);
            // The arrow from the grid goes back to the world strip, which has the same view id, so
            // leadsTo's new-screen check is what shows that it left.
            leadsTo(view, () -> GameRun.tap(20, 450));
            GameRun.tap(400, 200);
            // Back from the grid goes to the menu only in 606; the other two views reopen
            // themselves.
            leadsTo(view == 606 ? 601 : view, () -> GameRun.key(Input.Keys.ESCAPE));
        }
    }

    @Test
    void promoLinksGoToThePlatform() {
        for (int view : VIEWS) {
            openWith(view, 1);
            GameRun.tap(400, 200);
            GameRun.mark();
            // The promo at the top right of every grid must print the same market link.
            GameRun.tap(720, 40);
            assertTrue(GameRun.printed("openUrl: market://details?id=com.example.jungleadventures2"), view + " promo");
        }
        // The worlds chooser, view 608, has its own promo at (400, 300); only the market: prefix
        // is checked there.
        GameRun.open(608);
        GameRun.mark();
        GameRun.tap(400, 300);
        assertTrue(GameRun.printed("openUrl: market://"));
    }

    @Test
    void worldsChooserLeadsToOriginalNewOrMenu() {
        GameRun.start();
        // Each triple is a tap's x and y and the view that tap must show.
        int[][] taps = {{200, 100, 606}, {600, 100, 609}, {10, 470, 601}};
        for (int[] t : taps) {
            GameRun.open(608);
            GameRun.tap(t[0], t[1]);
            GameRun.shows(t[2]);
        }
    }
}
