package com.taltavik.platform;

/**
 * Remote game settings: a value set as a system property of the same key, else the default.
 */
public class GameConfig {

    /**
     * No remote service here; the values come from system properties, read on each call.
     */
    public static void load() {
        Log.print("GameConfig: values from system properties");
    }

    public static String getString(String key, String def) {
        return System.getProperty(key, def);
    }
}
