/*
 * Static flags and the floating-text layer shared by every entity. EntityManager clears and reads
 * removalPending around each entity's update.
 */
package com.taltavik.engine;

/**
 * Gameplay state shared across the entities: the floating-text layer and the cross-entity flags.
 */
public class GameWorld {
    public static final FloatingText floatingText = new FloatingText();
    /** The prize actor asks gameplay to pause and offer a reward video. */
    public static volatile boolean pauseRequested;
    /** Set by an entity during its update so that EntityManager removes it. */
    public static boolean removalPending;
    /** The splash screen has been closed. */
    public static boolean splashFinished;
}
