package com.taltavik.engine;

import com.taltavik.AdventureIsland.ButtonArea;
import com.taltavik.AdventureIsland.Renderable;
import com.taltavik.platform.Sprite;

/** Position with a box size and a centre offset that can be used as a render target. */
public class Vector22 implements Renderable {
    public static final Vector22 ZERO = new Vector22(0, 0);
    /** boxWidth/boxHeight: the box size; centerOffsetX/Y: the offset from (x, y) to the box centre. */
    public float boxHeight;
    public float centerOffsetY;
    public float y;
    public float boxWidth;
    public float centerOffsetX;
    public float x;
    /** True while the point is not drawn, so it can't be selected. */
    public boolean hidden;

    @Override
    public String toString() {
        return "x: " + x +" y: "+y ;

    }
    public Vector22(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The default position is (1, 1), not the origin.
     */
    public Vector22() {
        this.y = 1f;
        this.x = 1f;
    }

    /**
     * Takes the selection box size from the sprite. cornerAnchored: (x, y) is the sprite's drawn
     * top-left corner; otherwise it is the sprite's centre.
     */
    public void attachSprite(Sprite sprite, boolean cornerAnchored) {
        boxWidth = sprite.getWidth();
        boxHeight = sprite.getHeight();
        centerOffsetX = cornerAnchored ? boxWidth / 2 : 0;
        centerOffsetY = cornerAnchored ? boxHeight / 2 : 0;
    }

    /**
     * This is the magnitude of the position only; box size and centre offset are ignored.
     */
    public float length() {
        return (float) Math.sqrt(x * x + y* y);
    }


    public static Vector22 subtract(Vector22 u1, Vector22 u2) {
        return new Vector22(u1.x - u2.x, u1.y - u2.y);
    }

    /** True when p lies inside the four-corner quad of the area (corners in drawing order). */
    public static boolean isInside(Vector22 p, ButtonArea area) {
        Vector22[] c = {area.c1, area.c2, area.c3, area.c4};
        boolean inside = false;
        for (int i = 0, j = c.length - 1; i < c.length; j = i++) {
            if ((c[i].y > p.y) != (c[j].y > p.y)
                    && p.x < (c[j].x - c[i].x) * (p.y - c[i].y) / (c[j].y - c[i].y) + c[i].x) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Override
    public float getCenterX(){
        // Truncated to a whole number: x 3.7 with centerOffsetX 2 gives 5.0.
        return (int) (x+centerOffsetX);
    }

    @Override
    public float getCenterY(){
        return (int) (y+centerOffsetY);
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setOpacity(float opacity) {
        //nothing, no opacity
    }

    @Override
    public void setVisible(boolean v) {
        //nothing.
    }

    @Override
    public float getWidth() {
        return boxWidth;
    }

    @Override
    public float getHeight() {
        return boxHeight;
    }

}
