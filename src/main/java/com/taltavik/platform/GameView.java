/*
 * Hosts the game under libGDX: create builds the shared objects in order, render steps the game at
 * a fixed rate and then draws, and pause, resume and resize are passed on to the game, the music
 * and the two viewports. Game logic runs only in whole 1/60 s steps taken from an accumulator,
 * while painting happens once per frame with the frame's time. One batch serves two passes, the
 * world camera first and the UI camera second, so the GUI and dialogs cover the world.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.CameraManager;
import com.taltavik.engine.GameManager;

/**
 * The application host: builds the game, steps it at a fixed 60 Hz, paints the world pass then the
 * GUI pass (dialogs on top) in a virtual 800x480 y-down screen, and hands on pause and resume.
 */
public class GameView extends ApplicationAdapter {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;
    private static final float STEP = 1 / 60f;

    /**
     * Set by create; other classes reach the batch through it, as Sprite.resetColor does.
     */
    public static GameView instance;

    /**
     * The batch everything is drawn with.
     */
    public PolygonSpriteBatch batch;
    public InputManager input;

    /**
     * Frame time not yet spent on game steps; always below STEP once render's loop ends.
     */
    private float accumulator;

    public int getWidth() {
        return WIDTH;
    }

    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public void create() {
        instance = this;
        // The thread create runs on, recorded before any game object is built.
        AssetLoader.glThread = Thread.currentThread();
        batch = new PolygonSpriteBatch();
        input = new InputManager();
        AppContext.instance = new AppContext();
        AppContext.instance.controllerManager = input;
        // The session's start values (sound on), as the game's host sets them before the game starts.
        com.taltavik.AdventureIsland.GameMain.resetGameState();
        new GameManager();
        GameManager.instance.initialise();
        // Sizes both viewports to the current window; it reads GameManager.cameraManager, so it
        // runs only after the game manager is created.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void resize(int width, int height) {
        // A size of 0 (no window to show the game in) leaves the screen at the game's 800x480.
        if (width <= 0 || height <= 0) {
            width = WIDTH;
            height = HEIGHT;
        }
        GameManager.cameraManager.worldViewport.update(width, height);
        GameManager.cameraManager.uiViewport.update(width, height);
    }

    @Override
    public void render() {
        // Capped at 0.25 s, so a long stall runs at most 15 steps rather than catching up on all
        // of it; e.g. a 0.04 s frame runs 2 steps and carries about 0.0067 s.
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.25f);
        accumulator += delta;
        while (accumulator >= STEP) {
            GameManager.instance.update();
            // Clears the press flag after each step, so a touch press is seen by one update only.
            input.endFrame();
            accumulator -= STEP;
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        CameraManager helper = GameManager.cameraManager;
        helper.worldViewport.apply();
        batch.setProjectionMatrix(helper.worldCamera.combined);
        batch.begin();
        // Painting gets the real (capped) frame time, not STEP.
        GameManager.instance.paint(batch, delta);
        batch.end();
        helper.uiViewport.apply();
        batch.setProjectionMatrix(helper.uiCamera.combined);
        batch.begin();
        GameManager.instance.paintGUI(batch);
        DialogManager.paint(batch);
        batch.end();
    }

    @Override
    public void pause() {
        GameManager.instance.pause();
        MusicManager.instance.pause();
    }

    @Override
    public void resume() {
        GameManager.instance.resume();
        MusicManager.instance.resume();
    }

    @Override
    public void dispose() {
        batch.dispose();
    }
}
