package com.taltavik.platform;

/**
 * Listener of a Spine or frame animation: finished animations and Spine events.
 */
public interface InputListener {

    /**
     * A non-looping animation finished (or a looping one ended a loop).
     *
     * @param animationId DialogManager.getId of the animation name, or the frame animation index
     */
    void onAnimationComplete(int animationId);

    /**
     * A Spine event fired.
     */
    void onEvent(int intValue, float floatValue, String stringValue);
}
