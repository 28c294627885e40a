/*
 * A touchable sprite driven by a skeleton animator, with four animation slots run as a small state
 * machine. loadAnimationIds must run before setState. animator and hitBox must be set before
 * setPosition, update or draw. A touch enters state 2, and when that animation ends the listener's
 * onSelect is called and state 1 resumes.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.platform.DialogManager;

/**
 * Base class for sprites that are animated by a skeleton animator, and handle touch
 */
public class SpineSprite extends Sprite implements com.taltavik.platform.InputListener {

    /**
     * When bone is set, bit 4 copies bone's scale onto this skeleton's root bone on each update.
     * Bit 8 copies its rotation, and 0x10 copies its skeleton's colour.
     */
    protected short boneFlags = 0;

    // animator that controls frame updates
    public com.taltavik.platform.HudRenderer animator;

    // touch hitBox
    protected SkeletonHitBox hitBox;

    protected Bone bone;

    // manage state
    protected int state;

    // ID of the currently playing animation
    protected int currentAnimation;

    // optional text label
    public String label;

    private int[] animationIds;


    protected SpineSprite(int id) {
        super(id);
    }

    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;

        this.animator.skeleton.setPosition(posX, posY);

        hitBox.update();

        // The bounds come from the hit box, truncated to int, rather than from width and height as
        // in the base class.
        this.left = (int) hitBox.getMinX();
        this.right = (int) hitBox.getMaxX();
        this.bottom = (int) hitBox.getMinY();
        this.top = (int) hitBox.getMaxY();
    }

    public float hideTimer = 0.0f;

    @Override
    public void update() {
        if (hideTimer > 0) {
            // Each update takes about 16.67 off the timer, one 60 Hz frame. While the timer stays
            // positive, nothing updates or draws, so 100 hides the sprite for about six or seven
            // updates.
            hideTimer -= 16.6666f;
            return;
        }

        if (boneFlags != 0 && bone != null) {
            if ((boneFlags & 4) != 0)
                animator.skeleton.getRootBone().setScale(bone.getScaleX(), bone.getScaleY());

            if ((boneFlags & 8) != 0)
                animator.skeleton.getRootBone().setRotation(bone.getRotation());

            if ((boneFlags & 0x10) != 0)
                animator.skeleton.setColor(bone.getSkeleton().getColor());
        }

        // -999 marks a missing animation
        if (currentAnimation != -999) {
            animator.update();
            hitBox.update();
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {

        if (hideTimer > 0)
            return;

        com.taltavik.platform.HudRenderer.draw(spriteBatch, animator.skeleton);
        hitBox.draw(spriteBatch, Vector22.ZERO);

        if (label != null)
            com.taltavik.platform.Sprite.drawString(spriteBatch, label, left, getY(), 255, 255, 255, 255);
    }

    @Override
    public boolean containsPoint(int x, int y) {
        boolean contains = hitBox.contains(x, y);

        if (contains) {
            setState(2);

            GameMain.playClick();
        }
        return contains;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public void dispose() {
        hitBox = null;
        animator = null;
    }

    public int getId() {
        return id;
    }

    public int[] loadAnimationIds(String[] animationNames) {
        // get the animation ids
        animationIds = new int[]{
                (animationNames[0] != null) ? DialogManager.getId(animationNames[0]) : -999,
                (animationNames[1] != null) ? DialogManager.getId(animationNames[1]) : -999,
                (animationNames[2] != null) ? DialogManager.getId(animationNames[2]) : -999,
                (animationNames[3] != null) ? DialogManager.getId(animationNames[3]) : -999};
        return animationIds;
    }

    public void setState(int toState) {
        state = toState;

        // States outside 0 to 3 are stored but play nothing. Only state 1 loops.
        switch (state) {
            case 0:
                playAnimation(animationIds[0], false);
                break;
            case 1:
                playAnimation(animationIds[1], true);
                break;
            case 2:
                playAnimation(animationIds[2], false);
                break;
            case 3:
                playAnimation(animationIds[3], false);
                break;
        }
    }

    public int getState() {
        return state;
    }

    @Override
    public void onAnimationComplete(int id) {

        // Slots are checked in order, so if two share an id, for example two -999 entries, the
        // earliest branch acts. State 0 ending leads to state 1. State 3 ending calls
        // onDeactivate.
        if (id == animationIds[0]) {
            setState(1);

        } else if (id == animationIds[1]) {
            // looping animation: no action
        } else if (id == animationIds[2]) {

            if (listener != null) {
                listener.onSelect(this);
            }
            setState(1);
            onAnimationEnd();

        } else if (id == animationIds[3]) {
            if (listener != null) {
                listener.onDeactivate(this);
            }
        }
    }

    public void onAnimationEnd() {

    }

    @Override
    public void onEvent(int intValue, float floatValue, String stringValue) {
    }

    private void playAnimation(int id, boolean loop) {
        if (id == -999)
            animator.skeleton.setBonesToSetupPose();
        else
            animator.setAnimation(id, loop);

        currentAnimation = id;
    }

    public void translate(float x, float y) {
        setPosition(posX + x, posY + y);
    }
}
