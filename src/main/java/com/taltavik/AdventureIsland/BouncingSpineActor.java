/*
 * Defines a scenery actor that stays in place until the player touches it. It then hops three
 * collider widths away from the player under constant acceleration, stopping at a target point.
 * Only an actor whose spawn id is 61 reacts, and only to the entity with zOrder 0, which it treats
 * as the player. When the jump-away animation ends, it either sets the shared landed flag and
 * requests a world pause, or switches to the prize animation. A later touch in that prize state
 * sets the shared triggered flag, marks the prize collected and shows the reward video. The static
 * flags are shared by all instances and are cleared by resetStatics. initAt must run before update
 * or paint, since it builds the vectors, animation, collider and root bone they use.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.SpineAnimation;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Rect;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.HudRenderer;

public class BouncingSpineActor extends SpineEntity {

    //STATIC
    public static boolean hasLanded;
    public static int activeCount;
    public static boolean triggeredFlag;

    Vector22 worldPosition; // map position; position is this minus the map scroll
    Vector22 acceleration; // added to velocity every frame
    Vector22 targetPosition;

    Bone bone;

    public final int defaultTypeId = 10;

    public BouncingSpineActor() {

    }


    public static void resetStatics() {
        activeCount = 0;
        hasLanded = false;
        triggeredFlag = false;
    }

    public void initAt(int spawnId, float p_x, float p_y) {

        this.zOrder = spawnId;
        position = new Vector22();
        worldPosition = new Vector22(p_x, p_y);

        createAnimation();
        cellX = 0;
        cellY = 0;
        collider = new Rect(this, cellX, cellY);
        // Centres the actor horizontally in its tile and lifts it so the collider's middle sits
        // half a collider height above the tile's bottom edge; the collider must already exist
        // because its height is read here.
        worldPosition.x = worldPosition.x + TileMap.tileSize / 2;
        worldPosition.y = worldPosition.y + TileMap.tileSize - collider.height() / 2;


        velocity = new Vector22(); //vector(vx, vy)
        acceleration = new Vector22(0.1f, 0.3f);
        targetPosition = new Vector22();

        // The root bone's skeleton flip holds the hop direction: chooseJumpDirection sets it, and
        // update reads it to know which side of the target counts as passed.
        bone = animation.spineRenderer.skeleton.findBone("root");

        // hasLanded is static, so initialising any actor clears it for every actor.
        hasLanded = false;
        animation.update();
        animation.update();
        animation.update();
    }


    //Create the spine animation of the actor
    private void createAnimation() {

        HudRenderer renderer = new HudRenderer(this, Assets.actorAtlas, Assets.actorSkeletonData);
        animation = new SpineAnimation(this, renderer);

        animation.setAnimation(Constants.ANIM_IDLE, false, -1);
        animation.update();
        animation.update();
        animation.update();
    }


    @Override
    public void update() {

        // Movement is applied only during these four animations; in any other state the actor
        // keeps its map position and only follows the scroll below.
        if (animation.currentAnimation == Constants.ANIM_HOP || animation.currentAnimation == Constants.ANIM_BOUNCE ||
                animation.currentAnimation == Constants.ANIM_FALL || animation.currentAnimation == Constants.ANIM_JUMP_AWAY) {

            velocity.x += acceleration.x;
            velocity.y += acceleration.y;


            //Stop at the target once it is passed in the hop direction.
            if (bone.getSkeleton().getFlipX()) {
                worldPosition.x += velocity.x;
                if ((worldPosition.x) < targetPosition.x) {
                    worldPosition.x = targetPosition.x;
                    acceleration.x = 0;
                    velocity.x = 0;
                }
            } else {
                worldPosition.x += velocity.x;
                if ((worldPosition.x) > targetPosition.x) {
                    worldPosition.x = targetPosition.x;
                    acceleration.x = 0;
                    velocity.x = 0;
                }
            }

            // The hop starts upward (vy -3) and the 0.3 downward acceleration brings it back;
            // since the target y equals the start y, the clamp ends the arc when the actor falls
            // back to its starting height.
            worldPosition.y += velocity.y;
            if ((worldPosition.y) > targetPosition.y) {
                worldPosition.y = targetPosition.y;
                acceleration.y = 0;
                velocity.y = 0;
            }


        }
        // Screen position is recomputed every frame, even when still, so the actor tracks map
        // scrolling.
        position.x = worldPosition.x - GameplayScreen.tileMap.scrollX;
        position.y = worldPosition.y - GameplayScreen.tileMap.scrollY;
        animation.update();
        // The collider is refitted after the animation update so it matches this frame's pose.
        collider.setFromSprite(this, cellX, cellY);
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        collider.draw(spriteBatch, this);

        HudRenderer.draw(spriteBatch, animation.spineRenderer.skeleton);
    }

    @Override
    public boolean collidesWith(SpineEntity other) {
        boolean collisionFlag = true;
        // zOrder 0 marks the player; the cast relies on that.
        if (other.zOrder == 0) {
            Player player = (Player) other;
            if (player.isHurt() || player.isDying() ||
                    player.isImmune() || player.isRespawning())
                return false;

            switch (this.zOrder) {
                case 61: {
                    if (animation.currentAnimation == Constants.ANIM_PRIZE) {

                        triggeredFlag = true;

                        GameplayScreen.instance.prizeCollected = true;
                        GameMain.showRewardVideo((AdRewardPopup) null);
                        // Only the prize branch reports a collision; every other path returns
                        // false.
                        return collisionFlag;

                    } else if (animation.currentAnimation == Constants.ANIM_IDLE) {
                        // Idle is the only state that starts the hop, so further touches during
                        // the jump-away do not restart it.
                        animation.setAnimation(Constants.ANIM_JUMP_AWAY, true, 1);
                        chooseJumpDirection();
                    }
                }
            }
        }
        return false;
    }

    //Check towards which direction should the actor hop away.
    private void chooseJumpDirection() {
        // Compares screen positions. An actor right of the player hops right to worldPosition.x
        // plus three collider widths with flip off; otherwise it hops left with flip on.
        if (position.x > GameplayScreen.player.position.x) {
            velocity.x = 9.0f;
            velocity.y = -3.0f;
            targetPosition.x = worldPosition.x + (collider.width()) * 3;
            targetPosition.y = worldPosition.y;
            bone.getSkeleton().setFlipX(false);
        } else {

            velocity.x = -9.0f;
            velocity.y = -3.0f;
            targetPosition.x = worldPosition.x - (collider.width()) * 3;
            targetPosition.y = worldPosition.y;
            bone.getSkeleton().setFlipX(true);
        }
    }


    @Override
    public void onAnimationComplete(int animationId) {
        // With ads enabled the prize animation is not started here; hasLanded and the pause
        // request are raised instead.
        if (animationId == Constants.ANIM_JUMP_AWAY) {
            if (GameMain.adsEnabled) {
                hasLanded = true;
                GameWorld.pauseRequested = true;
            } else //Play prize animation
            {
                animation.setAnimation(Constants.ANIM_PRIZE, false, -1);
            }

        }
    }

    @Override
    public void onEvent(int message, float value, String messageStr) {
        // Only message 1 from the animation is forwarded; other messages are ignored.
        if (message == 1) {
            MessageHandler.post(Constants.MSG_ACTOR_EVENT);
        }
    }
}
