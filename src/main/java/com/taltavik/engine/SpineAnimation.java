/*
 * Adapts a Spine renderer to the AnimationBase contract. setAnimation forwards the id and whether
 * to loop. update moves the skeleton to the entity before stepping it. Width and height come from
 * the skeleton's current bounds. The renderer is disposed together with this animation.
 */
package com.taltavik.engine;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.taltavik.platform.HudRenderer;

/**
 * Animation of a SpineEntity played by a Spine renderer. A finished non-looping animation reaches
 * the entity through the renderer's listener.
 */
public class SpineAnimation extends AnimationBase {
    private final Vector2 boundsOffset = new Vector2();
    private final Vector2 boundsSize = new Vector2();
    private final FloatArray boundsTemp = new FloatArray();

    public SpineAnimation(SpineEntity owner, HudRenderer renderer) {
        this.entity = owner;
        this.spineRenderer = renderer;
        // -1 means nothing has been set yet, so any first id other than -1 reaches the renderer.
        this.currentAnimation = -1;
    }

    @Override
    public void setAnimation(int id, boolean loop, int times) {
        // As for frame rows: the same animation restarts only when loop is asked.
        if (currentAnimation != id || loop) {
            // Only the sign of times matters here: a negative count asks the renderer to loop, and
            // any other value does not.
            spineRenderer.setAnimation(id, times < 0);
        }
        currentAnimation = id;
    }

    /**
     * Places the skeleton at the entity's position, then advances it one step.
     */
    @Override
    public void update() {
        // Positioned before stepping, so the skeleton is posed at this tick's entity position.
        spineRenderer.skeleton.setPosition(entity.position.x, entity.position.y);
        spineRenderer.update();
    }

    @Override
    public int getWidth() {
        // Bounds are computed from the current pose on each call, reusing the vector fields
        // instead of allocating new ones.
        spineRenderer.skeleton.getBounds(boundsOffset, boundsSize, boundsTemp);
        return (int) boundsSize.x;
    }

    @Override
    public int getHeight() {
        spineRenderer.skeleton.getBounds(boundsOffset, boundsSize, boundsTemp);
        return (int) boundsSize.y;
    }

    @Override
    public void dispose() {
        spineRenderer.dispose();
    }
}
