/*
 * Stationary spring that sits on a tile and launches the player. placeAt sets it on its tile, and
 * update converts the map position to the screen and recomputes a hand-sized collider every frame.
 * When animation 1 completes it plays the pressed frame once, bounces the player and plays a
 * sound; when the pressed animation completes it returns to idle.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.FrameAnimation;
import com.taltavik.engine.Rect;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.Sprite;

public class SpringPad extends SpineEntity
{
    public Vector22 worldPosition;
    float drawOffsetY;

    public SpringPad()
    {
        this.zOrder = 34;
        this.position = new Vector22();
        this.worldPosition = new Vector22();
        this.animation = new FrameAnimation(this);
        // Animation indices: 0 is the idle frame with 1000, 1 is the same frame with 10, and 2 is
        // the pressed frame. onAnimationComplete switches only between 0 and 2.
        this.animation.setAnimationFrames(Sprite.createFrames(Assets.springPadIdle, 0, 0, 1, 1), 1000);
        this.animation.setAnimationFrames(Sprite.createFrames(Assets.springPadIdle, 0, 0, 1, 1), 10);
        this.animation.setAnimationFrames(Sprite.createFrames(Assets.springPadPressed, 0, 0, 1, 1), 500);
        this.cellX = 40;
        this.cellY = 0;
        this.collider = new Rect(this, this.cellX, this.cellY);
    }

    public void placeAt(float x, float y)
    {
        this.animation.currentAnimation = 0;
        this.animation.currentFrame = 0;
        this.worldPosition.x = x + TileMap.tileSize / 2;
        // The frame's centre sits half its height above y + tileSize, so its edge meets the far
        // edge of the tile.
        this.worldPosition.y = y + TileMap.tileSize - this.animation.getHeight() / 2;

        this.position.x = this.worldPosition.x - GameplayScreen.tileMap.scrollX;
        this.position.y = this.worldPosition.y - GameplayScreen.tileMap.scrollY;

        // One fifth of a tile, e.g. 8 for a 40-pixel tile, used only to shift the drawn image.
        this.drawOffsetY = TileMap.tileSize * 20 / 100;
        this.updateBounds();
    }

    @Override
    public void update()
    {
        this.position.x = this.worldPosition.x - GameplayScreen.tileMap.scrollX;
        this.position.y = this.worldPosition.y - GameplayScreen.tileMap.scrollY;
        this.animation.update();
        this.updateBounds();
    }

    public void updateBounds()
    {
        // For a 40x40 frame at (100, 200) this gives x 90 to 110 and y 190 to 224: half the width,
        // and from 25% of the height on one side to 60% on the other. Because update calls this
        // every frame, it overwrites the setFromSprite bounds set in onAnimationComplete.
        this.collider.minX = (this.position.x - this.animation.getWidth() * 25 / 100);
        this.collider.maxX = (this.position.x + this.animation.getWidth() * 25 / 100);
        this.collider.minY = (this.position.y - this.animation.getHeight() * 25 / 100);
        this.collider.maxY = (this.position.y + this.animation.getHeight() * 60 / 100);
    }

    @Override
    public void paint(PolygonSpriteBatch colourPB)
    {
        this.collider.draw(colourPB, this);
        // The image is drawn from its centre position minus half its size, moved by drawOffsetY.
        Sprite.drawImage(colourPB, this.animation.frames[this.animation.currentAnimation][this.animation.currentFrame], (int) this.position.x - this.animation.getWidth() / 2, (int) (this.position.y - this.animation.getHeight() / 2) + this.drawOffsetY);
    }

    @Override
    public boolean collidesWith(SpineEntity spineEntity)
    {
        // Contact only plays a sound; the bounce happens in onAnimationComplete.
        if (spineEntity.zOrder == 2001 && spineEntity.animation.currentAnimation == 0)
        {
            MessageHandler.post(Constants.SOUND_HIT);
        }
        return false;
    }

    @Override
    public void onEvent(int n, float n2, String s)
    {
    }

    @Override
    public void onAnimationComplete(int event)
    {
        if (event == 1)
        {
            // Records the collider's maxY before the pressed frame resizes the collider, then
            // re-centres position.y so the new collider's edge stays at that value.
            int n = (int) this.collider.maxY;
            // The pressed animation plays once, and its completion (event 2) returns the spring to
            // idle.
            this.animation.setAnimation(2, false, 1);
            this.collider.setFromSprite(this, this.cellX, this.cellY);
            this.position.y = (n - this.collider.height() / 2.0f);
            GameplayScreen.player.bounce(true);
            MessageHandler.post(Constants.SOUND_SPRING);
        }
        else if (event == 2)
        {
            this.animation.setAnimation(0, false, -1);
        }
    }
}
