/*
 * Base for level backgrounds: a subclass sets its scrolling layers and optional music track and
 * implements the per-frame update, layer scroll, draw and dispose.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.ScrollingLayer;
import com.taltavik.platform.SoundTrack;

/**
 * The scenery of a level: parallax layers and music. Its update and draw run the whole world each
 * frame (player, map, entities); GameplayScreen plays, pauses and stops the music.
 */
public abstract class Background {
    protected int id;
    protected ScrollingLayer[] layers;
    /**
     * May stay null; GameplayScreen checks it before playing or pausing.
     */
    protected SoundTrack music;

    protected Background() {
    }

    public abstract void update();

    /** Moves the layers with the map scroll. */
    public abstract void scroll(float velX, float velY);

    public abstract void draw(PolygonSpriteBatch batch);

    public abstract void dispose();
}
