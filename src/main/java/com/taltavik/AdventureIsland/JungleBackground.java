/*
 * Supplies the scrolling backdrop and jungle music for jungle-style stages. The no-argument
 * constructor picks one background image from a world-and-level table, and the variant constructor
 * picks a numbered image with an optional front layer. Per frame, update steps the player, tile
 * map and objects, and scroll moves the layers by the camera velocity. draw then layers the
 * backdrop under tiles, the player, objects and effects, with the order depending on
 * GameplayScreen.screenState. The class holds the same ambient event counter as the other
 * backgrounds, gated by active, and dispose frees the layers and music.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.AnimationBase;
import com.taltavik.engine.EntityManager;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.ScrollingLayer;
import com.taltavik.engine.SpineEntity;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Log;
import com.taltavik.platform.SoundTrack;

class JungleBackground extends Background {
    /**
     * Computed from GameManager.screenHeight at class initialisation. For a 720-pixel screen,
     * frontScale1 is 468 and frontScale2 is 432.
     */
    private static final float frontScale1 = GameManager.screenHeight * 0.65f;
    private static final float frontScale2 = GameManager.screenHeight * 0.6f;
    /**
     * Advanced on every updateEvent call, whether or not an event is running.
     */
    AnimationBase idleAnim;
    AnimationBase eventAnim;
    /**
     * Rolled with DialogManager.randomInt(3) each time an event fires. The value 2 selects the
     * 30–71 randomRange for eventValue, and any other value selects 1–101.
     */
    public int eventType;
    private boolean eventTriggered;
    private boolean active;
    /**
     * Counts updateEvent calls since the last reset. It keeps growing while an event plays, but
     * the eventTriggered check stops a second trigger.
     */
    private int frameCounter;
    private int eventValue;

    /**
     * Image choice follows the world and level, with only levels 1 and 2 handled in each world.
     * For example, world 3 level 2 loads jungle3.png, and world 8 uses the xmas images instead of
     * a jungle one. Worlds outside 1–11, or any other level, leave layers[0] null.
     */
    public JungleBackground() {
        this.id = 703;
        this.layers = new ScrollingLayer[2];
        if (GameplayScreen.world == 1) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle1.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle3.png");
            }
        } else if (GameplayScreen.world == 2) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle1.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle2.png");
            }
        } else if (GameplayScreen.world == 3) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle2.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle3.png");
            }
        } else if (GameplayScreen.world == 4) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle1.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle2.png");
            }
        } else if (GameplayScreen.world == 5) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle3.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle2.png");
            }
        } else if (GameplayScreen.world == 6) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle1.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle2.png");
            }
        } else if (GameplayScreen.world == 7) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle3.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle1.png");
            }
        } else if (GameplayScreen.world == 8) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/xmas-night1.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/xmas-day.png");
            }
        } else if (GameplayScreen.world == 9) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle2.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle2.png");
            }
        } else if (GameplayScreen.world == 10) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle1.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle2.png");
            }
        } else if (GameplayScreen.world == 11) {
            if (GameplayScreen.level == 1) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle1.png");
            } else if (GameplayScreen.level == 2) {
                this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle2.png");
            }
        }
        // A missing background image is only logged here. Construction continues, and the later
        // layers[0] calls in scroll, draw and dispose dereference it without a check.
        if (this.layers[0] == null)
            Log.print("hmmm, some problem................");
        // Music is loaded even when layers[0] could not be chosen.
        loadMusic();
    }

    private void loadMusic() {
        if (GameMain.soundEnabled) {
            this.music = new SoundTrack(80, "audio/background/jungle.ogg", -1);
        }
    }

    /**
     * Variants 0–2 each get a background, a front layer and jungle music. The variant-0 front
     * layer gets 0 as its second argument, while variants 1 and 2 get the screenHeight-derived
     * constants. Any other variant leaves layers[0] and music unset.
     */
    public JungleBackground(int variant) {
        this.id = 703;
        this.layers = new ScrollingLayer[2];
        if (variant == 0) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle4.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/jungle4Front.png", 0f);
            if (GameMain.soundEnabled) {
                this.music = new SoundTrack(80, "audio/background/jungle.ogg", -1);
            }
        } else if (variant == 1) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle5.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/jungle5Front.png", frontScale1);
            if (GameMain.soundEnabled) {
                this.music = new SoundTrack(80, "audio/background/jungle.ogg", -1);
            }
        }

        // This is a separate if, not an else-if, but because variant cannot equal both 2 and 0 or
        // 1, at most one branch runs.
        if (variant == 2) {
            this.layers[0] = new ScrollingLayer("images/gameworld/backgrounds/jungle6.png");
            this.layers[1] = new ScrollingLayer("images/gameworld/backgrounds/jungle6Front.png", frontScale2);
            if (GameMain.soundEnabled) {
                this.music = new SoundTrack(80, "audio/background/jungle.ogg", -1);
            }
        }
    }

    /**
     * The player is updated before the tile map and objects, so they see the player's position for
     * this frame. The event only runs when active is true.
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
     * The front layer's speed depends on the current stage rather than on the variant. World 2
     * level 2 scrolls it in step with the background. Everywhere else it moves 1.05 times as fast
     * horizontally, so a velX of 20 moves it 21, while velY is unchanged.
     */
    @Override
    public void scroll(float velX, float velY) {
        this.layers[0].scroll(velX, velY);

        if (this.layers[1] != null) {
            if ((GameplayScreen.world == 2) && (GameplayScreen.level == 2)) {
                this.layers[1].scroll(velX, velY);
            } else {
                this.layers[1].scroll(velX * 1.05f, velY);
            }
        }
    }

    /**
     * The 313th call after a reset (counter 313 > 312) starts eventAnim with setAnimation(0, true,
     * 1) and rolls eventType and eventValue. From then on eventAnim is stepped each call until its
     * currentFrame is 0, and resetEvent zeroes the counter so the countdown starts over.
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
            else {
                this.eventValue = DialogManager.randomRange(1, 101);
            }
        }

        if (this.eventTriggered) {
            this.eventAnim.update();
            if (this.eventAnim.currentFrame == 0)
                resetEvent();
        }
    }

    /**
     * Clearing both fields together makes the next event wait a full 313 calls.
     */
    private void resetEvent() {
        this.eventTriggered = false;
        this.frameCounter = 0;
    }

    /**
     * Both branches draw layers[0], then the optional front layer, then the stage content over
     * them. In state 220, spine entities with zOrder 270 or 271 are painted last, on top of the
     * player effects. Other states add objectManager.draw between tiles and the player, skip the
     * player in state 206, and end with the floating text.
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
            // The size is read each pass, and each entry is cast to SpineEntity, so the list must
            // hold only that type.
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
     * Frees the front layer only if the constructor created one. Music is null when sound was
     * disabled at construction, so it is checked before being disposed.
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
