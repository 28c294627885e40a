package com.taltavik.engine;

/** Engine-wide drawing state. */
public class ScreenState {
    /** The font of the engine's own texts (drawn while no screen is open); loaded by Bootstrap. */
    public static GameFont defaultFont;
}
