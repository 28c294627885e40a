/*
 * Keeps an entity's current and maximum health points and, only when built with the frame and fill
 * sprites, eases a BossHealthBar toward their ratio. Each update copies health / maxHealth into
 * the bar's fillRatio before the bar updates, and paint draws the bar; without a bar both do
 * nothing.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.Sprite;

/**
 * Health of an entity. Enemies and the player only keep their points; the boss's bar is drawn
 * through BossHealthBar, its fill eased toward health / maxHealth.
 */
public class HealthBar extends Renderer {
    private BossHealthBar bar;

    public HealthBar(SpineEntity owner, int hp) {
        // Only the points are set, so update and paint do nothing for entities made this way.
        health = maxHealth = hp;
    }

    /**
     * A bar whose frame's top-left is at x, y. BossHealthBar fills vertically and the images give
     * the size, so w, h and vertical only describe it; frame doubles as the border.
     */
    public HealthBar(int x, int y, int w, int h, int maxHp, Sprite frame, Sprite fill, boolean vertical) {
        health = maxHealth = maxHp;
        bar = new BossHealthBar();
        bar.position = new Vector22(x, y);
        // Centres the fill inside the frame: a 100 px wide frame over an 80 px fill puts the fill
        // at x + 10.
        bar.offset = new Vector22(x + (frame.getWidth() - fill.getWidth()) / 2, y + (frame.getHeight() - fill.getHeight()) / 2);
        bar.frameSprite = frame;
        bar.fillSprite = fill;
        bar.borderSprite = frame;
        bar.maxValue = fill.getHeight();
        bar.fillRatio = 1;
    }

    @Override
    public void update() {
        if (bar != null) {
            // Negative health clamps to an empty bar, and a zero maxHealth gives 0 instead of
            // dividing by zero; health 3 of 10 gives 0.3.
            bar.fillRatio = maxHealth > 0 ? Math.max(health, 0) / (float) maxHealth : 0;
            bar.update();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        if (bar != null) bar.draw(g);
    }
}
