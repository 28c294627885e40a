/*
 * Starts the desktop build: an LWJGL3 window sized from GameView.WIDTH and HEIGHT, limited to 60
 * frames per second while in the foreground, with GameView as the application.
 */
package com.taltavik.platform;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start: the game host in an 800x480 window.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Adventure Island");
        config.setWindowedMode(GameView.WIDTH, GameView.HEIGHT);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GameView(), config);
    }
}
