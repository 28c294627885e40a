package com.taltavik;

import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.Storage;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** J1: the splash gives way to the main menu, with prices, progress and skin loaded. */
class StartTest {
    @Test
    void splashLeadsToMenuWithStateLoaded() {
        GameRun.start();
        assertEquals(601, GameManager.currentCanvasId);
        assertNotNull(Storage.get("fruit_pack_1"));
        assertEquals("0", Storage.get("launchCount"));
        // The stored count is loaded (other tests in this run may have changed it); a first run has 200.
        assertEquals(Integer.parseInt(Storage.load("STORE_FRUIT_COUNT", "200")), PlayerData.getFruitCount());
    }
}
