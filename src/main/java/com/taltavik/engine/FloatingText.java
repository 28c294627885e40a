/*
 * Holds a list of short-lived texts. showColored records each text's position, per-update
 * velocity, colour, scale and lifetime. update moves the texts and counts down their time, and
 * draw renders them with the gameplay font. Every method that touches the list is synchronized, so
 * another thread can add texts while the game loop updates and draws.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.GameMain;

import java.util.ArrayList;

/**
 * Short texts that drift from a screen point one step of dir per update and fade out: rewards,
 * prices and warnings over the world. show may be called from any thread.
 */
public class FloatingText {
    private static final int FADE_MS = 500;

    private static class Text {
        String text;
        float x, y, dx, dy, scale;
        int r, g, b, msLeft;
    }

    private final ArrayList<Text> texts = new ArrayList<>();

    public void show(String text, int ms, Vector22 pos, Vector22 dir) {
        showColored(text, ms, pos, dir, 255, 255, 255, 1f);
    }

    public synchronized void showColored(String text, int ms, Vector22 pos, Vector22 dir, int r, int g, int b, float scale) {
        Text t = new Text();
        t.text = text;
        t.msLeft = ms;
        t.x = pos.x;
        t.y = pos.y;
        t.dx = dir.x;
        t.dy = dir.y;
        t.r = r;
        t.g = g;
        t.b = b;
        t.scale = scale;
        texts.add(t);
    }

    public synchronized void update() {
        // Walks backwards so that removing index i does not skip the following text.
        for (int i = texts.size() - 1; i >= 0; i--) {
            Text t = texts.get(i);
            t.x += t.dx;
            t.y += t.dy;
            // Each update counts as one frame at 60 per second, and integer division makes that 16
            // ms; a 1000 ms text is therefore gone after 63 updates.
            t.msLeft -= 1000 / 60;
            if (t.msLeft <= 0) texts.remove(i);
        }
    }

    public synchronized void draw(PolygonSpriteBatch batch) {
        GameFont font = GameMain.gameplayFont;
        // Nothing is drawn until the gameplay font exists, but texts keep ageing in update.
        if (font == null) return;
        for (Text t : texts) {
            // Alpha stays full until the last 500 ms and then falls linearly: with 250 ms left it
            // is 255 * 250 / 500 = 127.
            int alpha = 255 * Math.min(t.msLeft, FADE_MS) / FADE_MS;
            font.drawString(t.text, batch, t.x, t.y, t.r, t.g, t.b, alpha, t.scale);
        }
    }

    public synchronized void clear() {
        texts.clear();
    }
}
