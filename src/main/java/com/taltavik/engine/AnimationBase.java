/*
 * Defines the shared state and contract for an entity's animation. Subclasses implement
 * setAnimation, update and the size queries. Frame-row setup and dispose do nothing by default, so
 * a Spine-driven subclass can ignore them. Owners and subclasses read and write the public fields
 * directly; SpineAnimation, for example, keeps currentAnimation as the last id passed to
 * setAnimation.
 */
package com.taltavik.engine;

import com.taltavik.platform.AnimationFrame;
import com.taltavik.platform.HudRenderer;

/** The animation of a SpineEntity: rows of frames (FrameAnimation) or a Spine skeleton (SpineAnimation). */
public abstract class AnimationBase {
    /** Frame rows, one per animation (frame animations only). */
    public AnimationFrame[][] frames;
    /** Index (frames) or id (Spine) of the playing animation. */
    public int currentAnimation;
    /**
     * Position within the current frame row; SpineAnimation never touches it.
     */
    public int currentFrame;
    /** Remaining loops; -1 = forever. */
    public int loopCount;
    /** The owner, told through onAnimationComplete when a counted animation ends. */
    public SpineEntity entity;
    /** The Spine renderer (null for frame animations). */
    public HudRenderer spineRenderer;

    /** Starts an animation; times = -1 loops forever; loop = restart it if it is already playing. */
    public abstract void setAnimation(int index, boolean loop, int times);

    /** Advances one tick. */
    public abstract void update();

    /**
     * Pixel size of what is playing now; SpineAnimation measures the skeleton's bounds again on
     * every call.
     */
    public abstract int getWidth();

    public abstract int getHeight();

    /** Adds a frame row (frame animations only). */
    public void setFrames(com.taltavik.platform.Sprite[] images, int frameDelay) {
    }

    /** Adds a pre-built frame row (frame animations only). */
    public void setAnimationFrames(AnimationFrame[] frameRow, int frameDelay) {
    }

    public void dispose() {
    }
}
