/*
 * An axis-aligned box with a min and max on each axis. It is set from a sprite entity's position
 * and the size of its current animation frame, then shrunk on each axis by a percentage.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class Rect {
    /**
     * All bounds start at -1. The width-height constructor leaves them there, so width() and
     * height() then return 0.
     */
    public float maxY = -1;
    public float minY = -1;
    public float maxX = -1;
    public float minX = -1;

    /**
     * Create from a sprite entity
     */
    public Rect(SpineEntity s, int hPercentInset, int vPercentInset) {
        setFromSprite(s, hPercentInset, vPercentInset);
    }

    public Rect(float width, float height) {
    }

    public float width() {
        return maxX - minX;
    }

    public float height() {
        return maxY - minY;
    }

    public void set(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * Each percentage is the total shrink on its axis, with half taken from each side. Width 100
     * with 20 moves minX up 10 and maxX down 10, leaving 80.
     */
    public void inset(int hPercentInset, int vPercentInset) {
        float xd = maxX - minX;
        float yd = maxY - minY;

        minX += (xd * hPercentInset) / 2 / 100;
        maxX -= (xd * hPercentInset) / 2 / 100;
        minY += (yd * vPercentInset) / 2 / 100;
        maxY -= (yd * vPercentInset) / 2 / 100;
    }

    public void setFromSprite(SpineEntity s, int hPercentInset, int vPercentInset) {
        int width = s.animation.getWidth();
        int height = s.animation.getHeight();
        set(s.position.x - width / 2, s.position.x + width / 2, s.position.y - height / 2, s.position.y + height / 2);
        inset(hPercentInset, vPercentInset);
    }

    public String toString() {
        return "Rect: " + minX + "," + maxX + "," + minY + "," + maxY;
    }

    public void draw(PolygonSpriteBatch spriteBatch, SpineEntity s) {
    }
}
