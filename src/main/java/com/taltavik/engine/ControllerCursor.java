/*
 * Keeps one static virtual pointer position that the direction keys nudge by ten pixels, clamped
 * to the screen's edges. It is drawn as a filled dot plus an outline.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Sprite;

/** The virtual pointer that the direction keys move; the select key presses at its position. */
public class ControllerCursor {
    private static final int STEP = 10;
    /**
     * Starts at the screen centre, read from GameManager when this class first loads; a later
     * change to the screen size does not move it.
     */
    public static Vector22 position = new Vector22(GameManager.screenWidth / 2, GameManager.screenHeight / 2);

    /** Moves the cursor with the direction codes 114 up, 115 down, 116 left, 117 right, inside the screen. */
    public static void onKeyPressed(int key) {
        switch (key) {
            case 114:
                position.y = Math.max(0, position.y - STEP);
                break;
            case 115:
                position.y = Math.min(GameManager.screenHeight, position.y + STEP);
                break;
            case 116:
                position.x = Math.max(0, position.x - STEP);
                break;
            case 117:
                position.x = Math.min(GameManager.screenWidth, position.x + STEP);
                break;
        }
    }

    public static void paint(PolygonSpriteBatch g) {
        // The 8x8 fill is offset by 4 on each axis so that it sits centred on position.
        Sprite.fillRect(g, position.x - 4, position.y - 4, 8, 8, 255, 255, 255, 255);
        Sprite.drawRect(g, position.x, position.y, 14, 14);
    }
}
