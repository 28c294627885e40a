/*
 * Loads the engine's default font once and registers it with Sprite. A missing font is logged and
 * leaves defaultFont null, so a later initialize call tries again.
 */
package com.taltavik.engine;

import com.taltavik.platform.Log;
import com.taltavik.platform.Sprite;

import java.io.IOException;

/** Engine set-up at the start of the game: the default font that the engine's own texts use. */
public class Bootstrap {

    public static void initialize() {
        if (ScreenState.defaultFont != null) return;
        try {
            ScreenState.defaultFont = new GameFont("fonts/gameplay/fonts");
            Sprite.setFont(ScreenState.defaultFont);
        } catch (IOException e) {
            Log.print("Bootstrap: no default font " + e.getMessage());
        }
    }
}
