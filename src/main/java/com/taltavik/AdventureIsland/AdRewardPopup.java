/*
 * Shows a looping watch-ad Spine animation as an entity that reports no collisions. When the
 * "reward" animation completes, it spawns an item picked at random. The constructor chooses one of
 * two modes. In unattached mode the HudRenderer skeleton is updated, placed and drawn directly. In
 * attached mode a screen position is recomputed each frame from a map-space anchor minus the tile
 * map scroll, and the SpineAnimation's own renderer is updated and drawn. playAnimation,
 * queueAnimation and setPosition act on the HudRenderer, while setState acts on the
 * SpineAnimation.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.engine.EntityManager;
import com.taltavik.engine.SpineAnimation;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;

public class AdRewardPopup extends SpineEntity {

    public AdRewardPopup(float posX, float posY) {
        super();
        this.zOrder = 11111;
        position = new Vector22(posX,posY);


        // Unattached mode hands the entity itself to the HudRenderer here, whereas the attached
        // constructor passes null.
        skeleton = new  com.taltavik.platform.HudRenderer("skeletons/watchAd","skeleton",0.27f,this);
        animation = new SpineAnimation(this, skeleton);
        // Placed once: update does not move the skeleton in this mode, so any later move has to go
        // through setPosition.
        skeleton.skeleton.setPosition( position.x,position.y);

        skeleton.setAnimation(Constants.WATCH_AD_ANIMATION, true);
    }

    com.taltavik.platform.HudRenderer skeleton;

    boolean attached;
    /**
     * Map-space point, set only by the attached constructor. The first constructor leaves it null,
     * and its attached flag stays false, so update never reads it there.
     */
    Vector22 anchorPosition;

    public AdRewardPopup(float anchorX, float anchorY, boolean attached) {
        super();
        this.zOrder = 11111;

        this.attached = attached;
        position=new Vector22();

        // Stored in map coordinates by adding the current offset. With anchorX 100 and scrollX 40
        // this gives 140, and a later scrollX of 90 puts position.x at 50.
        anchorPosition = new Vector22(GameplayScreen.tileMap.scrollX+anchorX,GameplayScreen.tileMap.scrollY+anchorY);



        skeleton = new com.taltavik.platform.HudRenderer("skeletons/watchAd","skeleton",0.27f,null);
        animation = new SpineAnimation(this,skeleton);
        skeleton.setAnimation(Constants.WATCH_AD_ANIMATION, true);
        // Both renderers start the same loop, because attached mode updates and draws the
        // SpineAnimation's renderer rather than the HudRenderer.
        animation.spineRenderer.setAnimation(Constants.WATCH_AD_ANIMATION, true);
    }

    @Override
    public void update() {

        if (attached) {
            position.x = anchorPosition.x- GameplayScreen.tileMap.scrollX;
            position.y = anchorPosition.y- GameplayScreen.tileMap.scrollY;
           animation.update();
        }
        else
        {
            // Only the HudRenderer advances here; the SpineAnimation is not updated in unattached
            // mode.
            skeleton.update();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        if(attached)
        {
            com.taltavik.platform.HudRenderer.draw(g,animation.spineRenderer.skeleton);
        }else {
            com.taltavik.platform.HudRenderer.draw(g,skeleton.skeleton);
        }
    }

    /**
     * Moves skeleton.skeleton only, which paint uses in unattached mode.
     */
    public void setPosition(float posX, float posY) {
        position.x = posX;
        position.y = posY;
        skeleton.skeleton.setPosition( position.x,position.y);

    }

    public void playAnimation(String animation) {
        skeleton.setAnimation( animation, true);
    }

    public void queueAnimation(String animation) {
        skeleton.setAnimation( animation, false);
    }

    /** Shows the ad state (Constants.VIDEO_AD_READY / VIDEO_AD_UNAVAILABLE); animation.currentAnimation then holds it. */
    public void setState(int animationId) {
        animation.setAnimation(animationId, false, -1);
    }

    @Override
    public boolean collidesWith(SpineEntity c) {
        return false;
    }


    @Override
    public void onAnimationComplete(int animationId) {
        // Runs for any completed animation id, but grants a reward only while the HudRenderer's
        // current animation is named "reward".
        if ("reward".equals(skeleton.currentAnimation))
            grantReward();
    }

    @Override
    public void onEvent(int EventType,float TargetId,String str)
    {

    }



    /**
     * Items spawn at the popup's map position: screen position plus scroll, with y reduced by 50
     * (by 10 for selection 2). With position (200, 300) and scroll (40, 0), selections 0 and 1
     * init at (240, 250).
     */
    public void grantReward() {
        int selection = DialogManager.randomInt(3);
        if (selection == 0) {
            MessageHandler.post(Constants.REWARD_MESSAGE);
            Pickup p = new Pickup();
            p.init(25, position.x + GameplayScreen.tileMap.scrollX, position.y + GameplayScreen.tileMap.scrollY - 50);
            p.setPosition(posX, posY);
            EntityManager.instance.add(p);
        } else if (selection == 1) {
            Projectile proj = new Projectile();
            proj.persistent = true;
            proj.init(28, position.x + GameplayScreen.tileMap.scrollX, position.y + GameplayScreen.tileMap.scrollY - 50);
            proj.setPosition(posX, posY);
            EntityManager.instance.add(proj);
        } else if (selection == 2) {
            Projectile proj = new Projectile();
            proj.persistent = true;
            proj.init(32, position.x + GameplayScreen.tileMap.scrollX, position.y + GameplayScreen.tileMap.scrollY - 10);
            proj.setPosition(posX, posY);
            proj.persistent = true;
            EntityManager.instance.add(proj);
        }
        // Set after every branch, even when the selection matches none of them and nothing was
        // added.
        EntityManager.needsRefresh = true;
    }


}
