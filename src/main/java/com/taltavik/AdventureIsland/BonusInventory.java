/*
 * Copies the stored checkpoint count, with "0" as the fallback, into PlayerData.bonusCount; a
 * non-numeric stored value makes parseInt throw.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.platform.Storage;

/**
 * The player's stored bonus stock, read at game start.
 */
public class BonusInventory {

    /** Reads the count of bought checkpoints into PlayerData.bonusCount. */
    public static void init() {
        PlayerData.bonusCount = Integer.parseInt(Storage.load(Constants.KEY_CHECKPOINTS, "0"));
    }
}
