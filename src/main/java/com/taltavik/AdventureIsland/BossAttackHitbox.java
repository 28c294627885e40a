package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Rect;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.Log;

/**
 * Invisible 45 x 45 hitbox that follows the boss's hand bone.
 * When it touches an object with zOrder 2001 whose current animation is 0,
 * it calls {@link BossController#onHit()}.
 */
class BossAttackHitbox extends SpineEntity {

    public BossAttackHitbox() {

    }

    BossController boss;
    float width;                // 45 pixels
    float height;               // 45 pixels
    private float offsetX;      // horizontal offset toward the facing side

    /**
     * Call this only after the boss has loaded its skeleton and set its position, since
     * updatePosition reads rootBone, handBone and position. position is created before
     * updatePosition writes it.
     */
    public void attach(BossController boss) {
        this.zOrder = 1500;
        this.boss = boss;
        this.position = new Vector22();
        width = 45;
        height = 45;
        Log.debug("width " + width);
        Log.debug("height " + height);
        this.updatePosition();
        collider = new Rect(cellX, cellY);                             // Initialize collision system
        updateDirection(boss);
    }

    private void updateDirection(BossController boss) {
        if (boss.rootBone.getSkeleton().getFlipX()) {
            this.offsetX = -boss.animation.getWidth() * 90 / 100;
        } else {
            this.offsetX = boss.animation.getWidth() * 90 / 100;
        }
    }

    /**
     * The 45 x 45 box is placed from handBone offsets. When the skeleton is flipped on x (as faceLeft
     * sets), it is shifted left by its own width. In states 105 and 106, during run and charge
     * animations, it is centred vertically on the hand bone instead of ending there.
     */
    private void updatePosition() {
        if (boss.rootBone.getSkeleton().getFlipX()) {
            this.position.x = boss.position.x + (boss.handBone.getWorldX() - boss.handBone.getSkeleton().getX()) - width;
            this.position.y = boss.position.y + (boss.handBone.getWorldY() - boss.handBone.getSkeleton().getY()) - height;
        } else {
            this.position.x = boss.position.x + (boss.handBone.getWorldX() - boss.handBone.getSkeleton().getX());
            this.position.y = boss.position.y + (boss.handBone.getWorldY() - boss.handBone.getSkeleton().getY()) - height;
        }

        // During run and charge attacks the hitbox is centred vertically on the hand bone
        if ((BossController.bossState == 105 ||
                BossController.bossState == 106) &&
                (boss.animation.currentAnimation == Constants.BOSS_RUN_ATTACK_START ||
                        boss.animation.currentAnimation == Constants.BOSS_RUN_ATTACK ||
                        boss.animation.currentAnimation == Constants.BOSS_CHARGE_START ||
                        boss.animation.currentAnimation == Constants.BOSS_CHARGE)) {

            this.position.y = boss.position.y + (boss.handBone.getWorldY() - boss.handBone.getSkeleton().getY()) - height / 2;
        }
    }

    @Override
    public void update() {
        // Position comes first, then the collider bounds are rebuilt from it every frame.
        updatePosition();
        updateBounds();
        updateDirection(boss);
    }


    private void updateBounds() {
        collider.minX = position.x;
        collider.maxX = position.x + width;
        collider.minY = position.y;
        collider.maxY = position.y + height;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public boolean collidesWith(SpineEntity ob) {

        // This fires on every frame of overlap. The isHurt check in onHit limits it to one lost
        // hit per hurt window.
        if (ob.zOrder == 2001 && ob.animation.currentAnimation == 0) {
            boss.onHit();
        }
        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onEvent(int type, float eventFrame, String name) {

    }
}
