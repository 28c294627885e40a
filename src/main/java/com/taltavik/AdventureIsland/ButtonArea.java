/*
 * Tap area shaped by four corner points; through Renderable it reports its centre and bounding
 * size to focus code, but it draws nothing and never hides.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.engine.Vector22;

/**
 * A tap area given by four corners in drawing order (screen px); Vector22.isInside tests a point.
 */
public class ButtonArea implements Renderable {
    public Vector22 c1, c2, c3, c4;

    public ButtonArea(Vector22 c1, Vector22 c2, Vector22 c3, Vector22 c4) {
        this.c1 = c1;
        this.c2 = c2;
        this.c3 = c3;
        this.c4 = c4;
    }

    @Override
    public float getCenterX() {
        // The average of the corners: corners at x 0, 100, 100 and 0 give 50.
        return (c1.x + c2.x + c3.x + c4.x) / 4;
    }

    @Override
    public float getCenterY() {
        return (c1.y + c2.y + c3.y + c4.y) / 4;
    }

    /** Width of the bounding box. */
    @Override
    public float getWidth() {
        // Largest corner x minus smallest, so the result is the same for any corner order; corners
        // at x 10, 90, 80 and 0 give 90.
        return Math.max(Math.max(c1.x, c2.x), Math.max(c3.x, c4.x)) - Math.min(Math.min(c1.x, c2.x), Math.min(c3.x, c4.x));
    }

    /** Height of the bounding box. */
    @Override
    public float getHeight() {
        return Math.max(Math.max(c1.y, c2.y), Math.max(c3.y, c4.y)) - Math.min(Math.min(c1.y, c2.y), Math.min(c3.y, c4.y));
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public void setOpacity(float opacity) {
        // nothing is drawn
    }

    @Override
    public void setVisible(boolean visible) {
        // the focus marks its current target this way; an area stays selectable
    }
}
