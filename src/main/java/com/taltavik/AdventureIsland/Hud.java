/*
 * Draws the gameplay overlay each frame from the player's health, the GameplayScreen's lives and
 * checkpoints, and the static fruit and stone counters that other code pushes in. The touch
 * buttons are fixed squares: draw paints them and buttonAt maps a touch point to the same index
 * constants. All text waits on GameMain.gameplayFont, so only the health squares and button
 * squares show when it is null.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameFont;
import com.taltavik.platform.Sprite;

/**
 * The gameplay HUD: health, lives, the fruit and stone counters, checkpoints, and the touch
 * buttons (move, throw, jump, pause). The counters show what was last pushed to them.
 */
public class Hud {
    /**
     * These indices select both the BUTTONS row and the LABELS entry, so the three must stay in
     * the same order.
     */
    static final int LEFT = 0, RIGHT = 1, THROW = 2, JUMP = 3, PAUSE = 4;
    private static final String[] LABELS = {"<", ">", "O", "^", "II"};
    /** x, y, size of each button, in the 800 x 480 screen. */
    private static final int[][] BUTTONS = {{16, 384, 80}, {112, 384, 80}, {608, 384, 80}, {704, 384, 80}, {744, 8, 48}};

    static int fruits, stones;

    /** The fruit count shown; harmless outside gameplay. */
    public static void updateFruitCount(int count) {
        fruits = count;
    }

    /** The stone count shown. */
    public static void setStoneCount(int count) {
        stones = count;
    }

    /** The button at x, y, or -1. */
    static int buttonAt(int x, int y) {
        for (int i = 0; i < BUTTONS.length; i++) {
            int[] b = BUTTONS[i];
            // Ranges are half-open: LEFT covers x 16 to 95, so x 100, y 400 falls in the gap
            // before RIGHT and returns -1.
            if (x >= b[0] && x < b[0] + b[2] && y >= b[1] && y < b[1] + b[2]) return i;
        }
        return -1;
    }

    static void draw(PolygonSpriteBatch g, GameplayScreen screen) {
        Renderer health = GameplayScreen.player.renderer;
        // One 18 px square per point of maxHealth, 22 px apart from x 10; squares below the
        // current health are red and the rest grey, so 7 max with 4 health gives four red and
        // three grey.
        for (int i = 0; i < health.maxHealth; i++) {
            boolean full = i < health.health;
            Sprite.fillRect(g, 10 + i * 22, 10, 18, 18, full ? 220 : 70, full ? 30 : 70, full ? 40 : 70, 255);
        }
        GameFont font = GameMain.gameplayFont;
        if (font != null) {
            // Store item 11 (persistFlag) shows "unlimited" instead of the pushed stone count.
            String stoneText = PlayerData.persistFlag ? "unlimited" : "" + stones;
            font.drawString("Lives " + screen.lives, g, 10, 34, 255, 255, 255, 255, 1f);
            font.drawString("Fruits " + fruits, g, 10, 34 + font.getLineHeight(), 255, 230, 80, 255, 1f);
            font.drawString("Stones " + stoneText, g, 10, 34 + 2 * font.getLineHeight(), 200, 200, 200, 255, 1f);
            font.drawString("Checkpoints " + screen.checkpoints, g, 10, 34 + 3 * font.getLineHeight(), 120, 220, 255, 255, 1f);
        }
        for (int i = 0; i < BUTTONS.length; i++) {
            int[] b = BUTTONS[i];
            Sprite.fillRect(g, b[0], b[1], b[2], b[2], 255, 255, 255, 70);
            if (font != null) {
                // Centres the label in its square: an 80 px button and a 20 px wide label put the
                // text 30 px in.
                font.drawString(LABELS[i], g, b[0] + (b[2] - font.getStringWidth(LABELS[i])) / 2f, b[1] + (b[2] - font.getLineHeight()) / 2f, 255, 255, 255, 200, 1f);
            }
        }
    }
}
