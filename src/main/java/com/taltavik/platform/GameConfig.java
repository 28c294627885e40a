/*
 * Logs that defaults are in use, and getString returns the caller's default for any key, so every
 * setting is whatever the caller passes.
 */
package com.taltavik.platform;

/**
 * Remote game settings. No remote-config service is reachable here, so every value is the default the
 * caller passes, as when the game cannot reach its remote config.
 */
public class GameConfig {

    public static void load() {
        Log.print("GameConfig: no remote config, defaults in use");
    }

    public static String getString(String key, String def) {
        return def;
    }
}
