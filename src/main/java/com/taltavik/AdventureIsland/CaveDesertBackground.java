/*
 * Builds and runs a two-layer scrolling backdrop for cave and desert stages, picking images and
 * looping music from the current world or from a variant number. Each frame the caller runs
 * update, which advances the player, tile map and object manager before an optional ambient event,
 * and then draw, which paints the layers first and the stage content over them. The front layer in
 * layers[1] may be null, so scroll, draw and dispose check it, while layers[0] is used without a
 * check. dispose releases both layers and the music and clears the references.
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

class CaveDesertBackground extends Background {
    /**
     * Evaluated once when the class is initialised, from GameManager.screenHeight. With a screen
     * height of 720 this gives 468. Later changes to screenHeight do not reach these constants.
     */
    private static final float caveFrontScale = GameManager.screenHeight * 0.65f;
    private static final float unusedScale = GameManager.screenHeight * 0.65f;
    private static final float desertFrontScale = GameManager.screenHeight * 0.65f;
    AnimationBase idleAnim;
    AnimationBase eventAnim;
    public int eventType;
    /**
     * Set when frameCounter passes 312. resetEvent clears it once eventAnim is back at frame 0,
     * and no new event can start while it is set.
     */
    private boolean eventTriggered;
    /**
     * Gates the updateEvent call inside update.
     */
    private boolean active;
    private int frameCounter;
    private int eventValue;
    int variant;

    public CaveDesertBackground() {
        this.id = 705;
        // This constructor leaves layers[1] null, so the variant-based branch in scroll never runs
        // for it and only layers[0] moves.
        this.variant = 100;
        this.layers = new ScrollingLayer[2];
        // World 10 gets the desert image, and every other world falls back to the cave image.
        if (GameplayScreen.world == 10)
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/desert.png");
        else
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/cave.png");
        loadMusic();
    }

    private void loadMusic() {
        // When sound is off, music stays null, and dispose checks for that.
        if (GameMain.soundEnabled)
            this.music = new SoundTrack(80, "audio/background/night.ogg", -1);
    }

    /**
     * Maps variants 0–4 to an image set and a track, and variants 0, 1 and 4 also get a front
     * layer. This constructor does not assign id. Any other variant leaves layers[0] and music
     * unset, yet scroll, draw and dispose dereference layers[0] directly.
     */
    public CaveDesertBackground(int variant) {
        this.layers = new ScrollingLayer[2];
        this.variant = variant;
        if (this.variant == 0) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/cave2.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/cave2Front.png", caveFrontScale);
            if (GameMain.soundEnabled)
                this.music = new SoundTrack(80, "audio/background/night.ogg", -1);
        }
        else if (this.variant == 1) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/cave3.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/cave3Front.png", 0.0f);
            if (GameMain.soundEnabled)
                this.music = new SoundTrack(80, "audio/background/night.ogg", -1);
        }
        else if (this.variant == 2) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/desert.png");
            if (GameMain.soundEnabled)
                this.music = new SoundTrack(80, "audio/background/jungle.ogg", -1);
        }
        else if (this.variant == 3) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/desert2.png");
            if (GameMain.soundEnabled)
                this.music = new SoundTrack(80, "audio/background/jungle.ogg", -1);
        }
        else if (this.variant == 4) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/desert3.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/desert3Front.png", desertFrontScale);
            if (GameMain.soundEnabled)
                this.music = new SoundTrack(80, "audio/background/night.ogg", -1);
        }
    }

    /**
     * Runs the per-frame world update in a fixed order: the player first, then the tile map
     * against the camera, then the objects. The ambient event only ticks while active is true.
     */
    @Override
    public void update() {
        GameplayScreen.player.update();
        GameplayScreen.tileMap.update(GameplayScreen.instance.camera);
        GameplayScreen.instance.objectManager.update();
        if (this.active) {
            updateEvent();
        }
    }

    /**
     * For variant 0 the front layer moves with the background. For other variants it moves at 1.05
     * times the horizontal speed, so a velx of 10 moves it 10.5, while vely is passed through
     * unchanged.
     */
    @Override
    public void scroll(float velx, float vely) {
        this.layers[0].scroll(velx, vely);
        if (this.layers[1] != null)
            if (this.variant == 0) {
                this.layers[1].scroll(velx, vely);
            } else {
                this.layers[1].scroll(velx * 1.05f, vely);
            }
    }

    /**
     * Counts calls since the last reset. On the 313th call the counter reaches 313, which is
     * greater than 312, so the one-shot event animation starts and eventType is rolled. The event
     * then runs until eventAnim reports frame 0, and the counter restarts, so the next event needs
     * another 313 calls.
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
        // The event animation is also stepped on the same call that triggers it.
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
     * Paints back to front: the background, the optional front layer, objects behind, tiles, the
     * player, objects in front, then effects. In screenState 220 a final pass draws spine entities
     * with zOrder 270 or 271. Any other state also runs the main object pass, hides the player
     * when screenState is 206, and finishes with floating text.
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
            // Each entry of EntityManager.entities must be a SpineEntity for this cast to succeed.
            for (int i = 0; i < EntityManager.entities.size(); i++) {
                SpineEntity spineEntity = (SpineEntity)EntityManager.entities.get(i);
                if (spineEntity.zOrder == 270 || spineEntity.zOrder == 271)
                    spineEntity.paint(polygonSpriteBatch);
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
     * After this, layers is null, so scroll and draw cannot be called on this background again.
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
