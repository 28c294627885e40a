/*
 * Receives libGDX input through a multiplexer in which this adapter comes before a gesture
 * detector, translates it, and offers each event to DialogManager before GameManager. Keys become
 * game codes and touches are unprojected into the UI viewport; touch.pressed lasts until endFrame
 * after a game step, while held follows the finger. The active flag tracks whether the last input
 * was a key or a touch.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.taltavik.engine.GameManager;

/**
 * Turns libGDX input into the game's: touches in the 800x480 y-down space, keys as the game's key
 * codes (arrows 114-117, select 23, page down/up 118/119), Escape/Back as the back action, and
 * horizontal flings as swipes (118 next, 119 previous). A shown dialog takes the input first.
 */
public class InputManager extends InputAdapter {
    /**
     * Set by the constructor; the last InputManager built.
     */
    public static InputManager instance;

    /**
     * The state of the touch: pressed in this step, or still held.
     */
    public final Touch touch = new Touch();

    private boolean active;
    /**
     * Reused by unproject, so each returned vector is overwritten by the next call.
     */
    private final Vector2 point = new Vector2();

    public static class Touch {
        boolean pressed;
        boolean held;

        public boolean isPressed() {
            return pressed;
        }

        public boolean isHeld() {
            return held;
        }
    }

    public InputManager() {
        instance = this;
    }

    /**
     * Starts delivering input to the game.
     */
    public void initialize() {
        Gdx.input.setInputProcessor(new InputMultiplexer(this, new GestureDetector(new GestureDetector.GestureAdapter() {
            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                // Only mostly horizontal flings count, and none while a dialog shows; returning
                // false leaves the fling unhandled.
                if (Math.abs(velocityX) <= Math.abs(velocityY) || DialogManager.isShowing()) return false;
                // A leftward fling (negative velocity) is next, 118; e.g. vx -1200, vy 300 calls
                // handleSwipe(118, 1200).
                GameManager.instance.handleSwipe(velocityX < 0 ? 118 : 119, (int) Math.abs(velocityX));
                return true;
            }
        })));
        // Stops the platform from acting on Back itself, so keyDown receives it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Called by the host after each game step.
     */
    void endFrame() {
        // Held is left alone; only the one-step press flag is cleared.
        touch.pressed = false;
    }

    /**
     * There is no game-pad support on this platform.
     */
    public boolean isControllerConnected() {
        return false;
    }

    public boolean isKeyboardConnected() {
        return Gdx.input.isPeripheralAvailable(Input.Peripheral.HardwareKeyboard);
    }

    /**
     * True while the last input came from keys rather than touches.
     */
    public boolean isActive() {
        return active;
    }

    public void reset() {
        active = false;
    }

    // The key whose press a dialog took, or -1.
    private int dialogKey = -1;

    private static int gameKey(int keycode) {
        switch (keycode) {
            case Input.Keys.UP: return 114;
            case Input.Keys.DOWN: return 115;
            case Input.Keys.LEFT: return 116;
            case Input.Keys.RIGHT: return 117;
            case Input.Keys.ENTER:
            case Input.Keys.SPACE: return 23;
            case Input.Keys.PAGE_DOWN: return 118;
            case Input.Keys.PAGE_UP: return 119;
            default: return -1;
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        active = true;
        // Back is offered to the dialog as code 157 first; the game sees it only when no dialog
        // takes it.
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            if (!DialogManager.keyPressed(157)) GameManager.instance.onBackKey();
            return true;
        }
        int key = gameKey(keycode);
        // Unmapped keys return false so the next processor in the multiplexer gets them.
        if (key < 0) return false;
        // Records the physical key, not the game code, and only the latest one, for keyUp to
        // match.
        if (DialogManager.keyPressed(key)) dialogKey = keycode;
        else GameManager.instance.keyPressed(key);
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        int key = gameKey(keycode);
        if (key < 0) return false;
        // The release of a key the dialog took stays with the dialog, even when it has closed.
        if (keycode == dialogKey) dialogKey = -1;
        else if (!DialogManager.isShowing()) GameManager.instance.keyReleased(key);
        return true;
    }

    /**
     * Screen to game space; with no window to show the game in, the point is already in game space.
     */
    private Vector2 unproject(int screenX, int screenY) {
        point.set(screenX, screenY);
        return Gdx.graphics.getHeight() <= 0 ? point : GameManager.cameraManager.uiViewport.unproject(point);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Touch state is set before the dialog check, so it also reflects presses a dialog takes.
        active = false;
        touch.pressed = true;
        touch.held = true;
        Vector2 p = unproject(screenX, screenY);
        if (DialogManager.pointerPressed((int) p.x, (int) p.y)) return true;
        GameManager.instance.pointerPressed(pointer, (int) p.x, (int) p.y);
        // Returning false lets the gesture detector see the touch too, which it needs to detect
        // flings; a touch a dialog takes returns true and stops there.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        touch.held = false;
        Vector2 p = unproject(screenX, screenY);
        if (DialogManager.pointerReleased((int) p.x, (int) p.y)) return true;
        GameManager.instance.pointerReleased(pointer, (int) p.x, (int) p.y);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        Vector2 p = unproject(screenX, screenY);
        // While a dialog shows, drags reach neither the game nor the gesture detector.
        if (DialogManager.isShowing()) return true;
        GameManager.instance.pointerDragged(pointer, (int) p.x, (int) p.y);
        return false;
    }
}
