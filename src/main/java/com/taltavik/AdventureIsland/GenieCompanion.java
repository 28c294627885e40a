/*
 * A Spine-animated genie that either follows the player at a fixed offset or, once returning is
 * set, glides toward targetPosition. update picks the position, then advances the animation; paint
 * draws the skeleton.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.SpineAnimation;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.HudRenderer;

class GenieCompanion extends SpineEntity
{
    public Bone rootBone;
    public boolean returning;
    public Vector22 homePosition;
    public Vector22 targetPosition;
    
    public GenieCompanion() {
        this.animation = new SpineAnimation(this, new HudRenderer("skeletons/gameworld/genie", "genie", 0.1f, null));
        this.animation.setAnimation(Constants.GENIE_ANIMATION, false, -1);
        // The root bone gives access to the skeleton, whose horizontal flip follows the player's
        // facing.
        this.rootBone = this.animation.spineRenderer.skeleton.findBone("root");
        this.position = new Vector22();
        this.returning = false;
        this.homePosition = new Vector22();
        this.targetPosition = new Vector22();
    }
    
    @Override
    public void update() {
        if (this.returning) {
            // Each update covers 1.2% of the remaining gap: 500 units away, x moves 6 units to
            // 494. The gap shrinks by that share every frame, so the genie slows as it nears the
            // target.
            this.position.x = TrigMath.lerp(this.position.x, this.targetPosition.x, 0.012f);
            this.position.y = TrigMath.lerp(this.position.y, this.targetPosition.y, 0.012f);
        }
        else {
            // Float beside the player, on the side it is facing away from
            if (GameplayScreen.player.movement.facingRight) {
                // Facing right puts the genie two collider widths to the right of the player, and
                // 60% of the collider height below the player's y value.
                this.position.x = GameplayScreen.player.position.x + GameplayScreen.player.collider.width() * 2.0f;
                this.position.y = GameplayScreen.player.position.y - GameplayScreen.player.collider.height() * 60.0f / 100.0f;
                // The skeleton is flipped when the player faces right and unflipped otherwise.
                this.rootBone.getSkeleton().setFlipX(true);
            }
            else {
                this.position.x = GameplayScreen.player.position.x - GameplayScreen.player.collider.width() * 2.0f;
                this.position.y = GameplayScreen.player.position.y - GameplayScreen.player.collider.height() * 60.0f / 100.0f;
                this.rootBone.getSkeleton().setFlipX(false);
            }
        }
        this.animation.update();
    }
    
    @Override
    public void paint(PolygonSpriteBatch g) {
        HudRenderer.draw(g, animation.spineRenderer.skeleton);
    }
    
    @Override
    public void onAnimationComplete(int animationId) {}
    
    @Override
    public void onEvent(int id, float axisValue, String axisName) {}

    /**
     * The genie never collides with other entities.
     */
    @Override
    public boolean collidesWith(SpineEntity val) {
        return false;
    }
}
