/*
 * Drives the character pick and the store by touch and keys through GameRun. It checks what each
 * action saves in Storage and which page CharacterSelectScreen2.currentState points at. tapCard
 * and buy wait long enough for the card press and the purchase popup. Purchases with fruits are
 * checked against the fruit count and saved tiers, and purchases with money stay unpaid until
 * IAPManager approves them. visit and firstItemX read the store's page state and its row scroll.
 */
package com.taltavik;

import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.engine.SpineSprite;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAPManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The character pick (615) and the store (612), driven by touches. */
class StoreJobsTest {
    // the palette card's press (0.5 s) and the purchase popup's entry (0.5 s)
    static void tapCard(int x, int y) {
        GameRun.tap(x, y);
        // 75 frames cover both of the half-second waits named above before the caller acts again.
        GameRun.frames(75);
    }

    // the popup's buy box (popUps skeleton at the screen centre, scale 1.2)
    static void buy() {
        GameRun.tap(300, 355);
        // 45 frames let the purchase complete and any result dialog appear before the caller
        // checks.
        GameRun.frames(45);
    }

    @Test
    void pickOwnedCharacterSavesItAndOpensEpisodes() {
        GameRun.start();
        GameRun.run(() -> {
            // Robo is raised one tier only when its level is below 0, so it is owned whatever
            // earlier tests left.
            if (StoreManager.getCurrentLevel(2) < 0) StoreManager.getItem(2).upgradeTier();
        });
        GameRun.open(615);
        tapCard(220, 260); // robo
        GameRun.shows(613);
        assertEquals("ROBO", Storage.get("PLAYER_SKIN_STORAGE"));
    }

    @Test
    void buyCharacterWithFruits() {
        GameRun.start();
        GameRun.run(() -> PlayerData.setFruitCount(3500));
        GameRun.open(615);
        tapCard(580, 260); // santa, 3000
        buy();
        GameRun.shows(613);
        // 3500 - 3000 leaves 500, and the bought item is saved at tier 0.
        assertEquals(500, PlayerData.getFruitCount());
        assertEquals("0", Storage.get("STORE_ITEM_33"));
        assertEquals("SANTA", Storage.get("PLAYER_SKIN_STORAGE"));

        GameRun.run(() -> PlayerData.setFruitCount(100));
        GameRun.open(615);
        tapCard(740, 260); // hazel, 3000
        buy();
        assertTrue(DialogManager.isShowing());
        assertTrue(GameRun.dialogText().startsWith("Sorry"));
        GameRun.tap(280, 325); // Yes: the fruit packs page
        GameRun.frames(5);
        assertSame(CharacterSelectScreen2.removeAdsState, CharacterSelectScreen2.currentState);
        assertEquals(100, PlayerData.getFruitCount());
        // The declined purchase saves nothing under STORE_ITEM_1, and the fruits stay at 100.
        assertNull(Storage.get("STORE_ITEM_1"));
    }

    // taps a category card of the store's menu, then the page's back button; the menu returns
    static void visit(int x, Object page) {
        GameRun.tap(x, 260);
        GameRun.frames(40);
        assertSame(page, CharacterSelectScreen2.currentState);
        GameRun.tap(20, 20);
        GameRun.frames(40);
        // A null currentState means the category menu is showing again.
        assertNull(CharacterSelectScreen2.currentState);
    }

    @Test
    void moveBetweenStorePagesAndBack() {
        GameRun.start();
        GameRun.open(612);
        visit(70, CharacterSelectScreen2.characterState);
        visit(290, CharacterSelectScreen2.powerUpState);
        visit(510, CharacterSelectScreen2.fruitPackState);
        visit(730, CharacterSelectScreen2.removeAdsState);
        GameRun.tap(290, 260);
        GameRun.frames(40);
        GameRun.key(com.badlogic.gdx.Input.Keys.ESCAPE);
        GameRun.frames(40);
        // ESCAPE on a page returns to the menu just as the back button does.
        assertNull(CharacterSelectScreen2.currentState);
        GameRun.tap(20, 20);
        GameRun.shows(601);
    }

    @Test
    void buyAndUpgradePowerUpsWithFruits() {
        GameRun.start();
        // Magnet, item 6, is raised to level 3 here, so the later buy is its last level.
        GameRun.run(() -> {
            PlayerData.setFruitCount(3000);
            while (StoreManager.getCurrentLevel(6) < 3) StoreManager.getItem(6).upgradeTier();
        });
        // Health's level and price are read first, so the asserts hold whatever tier earlier runs
        // left.
        int level = StoreManager.getCurrentLevel(4), price = StoreManager.getItem(4).getNextPrice();
        GameRun.open(612);
        GameRun.tap(290, 260);
        GameRun.frames(40);
        tapCard(80, 260); // health
        buy();
        assertEquals(3000 - price, PlayerData.getFruitCount());
        assertEquals("" + (level + 1), Storage.get("STORE_ITEM_4"));

        GameRun.run(() -> PlayerData.setFruitCount(2500));
        tapCard(260, 260); // magnet, its last level for 2000
        buy();
        assertEquals(500, PlayerData.getFruitCount());
        // Bought from level 3, magnet is saved at 4 and 2500 - 2000 leaves 500.
        assertEquals("4", Storage.get("STORE_ITEM_6"));
        assertTrue(GameRun.dialogText().contains("maximum level"));
        GameRun.tap(400, 325);

        GameRun.run(() -> PlayerData.setFruitCount(100));
        tapCard(80, 260); // health again, too dear
        buy();
        assertTrue(GameRun.dialogText().startsWith("Sorry"));
        // x 520 closes the Sorry dialog without any sale, so the fruits and health's saved level
        // stay as before.
        GameRun.tap(520, 325);
        assertEquals(100, PlayerData.getFruitCount());
        assertEquals("" + (level + 1), Storage.get("STORE_ITEM_4"));
    }

    @Test
    void fruitPackIsUnpaidUntilApproved() {
        GameRun.start();
        GameRun.run(() -> PlayerData.setFruitCount(100));
        GameRun.open(612);
        GameRun.tap(730, 260); // Fruit Packs
        GameRun.frames(40);
        GameRun.mark();
        tapCard(110, 260); // fruit pack 1
        buy();
        GameRun.frames(30);
        tapCard(290, 260); // fruit pack 2, asked for last
        buy();
        // Both packs are asked for and printed as unpaid, and no fruits are added yet.
        assertTrue(GameRun.printed("purchase requested: fruit_pack_1 (unpaid)"));
        assertTrue(GameRun.printed("purchase requested: fruit_pack_2 (unpaid)"));
        GameRun.frames(30);
        assertEquals(100, PlayerData.getFruitCount());

        // the first product approved gives its own 3000 fruits, not the last one asked for
        assertTrue(IAPManager.approvePurchase("fruit_pack_1"));
        GameRun.frames(10);
        // 100 + 3000 = 3100, which is also saved under STORE_FRUIT_COUNT; the approved pack sets
        // ADS_REMOVED as well.
        assertEquals(3100, PlayerData.getFruitCount());
        assertEquals("3100", Storage.get("STORE_FRUIT_COUNT"));
        assertEquals("TRUE", Storage.get("ADS_REMOVED"));
    }

    @Test
    void fruitPlusButtonOpensRemoveAdsPage() {
        GameRun.start();
        GameRun.open(612);
        // The plus button by the fruit count opens the remove-ads page both from the menu and from
        // a page.
        GameRun.tap(760, 33);
        GameRun.frames(10);
        assertSame(CharacterSelectScreen2.removeAdsState, CharacterSelectScreen2.currentState);
        GameRun.open(612);
        GameRun.tap(290, 260); // Power Ups
        GameRun.frames(40);
        GameRun.tap(760, 33);
        GameRun.frames(10);
        assertSame(CharacterSelectScreen2.removeAdsState, CharacterSelectScreen2.currentState);
    }

    static float firstItemX() {
        try {
            // items is not public, so it is read by reflection, and any reflection failure becomes
            // a test failure.
            java.lang.reflect.Field f = CharacterSelectScreen2.powerUpState.getClass().getDeclaredField("items");
            f.setAccessible(true);
            return ((SpineSprite[]) f.get(CharacterSelectScreen2.powerUpState))[0].getX();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void scrollItemRowsByDragAndArrows() {
        GameRun.start();
        GameRun.open(601); // touch mode, as the menu leaves it
        GameRun.open(612);
        GameRun.tap(290, 260); // Power Ups
        GameRun.frames(40);
        float x = firstItemX();
        // A 300 px drag must move the row more than 100 px without opening a dialog.
        GameRun.drag(600, 260, 300, 260);
        assertTrue(firstItemX() < x - 100, "dragged left");
        assertNull(GameRun.dialogText(), "a drag is not a tap");

        GameRun.open(612);
        GameRun.tap(290, 260);
        GameRun.frames(40);
        GameRun.key(com.badlogic.gdx.Input.Keys.RIGHT); // key mode: the arrows show and work
        x = firstItemX();
        // Holding the next arrow for 30 frames must move the row more than 100 px.
        GameRun.press(744, 432); // next arrow held
        GameRun.frames(30);
        GameRun.release(744, 432);
        float moved = firstItemX();
        assertTrue(moved < x - 100, "next arrow");
        GameRun.press(48, 432); // previous arrow held
        GameRun.frames(10);
        GameRun.release(48, 432);
        assertTrue(firstItemX() > moved, "previous arrow");
        GameRun.drag(500, 260, 450, 260); // key mode too: a drag ends where its finger lifts,
        GameRun.frames(60);
        x = firstItemX();
        GameRun.drag(100, 260, 200, 260); // and the next one starts where its finger lands
        assertTrue(firstItemX() > x, "a later drag follows its finger");
        x = firstItemX();
        GameRun.press(48, 432);
        GameRun.frames(3);
        GameRun.release(48, 432);
        assertTrue(firstItemX() > x, "previous arrow after a drag");
        GameRun.open(612);
        GameRun.tap(290, 260);
        GameRun.frames(40);
        for (int i = 0; i < 5; i++) {
            GameRun.key(com.badlogic.gdx.Input.Keys.RIGHT); // the focus scrolls the row to the items off screen
            GameRun.frames(60);
        }
        x = firstItemX();
        GameRun.drag(300, 260, 600, 260);
        // After the focus has scrolled the row, a 300 px drag must still move it more than 100 px.
        assertTrue(firstItemX() > x + 100, "a finger drags the row again after the focus scrolled it");
        GameRun.open(601);
    }
}
