/*
 * Each update counts down the frame timers, builds horizontal speed from the controls, jumps,
 * rides a platform, moves on x against wall tiles, applies gravity and moves on y against ground
 * tiles, moving platforms and springs, then throws, checks for falling off the map and sets the
 * camera step. While dying only gravity and the death countdown run. The screen position and
 * collider are derived after the camera step, so other entities compare against screen coordinates
 * while movement works in map pixels. Hits arrive from outside through takeHit, onBossContact and
 * onBossSpecialAttack, and respawn or restart reset the state from the stored checkpoint.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.EntityManager;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Rect;
import com.taltavik.engine.SpineAnimation;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.HudRenderer;

/**
 * The player: runs and jumps by the controls GameplayScreen sets, falls against the map's tiles,
 * rides moving platforms and springs, throws stones, scrolls the camera, takes hits, dies and
 * respawns at the last checkpoint. world is the centre of its body in map pixels; position is that
 * point on the screen.
 */
public class Player extends SpineEntity {
    /** toString is the stored name. */
    public enum Skin { CLASSIC, ROBO, GIRL, BLADE, SANTA }

    /** Max health (config playerHP, stored). */
    public static int hitPoints = 7;
    /** Seconds the genie stays (store item 7). */
    public static float healthCapacity = 25;
    /** Seconds of invincibility after touching a checkpoint (store item 10). */
    public static int immuneTimeAfterCheckpoint;
    /**
     * Perks: unlimited lives (perk), health refill at checkpoints, jump higher (gift), triple
     * jump (bonus), killer boots (reward).
     */
    public static boolean perkUnlocked, healthPurchasedOnCheckpoint, giftUnlocked, bonusUnlocked, rewardUnlocked;

    /**
     * The body is 32 by 64 px around world.
     */
    private static final int HALF_W = 16, HALF_H = 32;
    /**
     * Per-frame units: jumping at -14 rises about 116 px before gravity turns it, and -17 about
     * 172 px.
     */
    private static final float GRAVITY = 0.8f, MAX_FALL = 14, RUN = 4.5f;
    private static final int IDLE = DialogManager.getId("idle"), RUNNING = DialogManager.getId("run"),
            JUMP = DialogManager.getId("jump"), FALL = DialogManager.getId("fall"), THROW = DialogManager.getId("throw"),
            HURT = DialogManager.getId("hurt"), DIE = DialogManager.getId("die");

    /** Facing and ground contact. */
    public static class Movement {
        public boolean facingRight = true;
        /**
         * Cleared at the start of every vertical move and set again only by a landing.
         */
        boolean onGround;
        /**
         * Jumps since the last landing; walking off a ledge leaves it at 0, which still allows one
         * air jump.
         */
        int jumps;
        /** The moving platform stood on, and its x last frame. */
        MovingPlatform platform;
        /**
         * The platform's x from the landing frame, used to find how far it moved since.
         */
        float platformX;
    }

    /** Drawn over the world: the bubbles of water levels. */
    public static class Effects {
        /**
         * Only created on water maps, so every use checks for null.
         */
        BubbleParticles bubbles;

        public void draw(PolygonSpriteBatch b) {
            if (bubbles != null) {
                bubbles.draw(b);
            }
        }
    }

    /** While true, touching enemies knocks them out instead of hurting the player. */
    public boolean invincible;
    public final Movement movement = new Movement();
    public final Effects effects = new Effects();
    /** Controls, set by GameplayScreen; the requests are consumed by update. */
    boolean left, right, jumpRequested, throwRequested;
    final Vector22 world = new Vector22(0, 0);
    /**
     * Frames left; counted down here and read by other code.
     */
    int magnetTimer;
    /**
     * All in frames; the *60 multipliers treat a second as 60 frames.
     */
    private int genieTimer, hurtTimer, immuneTimer, respawnTimer, invisibleTimer, dyingTimer, throwTimer, frame;
    /**
     * Frozen blocks input, jumps and throws but physics and timers still run.
     */
    private boolean dying, frozen;
    /**
     * checkpointFeet is a floor y; respawn puts the centre HALF_H above it.
     */
    private float checkpointX, checkpointFeet;
    private GenieCompanion genie;
    private final HudRenderer hud;
    /**
     * Reused point for the tile probes in moveX and moveY.
     */
    private final Vector22 probe = new Vector22(0, 0);

    /** Starts standing on the ground below map x. */
    public Player(Skin skin, float x) {
        zOrder = 0;
        String path = Assets.getSkinPath(skin == null ? Skin.CLASSIC : skin);
        int slash = path.lastIndexOf('/');
        // The skin path is split at its last slash into folder and file name.
        hud = new HudRenderer(path.substring(0, slash), path.substring(slash + 1), 0.08f, this);
        animation = new SpineAnimation(this, hud);
        position = new Vector22(0, 0);
        velocity = new Vector22(0, 0);
        collider = new Rect(HALF_W * 2, HALF_H * 2);
        // A HealthBar without sprites, so it only holds the player's points.
        renderer = new HealthBar(this, hitPoints);
        if (GameplayScreen.currentMap instanceof WaterBackground) {
            effects.bubbles = new BubbleParticles();
        }
        // Places the player on the ground and starts without respawn immunity.
        restart(x);
    }

    /** Top of the first ground tile in column x, or the map's bottom. */
    private static float groundBelow(float x) {
        // Scans the column from the top in tile steps; with 32 px tiles and the first solid tile
        // in row 10 it returns 320.
        for (int y = 0; y < TileMap.pixelHeight; y += TileMap.tileSize) {
            if (GameplayScreen.tileMap.getTileHitAt((int) x, y, true) != null) {
                return y;
            }
        }
        return TileMap.pixelHeight;
    }

    @Override
    public void update() {
        frame++;
        TileMap map = GameplayScreen.tileMap;
        // While dying there is no horizontal movement or tile collision, so the body drops through
        // the map until onPlayerDied fires after 40 or 90 frames.
        if (dying) {
            velocity.y = Math.min(velocity.y + GRAVITY, MAX_FALL);
            world.y += velocity.y;
            if (--dyingTimer == 0) {
                GameplayScreen.instance.onPlayerDied();
            }
        } else {
            countDown();
            move(map);
            if (!frozen) {
                throwStone();
            }
            // Dies only once the top of the body is below the map.
            if (world.y - HALF_H > TileMap.pixelHeight) {
                die(true);
            }
        }
        // The flag is consumed here, so each set adds 10 points once.
        if (GameplayScreen.enemyKilled) {
            GameplayScreen.enemyKilled = false;
            GameplayScreen.instance.score += 10;
        }
        // The camera step must be set before the screen position, which subtracts scroll plus this
        // frame's step.
        follow(map);
        position.x = world.x - (map.scrollX + GameplayScreen.instance.camera);
        position.y = world.y - (map.scrollY + map.verticalVelocity);
        // The collider is in screen pixels, unlike world.
        collider.set(position.x - HALF_W, position.x + HALF_W, position.y - HALF_H, position.y + HALF_H);
        animate();
        if (effects.bubbles != null) {
            effects.bubbles.update();
        }
    }

    private void countDown() {
        if (hurtTimer > 0) {
            hurtTimer--;
        }
        if (immuneTimer > 0) {
            immuneTimer--;
        }
        if (respawnTimer > 0) {
            respawnTimer--;
        }
        if (invisibleTimer > 0) {
            invisibleTimer--;
        }
        if (throwTimer > 0) {
            throwTimer--;
        }
        if (magnetTimer > 0) {
            magnetTimer--;
        }
        // The genie leaves on the frame its timer reaches 0.
        if (genieTimer > 0 && --genieTimer == 0) {
            dismissGenie();
        }
        // Recomputed every frame; the post-hit immuneTimer is not part of it, and isImmune
        // combines the two.
        invincible = genieTimer > 0 || invisibleTimer > 0 || respawnTimer > 0;
    }

    private void move(TileMap map) {
        if (hurtTimer > 0) {
            // During knockback input is ignored and speed decays: 5, 4.5, 4.05 and so on.
            velocity.x *= 0.9f;
        } else {
            // Otherwise speed is rebuilt from input each frame; left and right together cancel and
            // leave facing unchanged.
            velocity.x = 0;
            if (!frozen && right) {
                velocity.x += RUN;
            }
            if (!frozen && left) {
                velocity.x -= RUN;
            }
            if (velocity.x != 0) {
                movement.facingRight = velocity.x > 0;
            }
        }
        // With triple jump the ground jump sets jumps to 1 and two air jumps raise it to 3;
        // without it 1 < 1 blocks any air jump.
        if (jumpRequested && !frozen && hurtTimer == 0 && (movement.onGround || movement.jumps < (bonusUnlocked ? 3 : 1))) {
            velocity.y = giftUnlocked ? -17 : -14;
            movement.jumps = movement.onGround ? 1 : movement.jumps + 1;
            movement.onGround = false;
            movement.platform = null;
        }
        // The request is dropped even when refused, so a press is never held for a later frame.
        jumpRequested = false;
        // Ride the platform stood on: follow its move since last frame and stay on its top.
        MovingPlatform platform = movement.platform;
        if (platform != null) {
            // Adds the platform's movement since it was last landed on.
            world.x += platform.position3.x - movement.platformX;
            if (Math.abs(world.x - platform.position3.x) < platform.animation.getWidth() / 2f + HALF_W) {
                // The snap to the platform's top happens only while the body still overlaps it
                // horizontally.
                world.y = platform.position3.y - platform.animation.getHeight() / 2f - HALF_H;
            }
        }
        moveX(map, velocity.x);
        // Gravity is added before moveY and capped at MAX_FALL.
        velocity.y = Math.min(velocity.y + GRAVITY, MAX_FALL);
        moveY(map);
    }

    /** Moves sideways; platform tiles (walls) stop the leading edge. */
    private void moveX(TileMap map, float dx) {
        world.x += dx;
        if (dx != 0) {
            probe.x = world.x + (dx > 0 ? HALF_W : -HALF_W);
            for (int i = -1; i <= 1; i++) {
                // Probes the leading edge at the centre and 28 px above and below it.
                probe.y = world.y + i * (HALF_H - 4);
                if (map.getPlatformHit(probe, true) != null) {
                    int col = (int) (probe.x / TileMap.tileSize);
                    // Puts the edge 0.1 px short of the hit column: moving right into column 3
                    // with 32 px tiles gives 96 - 16 - 0.1 = 79.9.
                    world.x = dx > 0 ? col * TileMap.tileSize - HALF_W - 0.1f : (col + 1) * TileMap.tileSize + HALF_W + 0.1f;
                    break;
                }
            }
        }
        // The map's sides always hold the body inside.
        world.x = Math.max(HALF_W, Math.min(world.x, TileMap.pixelWidth - HALF_W));
    }

    /**
     * Falls onto ground tiles (entered from above), moving platforms and springs; rising stops
     * under platform tiles.
     */
    private void moveY(TileMap map) {
        // The feet before this frame's move decide whether a tile was entered from above.
        float prevFeet = world.y + HALF_H;
        world.y += velocity.y;
        movement.onGround = false;
        movement.platform = null;
        float feet = world.y + HALF_H;
        if (velocity.y >= 0) {
            for (int i = -1; i <= 1; i++) {
                // Three probes at the centre and 13 px to either side.
                int x = (int) (world.x + i * (HALF_W - 3));
                if (map.getTileHitAt(x, (int) feet, true) != null) {
                    float top = (int) (feet / TileMap.tileSize) * TileMap.tileSize;
                    // Lands only if the feet were at most 1 px below the tile top last frame; with
                    // top 320, prevFeet 318 lands and 325 does not.
                    if (prevFeet <= top + 1) {
                        land(top);
                        return;
                    }
                }
            }
            // Entities are tried only when no tile caught the fall.
            landOnEntities(prevFeet, feet);
        } else {
            probe.y = world.y - HALF_H;
            for (int i = -1; i <= 1; i++) {
                probe.x = world.x + i * (HALF_W - 3);
                if (map.getPlatformHit(probe, true) != null) {
                    // Puts the head at the bottom of the hit row: probe y 100 with 32 px tiles
                    // gives a head at 128 and a centre at 160.
                    world.y = ((int) (probe.y / TileMap.tileSize) + 1) * TileMap.tileSize + HALF_H;
                    velocity.y = 0;
                    return;
                }
            }
        }
    }

    private void land(float top) {
        world.y = top - HALF_H;
        velocity.y = 0;
        movement.onGround = true;
        // Landing resets the jump count, restoring all jumps.
        movement.jumps = 0;
    }

    private void landOnEntities(float prevFeet, float feet) {
        // Entities with zOrder 34 are checked by their screen collider, so scroll is added to
        // compare with map pixels; platforms are compared directly through position3.
        float scrollX = GameplayScreen.tileMap.scrollX, scrollY = GameplayScreen.tileMap.scrollY;
        for (int i = 0; i < EntityManager.entities.size(); i++) {
            SpineEntity e = EntityManager.entities.get(i);
            if (e instanceof MovingPlatform) {
                MovingPlatform p = (MovingPlatform) e;
                float top = p.position3.y - p.animation.getHeight() / 2f;
                // The first platform in list order whose top the feet crossed this frame, with 4
                // px of tolerance, wins.
                if (Math.abs(world.x - p.position3.x) < p.animation.getWidth() / 2f + HALF_W && prevFeet <= top + 4 && feet >= top) {
                    land(top);
                    movement.platform = p;
                    movement.platformX = p.position3.x;
                    return;
                }
            } else if (e.zOrder == 34 && e.collider != null) {
                float top = e.collider.minY + scrollY;
                if (world.x + HALF_W > e.collider.minX + scrollX && world.x - HALF_W < e.collider.maxX + scrollX && prevFeet <= top + 4 && feet >= top) {
                    // The pad presses and calls bounce.
                    e.onAnimationComplete(1);
                    return;
                }
            }
        }
    }

    private void throwStone() {
        if (throwRequested && throwTimer == 0 && hurtTimer == 0) {
            if (GameplayScreen.stones > 0 || PlayerData.persistFlag) {
                int dir = movement.facingRight ? 1 : -1;
                Projectile stone = new Projectile();
                // The stone starts at the facing edge, 24 px above the centre.
                stone.launch(world.x + dir * HALF_W, world.y - HALF_H * 3 / 4f, dir);
                EntityManager.instance.add(stone);
                // Store item 11 (persistFlag) makes stones unlimited.
                if (!PlayerData.persistFlag) {
                    HealthShop.addStones(-1);
                    Hud.setStoneCount(GameplayScreen.stones);
                }
                // 15 frames before the next throw.
                throwTimer = 15;
            } else {
                GameWorld.floatingText.show("No Stones", 1000, new Vector22(position.x - 40, position.y - HALF_H - 10), new Vector22(0, -1));
            }
        }
        // A throw press is dropped whether or not it fired.
        throwRequested = false;
    }

    /** Keeps the player inside the follow window by setting this frame's scroll step. */
    private void follow(TileMap map) {
        int w = GameManager.screenWidth, h = GameManager.screenHeight;
        float x = world.x - map.scrollX, y = world.y - map.scrollY;
        float targetX = map.scrollX;
        // Horizontally the player is kept between 30% and 45% of the screen: on an 800 px screen a
        // player at 400 moves the target 40 px right.
        if (x > w * 0.45f) {
            targetX += x - w * 0.45f;
        } else if (x < w * 0.3f) {
            targetX += x - w * 0.3f;
        }
        float targetY = map.scrollY;
        // Vertically the window is 30% to 60% of the screen height.
        if (y > h * 0.6f) {
            targetY += y - h * 0.6f;
        } else if (y < h * 0.3f) {
            targetY += y - h * 0.3f;
        }
        // The target never scrolls past the map's edges.
        targetX = Math.max(0, Math.min(targetX, TileMap.pixelWidth - w));
        targetY = Math.max(0, Math.min(targetY, TileMap.pixelHeight - h));
        // Only the step for this frame is stored; the scroll values themselves are not changed
        // here.
        GameplayScreen.instance.camera = targetX - map.scrollX;
        map.verticalVelocity = targetY - map.scrollY;
    }

    private void animate() {
        int anim;
        boolean loop = true;
        // Priority runs dying, hurt, throw, air, ground; the first three play once and the others
        // loop.
        if (dying) {
            anim = DIE;
            loop = false;
        } else if (hurtTimer > 0) {
            anim = HURT;
            loop = false;
        } else if (throwTimer > 0) {
            anim = THROW;
            loop = false;
        } else if (!movement.onGround) {
            anim = velocity.y < 0 ? JUMP : FALL;
        } else {
            anim = velocity.x != 0 ? RUNNING : IDLE;
        }
        // Set only on a change, so a looping animation is not restarted each frame.
        if (anim != animation.currentAnimation) {
            animation.setAnimation(anim, false, loop ? -1 : 1);
        }
        hud.skeleton.setFlipX(!movement.facingRight);
        hud.skeleton.setPosition(position.x, position.y);
        animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        // Blinks while immune after a hit, a respawn or a checkpoint.
        if (!dying && (immuneTimer > 0 || respawnTimer > 0 || invisibleTimer > 0) && frame / 4 % 2 == 0) {
            return;
        }
        HudRenderer.draw(g, hud.skeleton);
    }

    /** Contact with an enemy: falling onto it stomps it, otherwise it hurts. */
    public void takeHit(SpineEntity e) {
        // Enemies whose points are already used up are ignored.
        if (dying || frozen || e.renderer != null && e.renderer.health <= 0) {
            return;
        }
        // A stomp needs falling feet that were no more than 12 px below the enemy's top before
        // this frame's move.
        if (velocity.y > 0 && position.y + HALF_H - velocity.y <= e.collider.minY + 12) {
            velocity.y = -10;
            // jumps 1 after a stomp leaves the remaining air jumps available.
            movement.jumps = 1;
            if (e instanceof SpineEnemy) {
                ((SpineEnemy) e).takeDamage(Constants.SOUND_HIT);
            } else {
                // Killer boots (store item 34) finish a walker in one stomp.
                damage(e, rewardUnlocked ? e.renderer.health : 1);
            }
        } else if (invincible) {
            // While invincible any contact takes all the enemy's points.
            damage(e, e.renderer.health);
        } else {
            hurt(e.position.x);
        }
    }

    private void damage(SpineEntity e, int points) {
        e.renderer.health -= points;
        MessageHandler.post(Constants.SOUND_HIT);
        // The kill removes the enemy and scores 10.
        if (e.renderer.health <= 0) {
            EntityManager.instance.remove(e);
            GameplayScreen.instance.score += 10;
        }
    }

    private void hurt(float fromX) {
        // At most one hit until both timers run out.
        if (hurtTimer > 0 || immuneTimer > 0 || invincible || dying || frozen) {
            return;
        }
        renderer.health--;
        MessageHandler.post(Constants.SOUND_HIT);
        // Knockback always points away from the source, with a small hop.
        velocity.x = position.x < fromX ? -5 : 5;
        velocity.y = -7;
        movement.onGround = false;
        hurtTimer = 30;
        // 90 frames of immunity outlast the 30 frames of knockback.
        immuneTimer = 90;
        if (renderer.health <= 0) {
            die(false);
        }
    }

    private void die(boolean fell) {
        dying = true;
        // A fall waits 40 frames with no hop; a killing hit waits 90 frames after a -10 hop.
        dyingTimer = fell ? 40 : 90;
        velocity.x = 0;
        velocity.y = fell ? 0 : -10;
        renderer.health = 0;
        dismissGenie();
    }

    /** Back at the last checkpoint with full health, immune for a while. */
    void respawn() {
        world.x = checkpointX;
        world.y = checkpointFeet - HALF_H;
        velocity.x = velocity.y = 0;
        renderer.health = renderer.maxHealth;
        dying = frozen = false;
        hurtTimer = immuneTimer = invisibleTimer = dyingTimer = genieTimer = magnetTimer = 0;
        // At least 2 seconds: 120 frames when immuneTimeAfterCheckpoint is 0.
        respawnTimer = Math.max(2, immuneTimeAfterCheckpoint) * 60;
        movement.platform = null;
        jumpRequested = throwRequested = false;
        dismissGenie();
    }

    /** Restarts the level from x, the start. */
    void restart(float x) {
        checkpointX = x;
        checkpointFeet = groundBelow(x);
        respawn();
        // The level start has no blinking or respawn invincibility.
        respawnTimer = 0;
    }

    /** feetY: the floor the player respawns on. */
    void setCheckpoint(float x, float feetY) {
        checkpointX = x;
        checkpointFeet = feetY;
        if (immuneTimeAfterCheckpoint > 0) {
            // Seconds bought become frames of invincibility.
            invisibleTimer = immuneTimeAfterCheckpoint * 60;
        }
        if (healthPurchasedOnCheckpoint) {
            HealthShop.refillHealth();
        }
    }

    /** A checkpoint where the player stands (a bought one). */
    void setCheckpointHere() {
        setCheckpoint(world.x, world.y + HALF_H);
    }

    void freeze() {
        frozen = true;
        left = right = false;
    }

    void startMagnet() {
        magnetTimer = Constants.randomTime * 60;
        GameWorld.floatingText.show("Magnet", 1000, new Vector22(position.x - 30, position.y - HALF_H - 10), new Vector22(0, -1));
    }

    void startGenie() {
        // A second start only refreshes the timer; there is never more than one genie.
        genieTimer = (int) (healthCapacity * 60);
        if (genie == null) {
            genie = new GenieCompanion();
            genie.layer = 2;
            EntityManager.instance.add(genie);
        }
    }

    /** The genie flies off the screen's top left, where it is removed. */
    private void dismissGenie() {
        if (genie != null) {
            genie.returning = true;
            genie.targetPosition.x = -2 * GameManager.screenWidth;
            genie.targetPosition.y = -GameManager.screenHeight;
            // The reference is dropped so the next startGenie creates a new genie.
            genie = null;
        }
    }

    public void onBossContact(BossController boss, boolean attacking) {
        if (dying || frozen) {
            return;
        }
        if (attacking) {
            // Contact while the boss attacks goes through hurt and its immunity checks.
            hurt(boss.position.x);
        } else if (velocity.y > 0 && position.y + HALF_H - velocity.y <= boss.collider.minY + 12) {
            // Landing on the boss bounces without damaging it.
            velocity.y = -12;
        } else if (position.x < boss.position.x) {
            // Otherwise the player is pushed out by the overlap: a collider maxX of 420 against a
            // boss minX of 410 moves it 10 px left.
            world.x -= collider.maxX - boss.collider.minX;
        } else {
            world.x += boss.collider.maxX - collider.minX;
        }
    }

    /** The boss's ground slam hurts the player on the ground. */
    public void onBossSpecialAttack(BossController boss) {
        if (movement.onGround) {
            hurt(boss.position.x);
        }
    }

    /** A spring launch, higher when high. */
    public void bounce(boolean high) {
        velocity.y = high ? -20 : -14;
        movement.jumps = 1;
        movement.onGround = false;
    }

    public boolean isHurt() {
        return hurtTimer > 0;
    }

    public boolean isDying() {
        return dying;
    }

    public boolean isImmune() {
        return immuneTimer > 0 || invincible;
    }

    public boolean isRespawning() {
        return respawnTimer > 0;
    }

    /** Not controllable: dying, or frozen by the level end, the outro or game over. */
    public boolean isDisabled() {
        return dying || frozen;
    }

    public boolean isInAir() {
        return !movement.onGround;
    }

    public Vector22 getBubbleSpawnPoint() {
        return new Vector22(position.x, position.y - HALF_H);
    }

    @Override
    public boolean collidesWith(SpineEntity entity) {
        // Collisions are handled by the calls into takeHit and onBossContact, not here.
        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onEvent(int intValue, float floatValue, String stringValue) {
    }

    public void dispose() {
        hud.dispose();
        if (effects.bubbles != null) {
            effects.bubbles.dispose();
        }
    }
}
