package com.taltavik.AdventureIsland;

import com.taltavik.engine.Point;

/** Position with extents and origin that can be used as a render target. */
public class Vector22 implements Renderable {
    public float originY;
    public float extentY;
    public float posY;
    public float originX;
    public float extentX;
    public float posX;

    @Override
    public String toString() {
        return "x: " + posX +" y: "+posY ;

    }
    public Vector22(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * The default position is (1, 1), not the origin.
     */
    public Vector22() {
        this.posY = 1f;
        this.posX = 1f;
    }



    /**
     * This is the magnitude of the position only; extents and origin are ignored.
     */
    public float length() {
        return (float) Math.sqrt(posX * posX + posY* posY);
    }


    public static Vector22 subtract(Vector22 u1, Vector22 u2) {
        return new Vector22(u1.posX - u2.posX, u1.posY - u2.posY);
    }

    public static Vector22 difference(Point v21, Point v22) {
        return new Vector22(v21.x-v22.x, v21.y-v22.y);
    }

    @Override
    public float getMaxX(){
        // Truncated to a whole number: posX 3.7 with extentX 2 gives 5.0.
        return (int) (posX+extentX);
    }

    @Override
    public float getMaxY(){
        return (int) (posY+extentY);
    }

    @Override
    public boolean isStatic() {
        //always false
        return false;
    }

    @Override
    public void setScale(float arg0) {
        //nothing, no scale
    }

    @Override
    public void setVisible(boolean v) {
        //nothing.
    }

    @Override
    public float getOriginX() {
        return originX;
    }

    @Override
    public float getOriginY() {
        return originY;
    }

}
