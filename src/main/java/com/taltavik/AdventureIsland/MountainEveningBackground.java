/*
 * Provides the mountains or evening backdrop chosen by a variant number. Each variant has a back
 * layer, a front layer and its own track. update steps the player, tile map and objects before the
 * optional ambient event. scroll and draw then move and paint the two layers beneath the stage
 * content. dispose releases the layers and the music.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationBase;
import com.taltavik.engine.EntityManager;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.ScrollingLayer;
import com.taltavik.engine.SpineEntity;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.SoundTrack;

class MountainEveningBackground extends Background {
    /**
     * Both values are fixed at class initialisation from screenHeight. On a 720-pixel screen,
     * frontScaleA is 216 and frontScaleB is 432.
     */
    private static final float frontScaleA = GameManager.screenHeight * 0.3f;
    private static final float frontScaleB = GameManager.screenHeight * 0.6f;
    AnimationBase idleAnim;
    AnimationBase eventAnim;
    public int eventType;
    private boolean eventTriggered;
    /**
     * update only calls updateEvent while this is true.
     */
    private boolean active;
    private int frameCounter;
    private int eventValue;
    int variant;

    /**
     * Variant 0 gives mountains with jungle music, and variant 1 gives evening with night music.
     * Any other variant leaves layers[0] and music unset, and the other methods dereference
     * layers[0] without a check.
     */
    public MountainEveningBackground(int variant) {
        this.variant = variant;
        this.layers = new ScrollingLayer[2];
        if (variant == 0) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/mountains.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/mountainsFront.png", frontScaleA);
            if (GameMain.soundEnabled) {
                this.music = new SoundTrack(80, "audio/background/jungle.ogg", -1);
            }
        }
        else if (variant == 1) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/evening.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/eveningFront.png", frontScaleB);
            if (GameMain.soundEnabled) {
                this.music = new SoundTrack(80, "audio/background/night.ogg", -1);
            }
        }
    }

    @Override
    public void update() {
        GameplayScreen.player.update();
        GameplayScreen.tileMap.update(GameplayScreen.instance.camera);
        GameplayScreen.instance.objectManager.update();
        if (this.active)
            updateEvent();
    }

    /**
     * The front layer moves 1.05 times as fast horizontally. For the evening variant (1), its
     * vertical scroll is fixed at 0, so only the back layer follows velY. A velX of 10 with velY
     * of 4 moves the evening front layer by 10.5 and 0.
     */
    @Override
    public void scroll(float velX, float velY) {
        this.layers[0].scroll(velX, velY);
        if (this.layers[1] != null) {
            if (variant == 1) {
                this.layers[1].scroll(velX * 1.05f, 0);
            } else
                this.layers[1].scroll(velX * 1.05f, velY);
        }
    }

    /**
     * After a reset, the counter must exceed 312 (the 313th call) before the event animation
     * starts and eventType and eventValue are rolled. The event ends, and the counter restarts,
     * when eventAnim's currentFrame returns to 0.
     */
    public void updateEvent() {
        this.idleAnim.update();
        this.frameCounter++;
        if (this.frameCounter > 312 && !this.eventTriggered) {
            this.eventTriggered = true;
            this.eventAnim.setAnimation(0, true, 1);
            this.eventType = DialogManager.randomInt(3);
            if (this.eventType == 2) {
                this.eventValue = DialogManager.randomRange(30, 71);
            } else {
                this.eventValue = DialogManager.randomRange(1, 101);
            }
        }
        if (this.eventTriggered) {
            this.eventAnim.update();
            if (this.eventAnim.currentFrame == 0)
                resetEvent();
        }
    }

    private void resetEvent() {
        this.eventTriggered = false;
        this.frameCounter = 0;
    }

    /**
     * In state 220 this class draws tiles right after the layers, with no drawBehind pass, then
     * the player, front objects, effects and spine entities with zOrder 270 or 271. Other states
     * use the full order: behind, tiles, objects, the player (except in state 206), front objects,
     * effects and floating text.
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {

        if (GameplayScreen.screenState == 220) {
            this.layers[0].draw(polygonSpriteBatch, GameplayScreen.scale);
            if (this.layers[1] != null) {
                this.layers[1].draw(polygonSpriteBatch, GameplayScreen.scale);
            }
            GameplayScreen.tileMap.draw(polygonSpriteBatch);
            GameplayScreen.player.paint(polygonSpriteBatch);
            GameplayScreen.instance.objectManager.drawFront(polygonSpriteBatch);
            GameplayScreen.player.effects.draw(polygonSpriteBatch);
            for (int i = 0; i < EntityManager.entities.size(); i++) {
                SpineEntity entity = (SpineEntity) EntityManager.entities.get(i);
                if (entity.zOrder == 270 || entity.zOrder == 271) {
                    entity.paint(polygonSpriteBatch);
                }
            }
        } else if (GameplayScreen.screenState != 220) {
            this.layers[0].draw(polygonSpriteBatch, GameplayScreen.scale);
            if (this.layers[1] != null) {
                this.layers[1].draw(polygonSpriteBatch, GameplayScreen.scale);
            }
            GameplayScreen.instance.objectManager.drawBehind(polygonSpriteBatch);
            GameplayScreen.tileMap.draw(polygonSpriteBatch);
            GameplayScreen.instance.objectManager.draw(polygonSpriteBatch);
            if (GameplayScreen.screenState != 206)
                GameplayScreen.player.paint(polygonSpriteBatch);

            GameplayScreen.instance.objectManager.drawFront(polygonSpriteBatch);

            GameplayScreen.player.effects.draw(polygonSpriteBatch);
            com.taltavik.engine.GameWorld.floatingText.draw(polygonSpriteBatch);
        }
    }

    /**
     * After dispose, layers is null, so further scroll or draw calls would fail.
     */
    @Override
    public void dispose() {
        this.layers[0].dispose();
        if (this.layers[1] != null)
            this.layers[1].dispose();
        this.layers = null;
        if (this.music != null) {
            this.music.dispose();
            this.music = null;
        }
    }
}
