/*
 * Builds a world camera and a UI camera, both with y pointing down, and picks one viewport type
 * for both from the window's width-to-height ratio. It also runs a vertical shake of the world
 * camera on a background thread. The shake thread and applyCamera share the offset vector and the
 * zoom and rotation fields. Because applyCamera adds offset and rotation to the camera each time
 * it runs, offset holds a step to move by, not a position.
 */
package com.taltavik.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.AdventureIsland.TrigMath;
import com.taltavik.platform.DialogManager;

public class CameraManager {

    public OrthographicCamera uiCamera;
    public final float unitScale = 1f;

    /**
     * The scale/zoom level of the camera
     */
    public float zoom;

    /**
     * The rotation angle in degree of the camera
     */
    public float rotation;

    public final float scaleHigh = 1.1f;
    public final float aspectWide = 2.33f;

    public final float aspectMid = 2.17f;
    public final float aspectNarrowMid = 2.11f;
    public final float doubleScale = 2;

    public final float scaleMid = 1.78f;
    public final float scaleLow = 1.67f;
    public final float aspectThreshold = 1.5f;

    public final float scaleMinor = 1.33f;
    public final float scaleQuarter = 1.25f;
    boolean isShaking = false;

    /**
     * offset applied to the world camera while shaking
     */
    private Vector2 offset;

    private Batch batch;

    /**
     * The world camera
     */
    public OrthographicCamera worldCamera;

    public Viewport worldViewport;

    public Viewport uiViewport;

    /**
     * Create a new Camera Manager
     *
     * @param batch The batch
     */
    public CameraManager(Batch batch) {
        this.batch = batch;

        zoom = 1f;
        rotation = 0f;
        offset = new Vector2();

        worldCamera = new OrthographicCamera(GameManager.screenWidth, GameManager.screenHeight);
        worldCamera.setToOrtho(true);
        worldCamera.update(false);
        worldCamera.near = -1000;
        worldCamera.far = 1000;

        uiCamera = new OrthographicCamera(GameManager.screenWidth, GameManager.screenHeight);
        uiCamera.setToOrtho(true);
        uiCamera.update(false);

        // The window's pixel ratio picks the viewport type. 1024x768 (1.33) is below 1.5 and gets
        // an ExtendViewport. 2400x1000 (2.4) is above 2.33 and gets fillY. 1920x1080 (1.78) falls
        // between the two and is stretched.
        float screenRatio = (float) Gdx.app.getGraphics().getWidth() / Gdx.app.getGraphics().getHeight();

        if (screenRatio < aspectThreshold) {
            // Because unitScale is 1, the max world width equals the min width.
            worldViewport = new ExtendViewport(GameManager.screenWidth, GameManager.screenHeight, GameManager.screenWidth * unitScale, GameManager.screenHeight, worldCamera);
            uiViewport = new ExtendViewport(GameManager.screenWidth, GameManager.screenHeight, GameManager.screenWidth * unitScale, GameManager.screenHeight, uiCamera);
        } else if (screenRatio > aspectWide) {
            // fillY scales the world to the full window height and keeps its aspect, so the scaled
            // width need not match the window width.
            worldViewport = new ScalingViewport(Scaling.fillY, GameManager.screenWidth, GameManager.screenHeight, worldCamera);
            uiViewport = new ScalingViewport(Scaling.fillY, GameManager.screenWidth, GameManager.screenHeight, uiCamera);
        } else {
            worldViewport = new ScalingViewport(Scaling.stretch, GameManager.screenWidth, GameManager.screenHeight, worldCamera);
            uiViewport = new ScalingViewport(Scaling.stretch, GameManager.screenWidth, GameManager.screenHeight, uiCamera);
        }

        worldCamera.position.set(GameManager.screenWidth / 2, GameManager.screenHeight / 2, 0);
        uiCamera.position.set(GameManager.screenWidth / 2, GameManager.screenHeight / 2, 0);
    }


    /**
     * Shake the camera vertically with the given amplitude and duration
     *
     * @param duration  duration of the shake
     * @param amplitude intensity of the shake
     */
    public void shake(final int duration, final float amplitude) {

        if (isShaking)
            return;

        isShaking = true;

        // Only these two durations call vibrate, with half the duration, so 3000 vibrates for
        // 1500.
        if (duration == 3000 || duration == 1000)
            DialogManager.vibrate(duration / 2);

        new Thread() {
            public void run() {
                long time;
                time = DialogManager.getCurrentTime();
                int sign = -1;
                float total;
                int goal;

                // The first step moves the camera by minus half the amplitude. total adds up every
                // step so that the end can undo them all.
                offset.y = -amplitude / 2;

                total = 0 - amplitude / 2;

                applyCamera();

                DialogManager.sleep(50);

                // goal holds the elapsed time first, then the step. With amplitude 10 and duration
                // 1000: about 50 in, sign is 1 and lerp(10, 0, 0.05) is 9.5, truncated to 9. About
                // 100 in, the step is -9.
                while ((goal = (int) (DialogManager.getCurrentTime() - time)) < duration) {
                    sign *= -1;

                    // the offset fades out over the duration and alternates direction each step
                    goal = (int) (TrigMath.lerp(amplitude, 0, (float) goal / duration) * sign);
                    offset.y = goal;
                    total += goal;

                    applyCamera();

                    DialogManager.sleep(50);
                }

                // Moving by minus the sum undoes the steps. The y position is then also set
                // straight to the screen centre, which corrects any float remainder.
                offset.y = -total;

                applyCamera();
                worldCamera.position.set(worldCamera.position.x, GameManager.screenHeight / 2, worldCamera.position.z);
                offset.y = 0;

                applyCamera();


                isShaking = false;
            }
        }.start();
    }

    /**
     * Apply the camera transform
     */
    private void applyCamera() {
        // With zoom at 2, the camera zoom is 0.5 and half the width and height fill the view. zoom
        // must not be zero. Each call adds offset and rotation again.
        worldCamera.zoom = 1f / zoom;
        worldCamera.translate(offset);
        worldCamera.rotate(rotation);

        worldCamera.update(false);
    }
}
