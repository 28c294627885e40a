/*
 * Moves a platform sprite back and forth inside a fixed window around its spawn point:
 * horizontally when zOrder is 174, vertically when it is 182, and not at all otherwise. The world
 * position lives in position3, and each update turns it into the screen position by subtracting
 * the tile map scroll, then advances the frame animation and refits the collider to the sprite.
 * initialize must run before update or paint because it creates the vectors, the animation and the
 * collider. collidesWith returns false.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.FrameAnimation;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Rect;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.Sprite;

class MovingPlatform extends SpineEntity
{
	Vector22 position3;
	public Vector22 velocity2;

	float minX;
	float maxX;
	float minY;
	float maxY;

	public MovingPlatform()
	{

	}

	public void initialize(int zOrder, float x, float y)
	{
		this.zOrder = zOrder;

		position = new Vector22();
		position3 = new Vector22();
		position3.x = x;
		position3.y = y;

		animation = new FrameAnimation(this);
		animation.setFrames(Assets.platformFrames, 100);

		// These lines overwrite the raw x and y set above so that position3 is the sprite centre:
		// half a tile to the right and half the frame height down. The animation must exist first
		// because its height is read here.
		position3.x = TileMap2.tileSize / 2 + x ;
		position3.y = animation.getHeight() / 2 + y;

		collider = new Rect(this, cellX, cellY);
		velocity2 = new Vector22(3, 3);
		// The travel window is 20% of the screen width on each side horizontally and 30% of the
		// screen height on each side vertically. For example, a 1000-wide screen gives 200 on each
		// side of the centre x.
		minX = position3.x - GameManager.screenWidth * 20 / 100;
		maxX = position3.x + GameManager.screenWidth * 20 / 100;
		minY = position3.y - GameManager.screenHeight * 30 / 100;
		maxY = position3.y + GameManager.screenHeight * 30 / 100;

		position.x = position3.x - GameplayScreen.tileMap.scrollX;
		position.y = position3.y - GameplayScreen.tileMap.scrollY;
	}

	@Override
	public void update()
	{
		if (zOrder == 174)
		{
			position3.x = position3.x += velocity2.x;

			// Overshoot is clamped to the bound and the speed is reversed. For example, with maxX
			// 500, x 499 and speed 3, x becomes 502, is clamped to 500, and the speed becomes -3.
			// Math.abs sets the new sign whatever the current one is.
			if (position3.x > maxX)
			{
				velocity2.x = -Math.abs(velocity2.x);
				position3.x = maxX;
			} else if (position3.x < minX)
			{
				velocity2.x = Math.abs(velocity2.x);
				position3.x = minX;
			}
		} else if (zOrder == 182)
		{
			position3.y = position3.y += velocity2.y;

			if (position3.y > maxY)
			{
				position3.y = maxY;
				velocity2.y = -Math.abs(velocity2.y);
			} else if (position3.y < minY)
			{
				position3.y = minY;
				velocity2.y = Math.abs(velocity2.y);
			}
		}

		position.x = position3.x - GameplayScreen.tileMap.scrollX;
		position.y = position3.y - GameplayScreen.tileMap.scrollY;
		animation.update();
		collider.setFromSprite(this, cellX, cellY);
	}

	@Override
	public void paint(PolygonSpriteBatch batch)
	{
		// The current frame is drawn with its centre on the screen position.
		Sprite.drawImage(batch, animation.frames[animation.currentAnimation][animation.currentFrame], position.x - animation.getWidth() / 2, position.y - animation.getHeight() / 2);
	}

	@Override
	public boolean collidesWith(SpineEntity other)
	{
		return false;
	}

	@Override
	public void onAnimationComplete(int animationId)
	{

	}

	@Override
	public void onEvent(int key, float param, String s)
	{

	}
}
