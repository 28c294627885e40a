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
        assertEquals(200, PlayerData.getFruitCount());
    }
}
