/*
 * Abstract base for entities drawn through a Spine slot, taking rendering and input callbacks
 * through Renderable and InputListener. Visibility and opacity work by scaling the slot's bone:
 * setVisible(true) stores the current scale, and setOpacity and setVisible(false) write values
 * based on it. Size and centre come from getVertices, read as x, y pairs, and a slot is needed for
 * the centre. Painting, collision, update and animation-complete handling are left to subclasses.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Slot;
import com.taltavik.AdventureIsland.Renderable;
import com.taltavik.AdventureIsland.Renderer;
import com.taltavik.platform.InputListener;

public abstract class SpineEntity implements Renderable, InputListener {

    public Vector22 position;
    public Vector22 velocity;
    public int zOrder;
    public AnimationBase animation;
    public Rect collider;
    public Slot spineSlot;
    public int cellX, cellY;
    public float rotation = 0;
    public float scale = 1;
    public Renderer renderer;

    public int layer;
    public int posX, posY;

    /**
     * Writes posX and posY only; the position vector is not changed.
     */
    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Same as setPosition plus the layer value.
     */
    public void setPositionAndLayer(int x, int y, int layer) {
        this.posX = x;
        this.posY = y;
        this.layer = layer;
    }

    @Override
    public void setOpacity(float opacity) {
        if (spineSlot != null) {
            // Multiplies the scale stored by setVisible(true). savedScale starts at 0, so
            // before that call this sets 0.
            spineSlot.getBone().setScale(savedScale * opacity);
        }
    }

    private float savedScale;

    // true stores the slot's current scale, false puts the stored scale back
    @Override
    public void setVisible(boolean forcedState) {
        if (spineSlot != null) {
            if (forcedState) {
                savedScale = spineSlot.getBone().getScaleX();
            } else {
                spineSlot.getBone().setScale(savedScale);
            }

        }
    }

    @Override
    public float getCenterX() {
        float boundsXOffset = 0;
        if (spineSlot != null) {
            // Even indices of the array are x values and odd ones y values.
            float verticles[] = this.getVertices();
            int count = verticles.length;
            float xmax = -Integer.MAX_VALUE;
            float xmin = Integer.MAX_VALUE;
            for (int i = 0; i < count; i = i + 2) {
                xmin = Math.min(xmin, verticles[i]);
                xmax = Math.max(xmax, verticles[i]);
            }
            // Centre is spineSlot.getSkeleton().getX() plus xmin plus half the width; xmin -5 and xmax 15 over
            // 3 gives 13.
            boundsXOffset = spineSlot.getSkeleton().getX() + xmin;
            boundsXOffset = boundsXOffset + (xmax - xmin) / 2;
        } else {
            // Without a slot the centre is reported as Integer.MAX_VALUE rather than a real
            // coordinate.
            boundsXOffset = Integer.MAX_VALUE;
        }
        return boundsXOffset;
    }

    @Override
    public float getCenterY() {
        float verticles[] = this.getVertices();
        float ymax = -Integer.MAX_VALUE;
        float ymin = Integer.MAX_VALUE;
        int count = verticles.length;
        for (int i = 0; i < count; i = i + 2) {
            ymin = Math.min(ymin, verticles[i + 1]);
            ymax = Math.max(ymax, verticles[i + 1]);
        }
        // Ends are truncated before halving: ymin 10.7 and ymax 31.2 become 10 and 31, giving 10.5
        // + 10 + spineSlot.getSkeleton().getY(). This method needs a slot and vertices.
        float boundsYOffset = (int) ymin;
        boundsYOffset = ((int) ymax - boundsYOffset) / 2 + (spineSlot.getSkeleton().getY() + boundsYOffset);
        return boundsYOffset;
    }

    @Override
    public boolean isHidden() {
        // Always reports the entity as shown, whatever the bone scale is.
        return false;
    }

    /**
     * Returns the private vertices array itself; the bounds and centre methods all read it through
     * this call.
     */
    public float[] getVertices() {
        return vertices;
    }

    private float[] vertices;

    /**
     * Width is xmax - xmin cut to an int: x values 2, 12.5 and 7 give 10. With an empty array xmin
     * stays above xmax, so the result is negative.
     */
    public int getBoundsWidth() {
        float verticles[] = getVertices();
        float xmax = -Integer.MAX_VALUE;
        float xmin = Integer.MAX_VALUE;
        int count = verticles.length;
        for (int i = 0; i < count; i = i + 2) {
            xmin = Math.min(xmin, verticles[i]);
            xmax = Math.max(xmax, verticles[i]);
        }

        return (int) (xmax - xmin);
    }

    public int getBoundsHeight() {
        float verticles[] = this.getVertices();
        float ymax = -Integer.MAX_VALUE;
        float ymin = Integer.MAX_VALUE;
        int count = verticles.length;
        for (int i = 0; i < count; i = i + 2) {
            ymin = Math.min(ymin, verticles[i + 1]);
            ymax = Math.max(ymax, verticles[i + 1]);
        }
        // Ends are truncated before subtracting: y values 0.8 and 9.6 give 9 - 0 = 9.
        return (int) ((float) (int) ymax - (int) ymin);
    }

    @Override
    public float getWidth() {
        return getBoundsWidth();
    }

    @Override
    public float getHeight() {
        return getBoundsHeight();
    }

    public abstract void paint(PolygonSpriteBatch g);

    public abstract boolean collidesWith(SpineEntity entity);

    public abstract void update();


    @Override
    public abstract void onAnimationComplete(int animationId);
}
