/*
 * Wraps one libGDX Preferences file, opened on first use under the name in the system property
 * taltavik.prefs, or AdventureIsland by default. All access holds the class lock, and each save
 * persists at once.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The persistent key/value store: libGDX Preferences named by the system property taltavik.prefs.
 */
public class Storage {
    private static Preferences prefs;

    private static Preferences prefs() {
        if (prefs == null) {
            prefs = Gdx.app.getPreferences(System.getProperty("taltavik.prefs", "AdventureIsland"));
        }
        return prefs;
    }

    /**
     * The stored value, or null.
     */
    public static synchronized String get(String key) {
        // contains is checked first, so a missing key gives null rather than a Preferences
        // default.
        return prefs().contains(key) ? prefs().getString(key) : null;
    }

    /**
     * The stored value, or def.
     */
    public static synchronized String load(String key, String def) {
        return prefs().contains(key) ? prefs().getString(key) : def;
    }

    /**
     * Stores and flushes at once.
     */
    public static synchronized void save(String key, String value) {
        prefs().putString(key, value);
        prefs().flush();
    }
}
