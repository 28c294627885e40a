/*
 * Sets up and runs the night-stage backdrop: one background image, plus a front layer for the
 * numbered variants, together with looping water or night music. Each frame, update steps the
 * player, tile map and objects and can advance an ambient event. scroll moves the front layer at a
 * slower rate than the background, and draw paints both layers under the stage content in an order
 * chosen by screenState. dispose frees the layers and the music and clears their references.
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

class NightBackground extends Background {
    /**
     * Both constants equal 0.65 of screenHeight at class initialisation, which is 468 on a
     * 720-pixel screen.
     */
    private static final float frontScaleA = GameManager.screenHeight * 0.65f;
    private static final float frontScaleB = GameManager.screenHeight * 0.65f;
    AnimationBase idleAnim;
    AnimationBase eventAnim;
    public int eventType;
    private boolean eventTriggered;
    private boolean active;
    private int frameCounter;
    private int eventValue;

    /**
     * Uses night.png with no front layer and sets id to 703. The variant constructor leaves id
     * unassigned.
     */
    public NightBackground() {
        this.id = 703;
        this.layers = new ScrollingLayer[2];
        this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/night.png");
        loadMusic();
    }

    private void loadMusic() {
        if (GameMain.soundEnabled)
            this.music = new SoundTrack(80, "audio/background/water.ogg", -1);
    }

    /**
     * Variant 0 pairs night2 with night music, and variant 1 pairs night3 with water music. Both
     * add a front layer. Other variant values leave layers[0] null.
     */
    public NightBackground(int variant) {
        this.layers = new ScrollingLayer[2];
        if (variant == 0) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/night2.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/night2Front.png", frontScaleA);
            if (GameMain.soundEnabled)
                this.music = new SoundTrack(80, "audio/background/night.ogg", -1);
        }
        else if (variant == 1) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/night3.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/night3Front.png", frontScaleB);
            if (GameMain.soundEnabled)
                this.music = new SoundTrack(80, "audio/background/water.ogg", -1);
        }
    }

    /**
     * Order matters here: the player moves first, then the tile map updates against the camera,
     * then the objects. The event counter only advances while active is set.
     */
    @Override
    public void update() {
        GameplayScreen.player.update();
        GameplayScreen.tileMap.update(GameplayScreen.instance.camera);
        GameplayScreen.instance.objectManager.update();
        if (this.active)
            updateEvent();
    }

    /**
     * The front layer moves at 0.9 times the horizontal speed and the full vertical speed. A velx
     * of 10 moves the background 10 and the front layer 9.
     */
    @Override
    public void scroll(float velx, float vely) {
        this.layers[0].scroll(velx, vely);
        if (this.layers[1] != null)
            this.layers[1].scroll(velx * 0.9f, vely);
    }

    /**
     * Fires an event once more than 312 calls have passed since the last reset. It plays eventAnim
     * from animation 0, rolls eventType from randomInt(3), and picks eventValue from a narrower
     * range when the type is 2. resetEvent runs when eventAnim comes back to frame 0.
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
     * Layers are drawn first so that everything else covers them. State 220 ends with spine
     * entities at zOrder 270 or 271. Other states insert the main object pass, leave the player
     * out in state 206, and draw floating text last.
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        if (GameplayScreen.screenState == 220) {
            this.layers[0].draw(polygonSpriteBatch, GameplayScreen.scale);
            if (this.layers[1] != null)
                this.layers[1].draw(polygonSpriteBatch, GameplayScreen.scale);
            GameplayScreen.instance.objectManager.drawBehind(polygonSpriteBatch);
            GameplayScreen.tileMap.draw(polygonSpriteBatch);
            GameplayScreen.player.paint(polygonSpriteBatch);
            GameplayScreen.instance.objectManager.drawFront(polygonSpriteBatch);
            GameplayScreen.player.effects.draw(polygonSpriteBatch);
            for (int i = 0; i < EntityManager.entities.size(); i++) {
                SpineEntity spineEntity = (SpineEntity)EntityManager.entities.get(i);
                if (spineEntity.zOrder == 270 || spineEntity.zOrder == 271)
                    spineEntity.paint(polygonSpriteBatch);
            }
        }
        else if (GameplayScreen.screenState != 220) {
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
     * The front layer and the music can each be null depending on the constructor and the sound
     * setting, so both are checked before they are released.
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
