/*
 * Gives the target selector each focusable element's centre, size and hidden state, plus setters
 * for opacity and visibility.
 */
package com.taltavik.AdventureIsland;

/** Something the target selector can focus: a box with a centre, a size and a visibility. */
public interface Renderable {
    float getCenterX();

    float getCenterY();

    float getWidth();

    float getHeight();

    boolean isHidden();

    void setOpacity(float opacity);

    void setVisible(boolean visible);
}
