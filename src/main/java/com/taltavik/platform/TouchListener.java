/*
 * Two callbacks, each given the engine sprite concerned and returning a boolean to the caller.
 */
package com.taltavik.platform;

import com.taltavik.engine.Sprite;

/**
 * Listener of a touchable engine sprite: its select and deactivate animations finished.
 */
public interface TouchListener {

    boolean onSelect(Sprite s);

    boolean onDeactivate(Sprite s);
}
