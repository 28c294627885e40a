package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.engine.SceneManager;
import com.taltavik.engine.SpineAnimation;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;

/**
 * Watch-ad popup skeleton. In attached mode it is pinned to a map location. A key press during
 * "reward" spawns a reward entity.
 */
public class AdRewardPopup extends SpineEntity {

    public AdRewardPopup(float posX, float posY) {
        super();
        // High z order so the popup draws above world entities.
        this.zOrder = 11111;
        position = new Vector22(posX,posY);


        skeleton = new  com.taltavik.platform.HudRenderer("skeletons/watchAd","skeleton",0.27f,this);
        skeleton.entity.setPosition( position.x,position.y);

        skeleton.playAnimation(Constants.WATCH_AD_ANIMATION,-1);
    }

    com.taltavik.platform.HudRenderer skeleton;

    boolean attached;
    Vector22 anchorPosition;

    public AdRewardPopup(float anchorX, float anchorY, boolean attached) {
        super();
        this.zOrder = 11111;

        this.attached = attached;
        position=new Vector22();

        // Stored in map coordinates by adding the current offset. With anchorX 100 and offsetX 40
        // this gives 140, and a later offsetX of 90 puts position.x at 50.
        anchorPosition = new Vector22(GameWorld.tileMap.offsetX+anchorX,GameWorld.tileMap.offsetY+anchorY);



        skeleton = new com.taltavik.platform.HudRenderer("skeletons/watchAd","skeleton",0.27f,null);
        animation = new SpineAnimation(this,skeleton);
        skeleton.playAnimation(Constants.WATCH_AD_ANIMATION,-1);
        animation.hud.playAnimation(Constants.WATCH_AD_ANIMATION,-1);
    }

    @Override
    public void update() {

        // Attached popups go through SpineAnimation, and paint draws its hud entity rather than
        // skeleton.entity.
        if (attached) {
            position.x = anchorPosition.x- GameWorld.tileMap.offsetX;
            position.y = anchorPosition.y- GameWorld.tileMap.offsetY;
           animation.update();
        }
        else
        {
            skeleton.update();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        if(attached)
        {
            com.taltavik.platform.HudRenderer.draw(g,animation.hud.entity);
        }else {
            com.taltavik.platform.HudRenderer.draw(g,skeleton.entity);
        }
    }

    /**
     * Moves skeleton.entity only, which paint uses in unattached mode.
     */
    public void setPosition(float posX, float posY) {
        position.x = posX;
        position.y = posY;
        skeleton.entity.setPosition( position.x,position.y);

    }

    public void playAnimation(String animation) {
        skeleton.playAnimation( animation, -1);
    }

    public void queueAnimation(String animation) {
        skeleton.playAnimation( animation, 1);
    }

    @Override
    public boolean collidesWith(SpineEntity c) {
        return false;
    }


    @Override
    public void onKeyPressed(int keyCode) {
        if (skeleton.animationName == "reward")
            grantReward();
    }

    @Override
    public void onEvent(int EventType,float TargetId,String str)
    {

    }



    public void grantReward() {
        // 0, 1 and 2 pick one reward each. It spawns in map coordinates, 50 px above (10 for
        // choice 2).
        int selection = DialogManager.getSelection(3);
        if (selection == 0) {
            MessageHandler.show(Constants.REWARD_MESSAGE);
            Pickup p = new Pickup();
            p.init(25, position.x + GameWorld.tileMap.offsetX, position.y + GameWorld.tileMap.offsetY - 50);
            p.setPosition(posX, posY);
            SceneManager.instance.addEntity(p);
        } else if (selection == 1) {
            Projectile proj = new Projectile();
            proj.persistent = true;
            proj.init(28, position.x + GameWorld.tileMap.offsetX, position.y + GameWorld.tileMap.offsetY - 50);
            proj.setPosition(posX, posY);
            SceneManager.instance.addEntity(proj);
        } else if (selection == 2) {
            Projectile proj = new Projectile();
            proj.persistent = true;
            proj.init(32, position.x + GameWorld.tileMap.offsetX, position.y + GameWorld.tileMap.offsetY - 10);
            proj.setPosition(posX, posY);
            proj.persistent = true;
            SceneManager.instance.addEntity(proj);
        }
        // Set even when the selection matches no branch.
        SceneManager.needsRefresh = true;
    }


}
