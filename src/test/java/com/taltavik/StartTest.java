/*
 * Starts the game and checks the first-run state. The splash must have lasted over 3.5 s and the
 * menu, view 601, must be showing. Product 202 must have its cached price label, the player must
 * hold 200 fruits and the launch counter must be stored as 0.
 */
package com.taltavik;

import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.Storage;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The splash shows for 4 s, then the main menu, with a first run's prices, fruits and launch count. */
class StartTest {
    @Test
    void splashLeadsToMenuWithTheFirstRunState() {
        GameRun.start();
        assertTrue(GameRun.splashMillis > 3500, "the splash showed " + GameRun.splashMillis + " ms");
        assertEquals(601, GameManager.currentCanvasId);
        assertEquals(" 1 USD", StoreManager.getPriceText(202)); // read from the cached product details
        assertEquals(200, PlayerData.getFruitCount());
        assertEquals("0", Storage.get("launchCount"));
    }
}
