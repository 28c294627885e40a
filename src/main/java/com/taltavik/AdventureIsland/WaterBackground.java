/*
 * Creates the water-stage backdrop, with one background image and sometimes a front layer, plus
 * looping water or jungle music chosen by constructor. Per frame, update drives the player, tile
 * map and objects and can step an ambient event counter. scroll then moves both layers at the same
 * rate, and draw paints them beneath tiles, objects, the player and effects. dispose frees what
 * the constructor loaded.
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

class WaterBackground extends Background {
    /**
     * Fixed at class initialisation as 0.55 of screenHeight, which is 396 on a 720-pixel screen.
     * It is used only by variant 1's front layer.
     */
    private static final float frontScale = GameManager.screenHeight * 0.55f;
    AnimationBase idleAnim;
    AnimationBase eventAnim;
    public int eventType;
    private boolean eventTriggered;
    /**
     * Controls whether update drives updateEvent.
     */
    private boolean active;
    private int frameCounter;
    private int eventValue;

    /**
     * Loads water.png without a front layer and sets id to 705.
     */
    public WaterBackground() {
        this.id = 705;
        this.layers = new ScrollingLayer[2];
        DialogManager.randomInt(2);
        this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/water.png");
        loadMusic();
    }

    private void loadMusic() {
        if (GameMain.soundEnabled) {
            this.music = new SoundTrack(80, "audio/background/water.ogg", -1);
        }
    }

    /**
     * Variants 0 and 2 load a single image, and variant 1 adds the water3 front layer. Variant 2
     * plays jungle music instead of water music. Other values leave layers[0] unset, and this
     * constructor does not assign id.
     */
    public WaterBackground(int variant) {
        this.layers = new ScrollingLayer[2];
        if (variant == 0) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/water2.png");
            if (GameMain.soundEnabled)
                this.music = new SoundTrack(80, "audio/background/water.ogg", -1);
        } else if (variant == 1) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/water3.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/water3Front.png", frontScale);

            if (GameMain.soundEnabled)
                this.music = new SoundTrack(80, "audio/background/water.ogg", -1);
        } else if (variant == 2) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/water4.png");
            if (GameMain.soundEnabled) {
                this.music = new SoundTrack(80, "audio/background/jungle.ogg", -1);
            }
        }
    }

    /**
     * The player is updated first, then the tile map with the camera, then the objects, with the
     * ambient event last and only while active.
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
     * Unlike some other backgrounds, the front layer here moves in step with the background on
     * both axes, so the two stay aligned.
     */
    @Override
    public void scroll(float velX, float velY) {
        this.layers[0].scroll(velX, velY);
        if (this.layers[1] != null)
            this.layers[1].scroll(velX, velY);
    }

    /**
     * The counter must exceed 312 before an event fires, so 313 calls are needed from zero. On
     * firing, eventAnim restarts at animation 0, and eventType and eventValue are rolled. The
     * event stays active until eventAnim.currentFrame is 0, at which point the counter resets.
     */
    public void updateEvent() {
        this.idleAnim.update();
        this.frameCounter++;
        if (this.frameCounter > 312 && !this.eventTriggered) {
            this.eventTriggered = true;
            this.eventAnim.setAnimation(0, true, 1);
            this.eventType = DialogManager.randomInt(3);

            if (this.eventType == 2)
                this.eventValue = DialogManager.randomRange(30, 71);
            else
                this.eventValue = DialogManager.randomRange(1, 101);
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
     * State 220 draws the layers, objects behind, tiles, the player, objects in front and effects,
     * then spine entities whose zOrder is 270 or 271. Other states add the main object pass after
     * the tiles, omit the player in state 206, and finish with floating text.
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        if (GameplayScreen.screenState == 220) {
            this.layers[0].draw(polygonSpriteBatch, GameplayScreen.scale);
            if (this.layers[1] != null) {
                this.layers[1].draw(polygonSpriteBatch, GameplayScreen.scale);
            }
            GameplayScreen.instance.objectManager.drawBehind(polygonSpriteBatch);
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
     * Sets layers to null once they are disposed, so the background must not be scrolled or drawn
     * afterwards.
     */
    @Override
    public void dispose() {
        this.layers[0].dispose();
        if (this.layers[1] != null) {
            this.layers[1].dispose();
        }
        this.layers = null;
        if (this.music != null) {
            this.music.dispose();
            this.music = null;
        }
    }
}
