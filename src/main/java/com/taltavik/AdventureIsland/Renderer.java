/*
 * Abstract holder of an entity's health and maxHealth, which other code reads and writes directly;
 * subclasses supply update and paint.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * The hit points of an entity and the bar that shows them.
 */
public abstract class Renderer {
    public int health;
    public int maxHealth;

    /** Follows health with the bar. */
    public abstract void update();

    public abstract void paint(PolygonSpriteBatch g);
}
