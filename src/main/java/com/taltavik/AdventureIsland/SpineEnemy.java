/*
 * Drives a Spine-animated enemy with a small state machine. Enemies with zOrder 207 start diving
 * and slide sideways toward the player's side at a fixed speed. Others start idle below the view,
 * wait about 62 updates, fly a path through four target points built from the spawn origin and the
 * player's height, then sink back to idle. World coordinates live in position2 and become screen
 * coordinates each update by subtracting the scroll. A knocked-out enemy leaves the state machine,
 * falls under momentum and requests removal once it is below the screen.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Rect;
import com.taltavik.engine.SpineAnimation;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.HudRenderer;

class SpineEnemy extends SpineEntity
{
	Vector22 position2;
	Bone bone;
	int state;
	int stateTimer;
	float topY;
	Vector22 firstTarget;
	Vector22 secondTarget;
	Vector22 thirdTarget;
	Vector22 fourthTarget;
	Vector22 origin;
	boolean reversed;

	private Vector22 impulse;
	private Vector22 tilt;
	private float speed;
	Vector22 drag = new Vector22(0.05F, 0.25F);

	final int stateIdle = 101;
	final int stateAttack = 102;
	final int stateRetreat = 103;
	final int stateDive = 104;

	public SpineEnemy()
	{

	}

	public void initialize(int zOrder, float x, float y)
	{
		this.zOrder = zOrder;
		position = new Vector22();
		velocity = new Vector22();
		setupSkeleton();
		setupAnimation();
		placeAt(x, y);

		if (this.zOrder == 207)
		{
			speed = chooseDirection(x);
		}

		renderer = new HealthBar(this, 1);
		impulse = new Vector22();
		tilt = new Vector22();
		firstTarget = new Vector22();
		secondTarget = new Vector22();
		thirdTarget = new Vector22();
		fourthTarget = new Vector22();
		origin = new Vector22(x, y);
		GameplayScreen.instance.clearFruitPhysics(this);
	}

	private void setupSkeleton()
	{
		HudRenderer hud = new HudRenderer(this, Assets.enemyAtlas, Assets.enemySkeleton);
		animation = new SpineAnimation(this, hud);
		bone = hud.skeleton.findBone("root");

		if (zOrder == 207)
		{
			enterDive();
		} else
		{
			enterRise();
		}
	}

	private void setupAnimation()
	{
		cellY = 0;
		collider = new Rect(this, cellX, cellY);
	}

	private void placeAt(float x, float y)
	{
		position2 = new Vector22();
		position2.x = TileMap2.tileSize / 2 + x;
		// The spawn y is lowered by 60% of the collider height, and topY is then measured half a
		// collider height below that point.
		position2.y = collider.height() * 60.0F / 100.0F + y;
		position.x = position2.x - GameplayScreen.tileMap.scrollX;
		position.y = position2.y - GameplayScreen.tileMap.scrollY;
		topY = position2.y + collider.height() / 2.0F;
	}

	@Override
	public void update()
	{
		renderer.update();
		// Once the knockout animation plays, the states are skipped and only the fall is
		// simulated.
		if (animation.currentAnimation == Constants.animKnockedOut)
		{
			applyMomentum();
			animation.update();
			collider.setFromSprite(this, cellX, cellY);
			return;
		}

		if (state == stateIdle)
		{
			stateTimer++;
			// The attack starts on the 63rd idle update. stateTimer is reset to 0 by enterRise and
			// when retreat returns to idle.
			if (stateTimer > 62)
			{
				pickAttackPath();
			}
			// While idle, y is pinned 110% of the screen height past the scroll, which keeps the
			// enemy beyond the view's far edge.
			position2.y = GameManager.screenHeight * 110 / 100 + GameplayScreen.tileMap.scrollY;
		} else if (state == stateAttack)
		{
			chargeAtPlayer();
		} else if (state == stateRetreat)
		{
			retreat();
		} else if (state == stateDive)
		{
			position2.x += speed;
		}

		position.x = position2.x - GameplayScreen.tileMap.scrollX;
		position.y = position2.y - GameplayScreen.tileMap.scrollY;
		animation.update();
		collider.setFromSprite(this, cellX, cellY);
	}

	/**
	 * The path has two legs: toward firstTarget at 7 px per update, then toward secondTarget at 5
	 * px. Each leg ends when the distance measured before the step is under 10. Because each step
	 * is shorter than 10, the point is never passed over. For example, an offset of (30, 40) has
	 * distance 50, unit (0.6, 0.8), and a step of (4.2, 5.6).
	 */
	private void chargeAtPlayer()
	{
		if (!reversed)
		{
			Vector22 offset = Vector22.subtract(firstTarget, position2);
			float distance = offset.length();

			// A distance of zero would divide by zero, so the offset is left at zero and no move
			// is made.
			if (distance != 0)
			{
				offset.x = offset.x / distance;
				offset.y = offset.y / distance;
			}

			this.position2.x += offset.x * 7;
			this.position2.y += offset.y * 7;

			if (distance < 10)
			{
				reversed = true;
			}
			rotation = TrigMath.lerp(rotation, 10, 0.05f);
		} else
		{
			Vector22 offset = Vector22.subtract(secondTarget, position2);
			float distance = offset.length();

			if (distance != 0)
			{
				offset.x = offset.x / distance;
				offset.y = offset.y / distance;
			}
			this.position2.x += offset.x * 5;
			this.position2.y += offset.y * 5;

			if (distance < 10)
			{
				state = stateRetreat;
			}
			rotation = TrigMath.lerp(rotation, 10, 0.05f);
		}
	}

	/**
	 * Compares the player's world x (screen x plus scroll) with the spawn x. The result, ±2.5, is
	 * the per-update x speed in the dive state. A player on the left gives -2.5 and a flipped
	 * skeleton.
	 */
	private float chooseDirection(float x)
	{
		int dir;

		// Move towards the player and flip the skeleton to face that way
		if (GameplayScreen.player.position.x + GameplayScreen.tileMap.scrollX < x)
		{
			dir = -1;
			bone.getSkeleton().setFlipX(true);
		} else
		{
			bone.getSkeleton().setFlipX(false);
			dir = 1;
		}

		return dir * 2.5F;
	}

	private void retreat()
	{
		// If reversed is still set from the charge, the enemy first moves to fourthTarget at 6 px,
		// which clears the flag. Only then does it head to thirdTarget.
		if (reversed)
		{
			Vector22 offset = Vector22.subtract(fourthTarget, position2);
			float distance = offset.length();

			if (distance != 0)
			{
				offset.x = offset.x / distance;
				offset.y = offset.y / distance;
			}

			this.position2.x += offset.x * 6;
			this.position2.y += offset.y * 6;

			if (distance < 10)
			{
				reversed = false;
			}
			rotation = TrigMath.lerp(rotation, -36, 0.07f);
		} else
		{
			// The y of thirdTarget is refreshed every update to 115% of the screen height past the
			// current scroll, so scrolling cannot leave the exit point on screen. Idle starts once
			// the enemy is past 105%.
			thirdTarget.y = GameplayScreen.tileMap.scrollY + GameManager.screenHeight * 115 / 100;
			Vector22 offset = Vector22.subtract(thirdTarget, position2);
			float distance = offset.length();

			if (distance != 0)
			{
				offset.x = offset.x / distance;
				offset.y = offset.y / distance;
			}

			this.position2.x += offset.x * 8;
			this.position2.y += offset.y * 8;

			if (this.position2.y - GameplayScreen.tileMap.scrollY > GameManager.screenHeight * 105 / 100)
			{
				state = stateIdle;
				stateTimer = 0;
			}
			rotation = TrigMath.lerp(rotation, -36, 0.07f);
		}
	}

	/**
	 * Adds the impulse to the velocity each update. x is capped at ±4 on the side the impulse
	 * points to, and y at 15. With knockBack's -8 start and 0.5 per update, the enemy rises for 16
	 * updates and then falls.
	 */
	private void applyMomentum()
	{
		if (impulse.x > 0)
		{
			velocity.x += impulse.x;

			if (velocity.x > 4)
			{
				velocity.x = 4;
			}
		} else
		{
			velocity.x += impulse.x;
			if (velocity.x < -4)
			{
				velocity.x = -4;
			}
		}

		velocity.y += impulse.y;

		if (velocity.y > 15)
		{
			velocity.y = 15;
		}

		position2.x += velocity.x;
		position2.y += velocity.y;

		position.x = position2.x - GameplayScreen.tileMap.scrollX;
		position.y = position2.y - GameplayScreen.tileMap.scrollY;

		// Removal is requested once the collider's top, in screen coordinates, is past the screen
		// height.
		if (animation.currentAnimation == Constants.animKnockedOut && position.y - collider.height() > GameManager.screenHeight)
		{
			GameWorld.removalPending = true;
		}
	}

	private void pickAttackPath()
	{
		state = stateAttack;
		animation.setAnimation(Constants.animAttack, false, -1);
		// Flipping on every attack makes successive attacks mirror each other. A flipped skeleton
		// flies from 5 to 10 tiles left of origin and exits at 14 tiles left. An unflipped one
		// flies from 10 to 5 tiles left and exits at origin x.
		bone.getSkeleton().setFlipX(!bone.getSkeleton().getFlipX());

		if (bone.getSkeleton().getFlipX())
		{
			firstTarget.x = origin.x - TileMap2.tileSize * 5;
			// The target heights use the player's world y at this moment. secondTarget sits one
			// tile less than that.
			firstTarget.y = GameplayScreen.player.position.y + GameplayScreen.tileMap.scrollY;
			secondTarget.x = origin.x - TileMap2.tileSize * 7.5f;
			secondTarget.y = GameplayScreen.player.position.y + GameplayScreen.tileMap.scrollY - TileMap2.tileSize;
			fourthTarget.x = origin.x - TileMap2.tileSize * 10;
			fourthTarget.y = GameplayScreen.player.position.y + GameplayScreen.tileMap.scrollY;
			thirdTarget.x = origin.x - TileMap2.tileSize * 14;
			thirdTarget.y = GameplayScreen.tileMap.scrollY + GameManager.screenHeight * 120 / 100;
			rotation = 75;
			velocity.x = -6;
			velocity.y = -10;
			tilt.x = 0.1f;
			tilt.y = 0.4f;
		} else
		{
			firstTarget.x = origin.x - TileMap2.tileSize * 10;
			firstTarget.y = GameplayScreen.player.position.y + GameplayScreen.tileMap.scrollY;
			secondTarget.x = origin.x - TileMap2.tileSize * 7.5f;
			secondTarget.y = GameplayScreen.player.position.y + GameplayScreen.tileMap.scrollY - TileMap2.tileSize;
			fourthTarget.x = origin.x - TileMap2.tileSize * 5;
			fourthTarget.y = GameplayScreen.player.position.y + GameplayScreen.tileMap.scrollY;
			thirdTarget.x = origin.x;
			thirdTarget.y = GameplayScreen.tileMap.scrollY + GameManager.screenHeight * 120 / 100;
			rotation = 75;
			velocity.x = 6;
			velocity.y = -10;
			tilt.x = -0.1f;
			tilt.y = 0.4f;
		}
	}

	@Override
	public void paint(PolygonSpriteBatch batch)
	{
		// The enemy is not drawn while idle.
		if (state == stateAttack || state == stateRetreat || state == stateDive)
		{
			collider.draw(batch, this);
			HudRenderer.draw(batch, animation.spineRenderer.skeleton);
		}
	}

	@Override
	public boolean collidesWith(SpineEntity other)
	{
		// zOrder 0 is treated as the Player by the casts below. The method returns false in every
		// case.
		if (other.zOrder == 0)
		{
			if ((state == stateAttack || state == stateRetreat || state == stateDive) && animation.currentAnimation != Constants.animKnockedOut)
			{
				if (((Player) other).invincible)
				{
					knockBack();
				} else
				{
					((Player) other).takeHit(this);
				}
			}
		} else if (other.zOrder == 2001 && other.animation.currentAnimation == 0)
		{
			takeDamage(Constants.SOUND_HIT);

		}
		return false;
	}

	/**
	 * Health is only lowered while above zero. With 2 health, the first hit leaves 1 and posts o
	 * (the hit sound from collidesWith); the second hit reaches 0 and calls knockBack.
	 */
	public void takeDamage(Object o)
	{
		if (renderer.health > 0)
		{
			renderer.health--;
			if (renderer.health <= 0)
			{
				knockBack();
			} else
			{
				MessageHandler.post(o);
			}
		}
	}

	private void knockBack()
	{
		renderer.health = 0;

		// Both positions are screen coordinates. A player on the left gives +0.5, so the enemy
		// drifts right, away from the player.
		if (GameplayScreen.player.position.x < position.x)
		{
			impulse.x = 0.5f;
		} else
		{
			impulse.x = -0.5f;
		}

		impulse.y = 0.5f;
		velocity.y = -8;
		bone.getSkeleton().setFlipY(false); // upright skeletons carry flipY for the y-down camera: clearing it turns this one upside down
		GameplayScreen.enemyKilled = true;
		animation.setAnimation(Constants.animKnockedOut, false, -1);
		MessageHandler.post(Constants.knockOutMessage);
	}

	@Override
	public void onAnimationComplete(int animationId)
	{

	}

	private void enterRise()
	{
		state = stateIdle;
		animation.setAnimation(Constants.animRise, false, -1);
		animation.update();
		animation.update();
		animation.update();
		stateTimer = 0;
	}

	private void enterDive()
	{
		state = stateDive;
		animation.setAnimation(Constants.animDive, false, -1);
		animation.update();
		animation.update();
		animation.update();
	}

	@Override
	public void onEvent(int key, float param, String s)
	{

	}
}
