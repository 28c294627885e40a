/*
 * A menu entity that builds a HudRenderer skeleton from skeletons/menu/store at the given point
 * and plays its idle animation through a SpineAnimation. update advances that animation and paint
 * draws the animation's skeleton. It ignores collisions and animation events.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.SpineAnimation;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.HudRenderer;

/**
 * The menu's store button: a looping Spine skeleton whose "shopBox" bounding box is the tap area.
 */
public class StoreButton extends SpineEntity {

    public StoreButton(float posX, float posY) {
        position = new Vector22(posX, posY);
        HudRenderer hud = new HudRenderer("skeletons/menu/store", "store", 1f, this);
        // The skeleton is placed only here; nothing in this class moves it afterwards.
        hud.skeleton.setPosition(posX, posY);
        animation = new SpineAnimation(this, hud);
        animation.setAnimation(DialogManager.getId("idle"), false, -1);
    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        HudRenderer.draw(g, animation.spineRenderer.skeleton);
    }

    @Override
    public boolean collidesWith(SpineEntity entity) {
        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onEvent(int intValue, float floatValue, String stringValue) {
    }
}
