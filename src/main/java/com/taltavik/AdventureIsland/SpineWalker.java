/*
 * Patrolling Spine enemy that walks along platforms, turning back at walls and staying on the
 * ground. init loads the walker skeleton, places it on its tile and sets a fixed velocity; update
 * then turns at walls, moves, snaps to ground and converts the map position to the screen by
 * subtracting the tile map's scroll. Contact with the player damages the player, and contact with
 * an entity of z-order 2001 in its animation 0 costs the walker one of its three health points.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.Rect;
import com.taltavik.engine.SpineAnimation;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.HudRenderer;

class SpineWalker extends SpineEntity
{
    Vector22 position6;
    Vector22 spare;
    /**
     * Scratch point reused by both the wall and ground probes.
     */
    Vector22 probePoint;
    Bone rootBone;

    public SpineWalker()
    {
    }

    public void init(int zOrder, float x, float y)
    {
        this.zOrder = zOrder;
        this.position = new Vector22();

        HudRenderer hud = new HudRenderer(this, Assets.walkerAtlas, Assets.walkerSkeleton);
        this.animation = new SpineAnimation(this, hud);
        this.animation.setAnimation(Constants.WALKER_ANIM_WALK, false, -1);
        this.animation.update();
        this.animation.update();
        this.animation.update();

        this.collider = new Rect(this, this.cellX, this.cellY);

        // position6 is the map-space position; position is its on-screen counterpart
        this.position6 = new Vector22();
        // Worked example: with tileSize 32, collider height 20 and y 64, position6.y is 64 + 32 -
        // 10 = 86, so the collider's edge at +height/2 lies on y + tileSize, the tile's far edge.
        this.position6.x = x + TileMap.tileSize / 2;
        this.position6.y = y + TileMap.tileSize - this.collider.height() / 2.0f;

        this.position.x = this.position6.x - GameplayScreen.tileMap.scrollX;
        this.position.y = this.position6.y - GameplayScreen.tileMap.scrollY;

        this.spare = new Vector22();
        // velocity.y is added every frame and never changed; only snapToGround cancels it, so
        // without ground below the walker keeps moving 5 per frame in y.
        this.velocity = new Vector22(3.5f, 5.0f);
        this.probePoint = new Vector22();
        this.rootBone = hud.skeleton.findBone("root");
        // the skeleton flip is true while velocity.x is positive and false after turning to negative.
        // reverseOnWall keeps this pairing.
        this.rootBone.getSkeleton().setFlipX(true);

        this.renderer = new HealthBar(this, 3);

        GameplayScreen.instance.clearFruitPhysics(this);
    }

    @Override
    public void update()
    {
        this.renderer.update();

        // The wall check runs against the current position before velocity is applied, so the move
        // uses the corrected direction. The ground check follows the move, so the downward step
        // is taken back while a surface is found and the walker ends each frame on the ground.
        reverseOnWall();

        this.position6.x += this.velocity.x;
        this.position6.y += this.velocity.y;
        snapToGround();

        this.position.x = this.position6.x - GameplayScreen.tileMap.scrollX;
        this.position.y = this.position6.y - GameplayScreen.tileMap.scrollY;

        this.animation.update();
        this.collider.setFromSprite(this, this.cellX, this.cellY);
    }

    private void snapToGround()
    {
        this.probePoint.x = this.position6.x;
        // Probes at the collider's lower edge, half its height from the centre.
        this.probePoint.y = this.position6.y + this.collider.height() / 2.0f;
        TileHit ground = GameplayScreen.tileMap.getHazardOrPlatformHit(this.probePoint, true);
        // Ground positions here are on-screen, so scrollY is added back to get map space; e.g.
        // ground at 300, scrollY 100, height 20 gives 390. Hazard tiles also count as ground.
        if (ground != null)
            this.position6.y = ground.position.y + GameplayScreen.tileMap.scrollY - this.collider.height() / 2.0f;
    }

    private void reverseOnWall()
    {
        // Probes the leading side at centre height; a velocity.x of exactly zero probes the left
        // side.
        if (this.velocity.x > 0.0f)
        {
            this.probePoint.x = this.position6.x + this.collider.width() / 2.0f;
            this.probePoint.y = this.position6.y;
        }
        else
        {
            this.probePoint.x = this.position6.x - this.collider.width() / 2.0f;
            this.probePoint.y = this.position6.y;
        }
        // Only platform tiles stop the walk; hazards do not turn the walker.
        TileHit wall = GameplayScreen.tileMap.getPlatformHit(this.probePoint, true);
        if (wall != null)
        {
            if (this.velocity.x > 0.0f)
            {
                // Math.abs keeps the speed at 3.5, flipping only its sign.
                this.velocity.x = -Math.abs(this.velocity.x);
                this.rootBone.getSkeleton().setFlipX(false);
            }
            else
            {
                this.velocity.x = Math.abs(this.velocity.x);
                this.rootBone.getSkeleton().setFlipX(true);
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch)
    {
        this.collider.draw(polygonSpriteBatch, this);
        HudRenderer.draw(polygonSpriteBatch, this.animation.spineRenderer.skeleton);
    }

    @Override
    public boolean collidesWith(SpineEntity spineEntity)
    {
        // The cast requires every entity of z-order 0 to be a Player.
        if (spineEntity.zOrder == 0)
        {
            Player player = (Player) spineEntity;
            player.takeHit(this);
        }
        else if (spineEntity.zOrder == 2001 && spineEntity.animation.currentAnimation == 0 && this.renderer.health > 0)
        {
            // HealthBar starts at 3, so three such hits bring health to 0, after which the health
            // check above ignores further hits.
            MessageHandler.post(Constants.SOUND_HIT);
            this.renderer.health--;
            if (this.renderer.health <= 0)
            {
                this.renderer.health = 0;
            }
        }
        // Returns false for every contact.
        return false;
    }

    @Override
    public void onEvent(int n, float n2, String s)
    {
    }

    @Override
    public void onAnimationComplete(int animationId)
    {
    }
}
