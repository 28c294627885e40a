/*
 * Checks the store rules that the store tests rely on, mostly by calling StoreManager directly
 * inside GameRun.run. It covers the purchase status codes for too few fruits and for the top tier,
 * and consumables that stay on sale. It also checks the static priceMultiplier set by a half-price
 * item and an approved real-money combo that grants without a popup. Price labels are checked for
 * products and tiers. priceMultiplier is static, so the test that changes it puts it back.
 */
package com.taltavik;

import com.taltavik.AdventureIsland.Constants;
import com.taltavik.AdventureIsland.GameplayScreen;
import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAPManager;
import com.taltavik.store.popup.PurchasePopup;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The store rules the store jobs rest on: prices and spending, tiers, consumables, the purchase callback. */
class StoreRulesTest {

    @Test
    void tooFewFruitsBuyNothing() {
        GameRun.start();
        GameRun.run(() -> {
            StoreManager.StoreItem invisibility = StoreManager.getItem(10);
            int level = invisibility.getCurrentTier();
            // The fruits are set one short of the next price.
            PlayerData.setFruitCount(invisibility.getNextPrice() - 1);
            // -2 is the status for too few fruits; completePurchase then takes nothing and keeps
            // the tier.
            assertEquals(-2, StoreManager.getPurchaseStatus(10));
            StoreManager.completePurchase(10, null);
            assertEquals(invisibility.getNextPrice() - 1, PlayerData.getFruitCount());
            assertEquals(level, invisibility.getCurrentTier());
        });
    }

    @Test
    void theTopTierHasNoPriceAndIsNotSoldAgain() {
        GameRun.start();
        GameRun.run(() -> {
            StoreManager.StoreItem jinnie = StoreManager.getItem(7);
            // Tiers are bought until getNextPrice turns negative, which happens at the top tier.
            PlayerData.setFruitCount(100000);
            while (jinnie.getNextPrice() >= 0) StoreManager.completePurchase(7, null);
            assertEquals(jinnie.getMaxTier() - 1, jinnie.getCurrentTier());
            // At the top tier the status is -1, and another completePurchase takes no fruits.
            assertEquals(-1, StoreManager.getPurchaseStatus(7));
            int fruits = PlayerData.getFruitCount();
            StoreManager.completePurchase(7, null);
            assertEquals(fruits, PlayerData.getFruitCount());
        });
    }

    @Test
    void consumablesStayOnSaleAndGrantEachTime() {
        GameRun.start();
        GameRun.run(() -> {
            PlayerData.setFruitCount(1000);
            // Lives are read with startLives as the default when none is stored.
            int lives = Integer.parseInt(Storage.load(Constants.KEY_LIVES, "" + GameplayScreen.startLives));
            PurchasePopup popup = PurchasePopup.create(17, null);
            StoreManager.purchaseItem(17, popup);
            StoreManager.purchaseItem(17, popup);
            // Two buys at 100 each leave 1000 - 200 = 800 and add two lives, while the level stays
            // -1 so the item stays on sale.
            assertEquals(800, PlayerData.getFruitCount());
            assertEquals("" + (lives + 2), Storage.get(Constants.KEY_LIVES));
            assertEquals(-1, StoreManager.getCurrentLevel(17));
        });
    }

    @Test
    void halfPriceHalvesTheLaterPrices() {
        GameRun.start();
        GameRun.run(() -> {
            int full = StoreManager.getItem(12).getNextPrice();
            PlayerData.setFruitCount(10000);
            try {
                // Item 25 takes all 10000 fruits and halves later prices; finally sets the static
                // multiplier back to 1 for other tests.
                StoreManager.purchaseItem(25, PurchasePopup.create(25, null));
                assertEquals(0, PlayerData.getFruitCount());
                assertEquals(full / 2, StoreManager.getItem(12).getNextPrice());
            } finally {
                StoreManager.StoreItem.priceMultiplier = 1;
            }
        });
    }

    @Test
    void anApprovedComboGrantsItsFruitsAndItemsEvenWithNoPopup() {
        GameRun.start();
        GameRun.run(() -> {
            PlayerData.setFruitCount(0);
            // No popup is passed, and the fruits and item 11 stay unchanged until the purchase is
            // approved.
            StoreManager.purchaseItem(207, null);
        });
        GameRun.frames(5);
        assertEquals(0, PlayerData.getFruitCount());
        assertEquals(-1, StoreManager.getCurrentLevel(11));

        assertTrue(IAPManager.approvePurchase("combo_pack_1"));
        GameRun.frames(5);
        assertEquals(2000, PlayerData.getFruitCount());
        assertEquals(-1, StoreManager.getPurchaseStatus(3)); // bladee owned
        assertEquals(-1, StoreManager.getPurchaseStatus(11)); // unlimited stones
        assertTrue(PlayerData.persistFlag);
        assertEquals("TRUE", Storage.get("ADS_REMOVED"));
    }

    @Test
    void priceLabelsComeFromTheProductDetailsAndTheTiers() {
        GameRun.start();
        // Real-money items show their product-details text, 206 shows Free, and a fruit item shows
        // its next price.
        assertEquals(" 1.99 USD", StoreManager.getPriceText(207));
        assertEquals(" 1 USD", StoreManager.getPriceText(202));
        assertEquals("Free", StoreManager.getPriceText(206));
        assertEquals("" + StoreManager.getItem(36).getNextPrice(), StoreManager.getPriceText(36));
    }
}
