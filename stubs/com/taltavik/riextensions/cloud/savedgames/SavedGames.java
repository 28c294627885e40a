package com.taltavik.riextensions.cloud.savedgames;

/**
 * Stand-in for the outside saved-games view: prints what it is asked and opens nothing.
 */
public class SavedGames {

    /** The last request; read by tests. */
    public static String lastRequest;

    public static void showSavedGames() {
        lastRequest = "savedGames";
        System.out.println("[saved games stand-in] show saved games");
    }
}
