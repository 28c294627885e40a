/*
 * Drives a Spine-animated boss enemy. Each update ticks its enemy spawner and health bar, moves it
 * according to the current animation, converts its world position to screen space, decides whether
 * to lunge, run, charge or jump, and then reshapes its collider. The current animation id serves
 * as the state machine: predicates such as isLunging only compare it with constants, and
 * onAnimationComplete and onEvent move it between phases. The static bossState is set from the
 * world number by updateBossState. It selects the detection range, the attack kind, event handling
 * and the attack collider shape. Movement works on the world position in position5, and position
 * is derived from it by subtracting the tile map scroll.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.engine.EntityManager;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Rect;
import com.taltavik.engine.SpineAnimation;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.GameConfig;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.Log;

public class BossController extends SpineEntity {

    /**
     * isJumpReady needs this above 218. It grows in update only while no lunge, run, charge or
     * jump animation plays, and startJump and every landing in jumpTick set it back to 0.
     */
    int jumpTimer;              // Cooldown between jump attacks
    /**
     * isAttackReady needs this above 187. It grows in update outside attacks and jumps, and also
     * in lungeTick during a lunge. Each attack start and the end of a lunge set it back to 0.
     */
    int attackTimer;            // Cooldown between physical attacks
    /**
     * One percent of collider height, set in initAnimation. updateAnimation adds it to position.y
     * only for the duration of animation.update.
     */
    float gravityOffset;

    /**
     * Animation size captured once in initAnimation. The attack collider shapes use bodyHeight but
     * read the width live from the animation.
     */
    float bodyWidth;
    float bodyHeight;

    /**
     * True from an accepted onHit until paint has counted flashTimer past FLASH_DURATION. While it
     * is true, onHit deals no damage.
     */
    public boolean isHurt = false; // Boss currently hurt

    /**
     * Static, so it is shared by every instance and also read by BossAttackHitbox. init does not
     * set it, so updateBossState must run before init for setDetectRange to choose a range.
     * resetStatics returns it to 0, which matches no case anywhere.
     */
    public static int bossState = 0;        // Determines boss behavior
    /**
     * Set by startDefeat and cleared by init and resetStatics. While true, onHit takes no damage
     * and collidesWith reports nothing to the player.
     */
    public static boolean defeated = false; // Set true when boss dies

    /**
     * Signed pixels per tick, and its sign is the direction of travel. faceLeft, faceRight and the
     * run and charge starts set the sign, runs and charges move at three times this value, and
     * startDefeat sets it to 0.
     */
    float moveSpeed = 2.5f;
    /**
     * Set by a type 2 Spine event in states 105 and 106, this lets the run and charge start
     * animations move the boss. It is cleared when a start animation completes and at init.
     */
    boolean chargedRun;
    /**
     * Compared with the Manhattan distance to the player. It is 20 or 40 percent of screen width
     * depending on bossState, and stays 0 if bossState has no case in setDetectRange.
     */
    private int detectRange;

    /**
     * walkTick turns toward the player each time this passes 93 and then zeroes it.
     */
    int turnTimer;              // Delay timer for direction changes
    /**
     * Counts ticks spent standing. startWalk zeroes it, and standTick starts walking again once it
     * passes 93.
     */
    private int idleTimer = 0;

    /**
     * hurtTimer counts paint calls within each FLASH_INTERVAL cycle, and flashTimer counts the
     * whole flash against FLASH_DURATION. With an interval of 5, one paint call in every six skips
     * drawing the boss.
     */
    private static final int FLASH_DURATION = 125;
    private static final int FLASH_INTERVAL = 5;

    /**
     * Looked up by name in loadSkeleton. The root bone's skeleton carries the horizontal flip that
     * marks facing left, and the hand bone positions the attack hitbox.
     */
    public Bone rootBone;
    public Bone handBone;

    /**
     * Counts turns forced by a ledge or a platform in moveHorizontally. The third turn makes the
     * boss stand, and only resetToStand clears it.
     */
    private int bounceCount = 0;

    /**
     * 30 percent of collider width, set once at init. For example, a 200 pixel wide collider gives
     * 60, and isPlayerInXRange then accepts a player within 60 pixels on either side of
     * position.x.
     */
    float attackRange;

    int hurtTimer;
    int flashTimer;

    /**
     * Created at the spawn point and ticked first in every update.
     */
    EnemySpawner enemySpawner;

    /**
     * World-space centre of the boss. Walking, runs and jumps change it, and syncBossToTarget
     * subtracts the tile map scroll from it to get the screen position.
     */
    Vector22 position5;
    /**
     * Only y is used: startJump sets it to 0.4, and jumpTick adds it to velocity.y every tick.
     */
    Vector22 gravity;

    /**
     * Clears the static flags, which otherwise carry over from one boss to the next.
     */
    public static void resetStatics() {
        defeated = false;
        bossState = 0;
    }

    /**
     * Order matters here. createHealthBar reads the world, loadSkeleton must come before
     * initAnimation because the collider needs the animation, syncPosition needs the collider
     * height, and setDetectRange reads bossState as it already stands.
     */
    public void init(int zOrder, float x, float y) {
        // Initialize position and state
        createHealthBar();
        position5 = new Vector22();
        this.zOrder = zOrder;
        position = new Vector22();

        // Load skeleton and set up the collider
        loadSkeleton();
        initAnimation();

        syncPosition(x, y);
        setDetectRange();
        velocity = new Vector22();
        gravity = new Vector22();

        // Reset cooldown timers (high values forces immediate availability)
        jumpTimer = 5000;
        attackTimer = 5000;

        // Calculate attack range based on collider width
        attackRange = collider.width() * 30.0f / 100.0f;

        //Attach BossAttackHitbox
        BossAttackHitbox bossAttackHitbox = new BossAttackHitbox();
        // attach reads the bones, position and animation, so it must follow loadSkeleton and
        // syncPosition. The hitbox is registered as its own entity so that it updates and collides
        // separately.
        bossAttackHitbox.attach(this);
        EntityManager.instance.add(bossAttackHitbox);

        enemySpawner = new EnemySpawner(x, y);
        defeated = false;

        chargedRun = false;
        animation.update();
        animation.update();
        animation.update();

    }

    /**
     * Maps the world number to a behaviour state. World 5 on the level view 609 is tested before
     * the plain world 5 case, so that view gets 104 and other world 5 views get 107. Worlds 4, 7
     * and 10 share 105, and worlds 2 and 9 share 102. Any other world leaves bossState unchanged.
     */
    public static void updateBossState() {
        if (GameplayScreen.currentWorld == 1) {
            bossState = 101;
        } else if (GameplayScreen.currentWorld == 2) {
            bossState = 102;
        } else if (GameplayScreen.currentWorld == 5 && GameMain.currentLevelScreen.viewId == 609) {
            bossState = 104;
        } else if (GameplayScreen.currentWorld == 3) {
            bossState = 103;
        } else if (GameplayScreen.currentWorld == 4) {
            bossState = 105;
        } else if (GameplayScreen.currentWorld == 5) {
            bossState = 107;
        } else if (GameplayScreen.currentWorld == 6) {
            bossState = 106;
        } else if (GameplayScreen.currentWorld == 7) {
            bossState = 105;
        } else if (GameplayScreen.currentWorld == 8) {
            bossState = 108;
        } else if (GameplayScreen.currentWorld == 9) {
            bossState = 102;
        } else if (GameplayScreen.currentWorld == 10) {
            bossState = 105;
        } else if (GameplayScreen.currentWorld == 11) {
            bossState = 104;
        }
    }

    /**
     * HP is read from GameConfig under a key for each world, falling back to the given default
     * string. A world outside 1 to 11 leaves maxHp at 0. Integer.parseInt throws
     * NumberFormatException if the stored value is not an integer.
     */
    private void createHealthBar() {
        int maxHp = 0;
        if (GameplayScreen.currentWorld == 1) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld1", "6"));        //set HP of WORLD BOSS WORLD 1
        } else if (GameplayScreen.currentWorld == 2) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld2", "8"));
        } else if (GameplayScreen.currentWorld == 3) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld3", "10"));
        } else if (GameplayScreen.currentWorld == 4) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld4", "12"));
        } else if (GameplayScreen.currentWorld == 5) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld5", "12"));
        } else if (GameplayScreen.currentWorld == 6) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld6", "15"));
        } else if (GameplayScreen.currentWorld == 7) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld7", "10"));
        } else if (GameplayScreen.currentWorld == 8) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld8", "15"));
        } else if (GameplayScreen.currentWorld == 9) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld9", "18"));
        } else if (GameplayScreen.currentWorld == 10) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld10", "20"));
        } else if (GameplayScreen.currentWorld == 11) {
            maxHp = Integer.parseInt(GameConfig.getString("bossHPWorld11", "25"));
        }

        // Position and size are fractions of the screen: 92 and 2 percent of the width, and 15 and
        // 19 percent of the height. On a 1000 x 500 screen they come to 920, 75, 20 and 95.
        renderer = new HealthBar(com.taltavik.engine.GameManager.screenWidth * 92 / 100, com.taltavik.engine.GameManager.screenHeight * 15 / 100, com.taltavik.engine.GameManager.screenWidth * 2 / 100, com.taltavik.engine.GameManager.screenHeight * 19 / 100, maxHp, Assets.bossHealthBarFrame, Assets.bossHealthBarFill, true);

    }

    /**
     * States 104, 105 and 106 detect at 40 percent of screen width and the other listed states at
     * 20 percent. On a 1000 pixel wide screen that is 400 or 200.
     */
    private void setDetectRange() {
        switch (bossState) {
            case 101:
                detectRange = com.taltavik.engine.GameManager.screenWidth * 20 / 100;
                break;
            case 102:
                detectRange = com.taltavik.engine.GameManager.screenWidth * 20 / 100;
                break;
            case 103:
                detectRange = com.taltavik.engine.GameManager.screenWidth * 20 / 100;
                break;
            case 104:
                detectRange = com.taltavik.engine.GameManager.screenWidth * 40 / 100;
                break;
            case 105:
                detectRange = com.taltavik.engine.GameManager.screenWidth * 40 / 100;
                break;
            case 106:
                detectRange = com.taltavik.engine.GameManager.screenWidth * 40 / 100;
                break;
            case 107:
                detectRange = com.taltavik.engine.GameManager.screenWidth * 20 / 100;
                break;
            case 108:
                detectRange = com.taltavik.engine.GameManager.screenWidth * 20 / 100;
                break;
        }
    }

    /**
     * Loads the boss skeleton and its root and hand bones.
     * World 8 uses the XMAS boss assets, every other world the regular boss assets.
     * Called during initialization.
     */
    private void loadSkeleton() {
        // World 8 loads the alternative skeleton. Both branches look up the same bone names, and
        // Spine's findBone returns null for a name the skeleton lacks.
        if (GameplayScreen.currentWorld != 8) {
            Log.debug("Boss loading");

            HudRenderer hudRenderer = new HudRenderer(this, Assets.bossSkeletonAtlas, Assets.bossSkeletonJson);
            rootBone = hudRenderer.skeleton.findBone("root");
            handBone = hudRenderer.skeleton.findBone("bone3");
            animation = new SpineAnimation(this, hudRenderer);
        } else {
            HudRenderer hudRenderer = new HudRenderer(this, Assets.xmasBossSkeletonAtlas, Assets.xmasBossSkeletonJson);
            Log.debug("---loading XMAS boss---------");
            rootBone = hudRenderer.skeleton.findBone("root");
            handBone = hudRenderer.skeleton.findBone("bone3");
            animation = new SpineAnimation(this, hudRenderer);
        }

        // startWalk sets the flip on the root bone's skeleton, so it must follow the bone lookups.
        startWalk();

        animation.update();
        animation.update();
        animation.update();

    }

    /**
     * Creates the collider and stores the animation dimensions.
     * Must be called after loadSkeleton() to have valid animation dimensions.
     */
    private void initAnimation() {
        cellY = 13; // set before initializing collider

        collider = new Rect(this, cellX, cellY);
        // One percent of collider height: a 300 pixel tall collider gives an offset of 3.
        gravityOffset = collider.height() * 1.0f / 100.0f;
        bodyWidth = animation.getWidth();
        bodyHeight = animation.getHeight();

    }

    /**
     * Sets the boss's world position accounting for terrain offsets.
     * Adjusts Y position based on boss height and world tile size.
     *
     * @param x Base X spawn position
     * @param y Base Y spawn position
     */
    private void syncPosition(float x, float y) {

        // Centres the boss on the spawn tile horizontally and puts the collider's lower edge on y
        // plus tileSize. With tileSize 32 and a collider 100 tall, spawn (64, 96) becomes world
        // (80, 78), and the lower edge is 78 + 50 = 128.
        this.position5.x = x + (TileMap.tileSize / 2);
        this.position5.y = y + TileMap.tileSize - (collider.height() / 2.0f);

        // The screen position is the world position minus the scroll, and syncBossToTarget repeats
        // this every tick.
        position.x = this.position5.x - GameplayScreen.tileMap.scrollX;
        position.y = this.position5.y - GameplayScreen.tileMap.scrollY;
    }


    /**
     * Order per tick: movement changes position5, syncBossToTarget converts it to screen space,
     * and the attack decision and animation then use that screen position. During a lunge, run or
     * charge the collider takes the state's attack shape, and otherwise it follows the sprite. The
     * cooldowns grow only outside attacks and jumps.
     */
    @Override
    public void update() {
        enemySpawner.tick();
        renderer.update();
        updateMovement();
        syncBossToTarget();
        updateAttackDecision();
        updateAnimation();
        if (isLunging() || isSpinAttacking() || isChargeAttacking()) {
            updateAction();
        } else {
            collider.setFromSprite(this, cellX, cellY);
        }
        if (!isLunging() && !isSpinAttacking() && !isChargeAttacking() && !isJumping()) {
            attackTimer++;
            jumpTimer++;
        }
    }

    /**
     * Routes collider updates during attacks based on current boss state.
     * Each boss state uses its own attack hitbox shape.
     */
    private void updateAction() {
        // A bossState with no case leaves the collider as it was from the previous tick.
        switch (bossState) {

            case 101:
                updateState101();
                break;

            case 102:
                updateState102();
                break;

            case 103:
                updateState103();
                break;

            case 104:
                updateState104();
                break;

            case 105:
                updateState105();
                break;

            case 106:
                updateState106();
                break;
            case 107:
                updateState107();
                break;
            case 108:
                updateState108();
                break;
        }

    }

    /**
     * The box covers half the animation width on one side of position.x, chosen by the skeleton flip
     * (faceLeft sets it true), and the full body height. States 104 and 108 use the same box.
     * bodyHeight is fixed at init, while the width is read on each call.
     */
    private void updateState101() {
        // Example: animation width 200, bodyHeight 160 and position (500, 300) facing left give x
        // from 400 to 500 and y from 220 to 380.
        if (rootBone.getSkeleton().getFlipX()) {
            collider.minX = position.x - (animation.getWidth() / 2);
            collider.maxX = position.x;
            float bodyY = position.y;

            collider.minY = bodyY - (bodyHeight / 2.0f);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        } else {
            collider.minX = position.x;
            collider.maxX = position.x + (animation.getWidth() / 2);
            float bodyY = position.y;
            collider.minY = bodyY - (bodyHeight / 2.0f);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        }
    }

    /**
     * Same half-width box horizontally, but vertically it runs only from position.y to half the
     * body height beyond it. With bodyHeight 160 and y 300 that is 300 to 380.
     */
    private void updateState102() {
        if (rootBone.getSkeleton().getFlipX()) {
            collider.minX = position.x - (animation.getWidth() / 2);
            collider.maxX = position.x;
            float bodyY = position.y;

            collider.minY = bodyY;
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        } else {
            collider.minX = position.x;
            collider.maxX = position.x + (animation.getWidth() / 2);
            float bodyY = position.y;
            collider.minY = bodyY;
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        }
    }

    /**
     * Vertically the box extends 35 percent of bodyHeight on one side of position.y and 50 percent
     * on the other. With bodyHeight 160 and y 300 that is 244 to 380. State 107 uses the same box.
     */
    private void updateState103() {
        if (rootBone.getSkeleton().getFlipX()) {
            collider.minX = position.x - (animation.getWidth() / 2);
            collider.maxX = position.x;
            float bodyY = position.y;

            collider.minY = bodyY - (bodyHeight * 35 / 100);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        } else {
            collider.minX = position.x;
            collider.maxX = position.x + (animation.getWidth() / 2);
            float bodyY = position.y;
            collider.minY = bodyY - (bodyHeight * 35 / 100);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        }
    }

    private void updateState104() {
        if (rootBone.getSkeleton().getFlipX()) {
            collider.minX = position.x - (animation.getWidth() / 2);
            collider.maxX = position.x;
            float bodyY = position.y;

            collider.minY = bodyY - (bodyHeight / 2.0f);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        } else {
            collider.minX = position.x;
            collider.maxX = position.x + (animation.getWidth() / 2);
            float bodyY = position.y;
            collider.minY = bodyY - (bodyHeight / 2.0f);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        }
    }

    /**
     * A narrower box: only 20 percent of the animation width on the facing side, at full body
     * height. An animation width of 200 gives 40 pixels. State 106 uses the same box.
     */
    private void updateState105() {
        if (rootBone.getSkeleton().getFlipX()) {
            collider.minX = position.x - ((animation.getWidth() * 20) / 100);
            collider.maxX = position.x;
            float bodyY = position.y;

            collider.minY = bodyY - (bodyHeight * 50.0f / 100.0f);
            collider.maxY = bodyY + (bodyHeight * 50.0f / 100.0f);
        } else {
            collider.minX = position.x;
            collider.maxX = position.x + ((animation.getWidth() * 20) / 100);
            float bodyY = position.y;
            collider.minY = bodyY - (bodyHeight * 50.0f / 100.0f);
            collider.maxY = bodyY + (bodyHeight * 50.0f / 100.0f);
        }
    }

    private void updateState106() {
        if (rootBone.getSkeleton().getFlipX()) {
            collider.minX = position.x - ((animation.getWidth() * 20) / 100);
            collider.maxX = position.x;
            float bodyY = position.y;

            collider.minY = bodyY - (bodyHeight * 50.0f / 100.0f);
            collider.maxY = bodyY + (bodyHeight * 50.0f / 100.0f);
        } else {
            collider.minX = position.x;
            collider.maxX = position.x + ((animation.getWidth() * 20) / 100);
            float bodyY = position.y;
            collider.minY = bodyY - (bodyHeight * 50.0f / 100.0f);
            collider.maxY = bodyY + (bodyHeight * 50.0f / 100.0f);
        }
    }

    private void updateState107() {
        if (rootBone.getSkeleton().getFlipX()) {
            collider.minX = position.x - (animation.getWidth() / 2);
            collider.maxX = position.x;
            float bodyY = position.y;

            collider.minY = bodyY - (bodyHeight * 35 / 100);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        } else {
            collider.minX = position.x;
            collider.maxX = position.x + (animation.getWidth() / 2);
            float bodyY = position.y;
            collider.minY = bodyY - (bodyHeight * 35 / 100);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        }
    }

    private void updateState108() {
        if (rootBone.getSkeleton().getFlipX()) {
            collider.minX = position.x - (animation.getWidth() / 2);
            collider.maxX = position.x;
            float bodyY = position.y;

            collider.minY = bodyY - (bodyHeight / 2.0f);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        } else {
            collider.minX = position.x;
            collider.maxX = position.x + (animation.getWidth() / 2);
            float bodyY = position.y;
            collider.minY = bodyY - (bodyHeight / 2.0f);
            collider.maxY = bodyY + (bodyHeight / 2.0f);
        }
    }

    /**
     * Updates boss animation with gravity correction offset.
     */
    private void updateAnimation() {
        // The skeleton is posed with position shifted by gravityOffset, and position is restored
        // straight away so collision and movement still use the unshifted value.
        position.y += gravityOffset;
        animation.update();
        position.y -= gravityOffset;
    }

    /**
     * Any direct change to position is overwritten here on the next tick, except the temporary
     * shift inside updateAnimation.
     */
    private void syncBossToTarget() {
        position.x = this.position5.x - GameplayScreen.tileMap.scrollX;
        position.y = this.position5.y - GameplayScreen.tileMap.scrollY;
    }

    /**
     * Renders boss with hurt flash effect.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {

        // The health bar is drawn on every call, even when the boss itself is hidden for the
        // flash.
        renderer.paint(polygonSpriteBatch);

        // hurtTimer counts paint calls, and every sixth call returns before drawing, which hides
        // the boss for that call. On the 126th call flashTimer ends the hurt state, and that call
        // also skips drawing.
        if (isHurt) {
            flashTimer++;
            if (flashTimer > FLASH_DURATION) {
                isHurt = false;
                flashTimer = 0;
                hurtTimer = 0;
                return;
            }

            hurtTimer++;
            if (hurtTimer > FLASH_INTERVAL) {
                hurtTimer = 0;
                return;
            }
        }
        collider.draw(polygonSpriteBatch, this);
        HudRenderer.draw(polygonSpriteBatch, animation.spineRenderer.skeleton);

    }


    /**
     * Handles collisions between boss and other game objects.
     * Player contact with a non-defeated boss is reported to the player.
     */
    @Override
    public boolean collidesWith(SpineEntity ob) {

        // An object at zOrder 0 is cast to Player, so only the player may have that zOrder. The
        // player is told whether any attack animation is playing, including the run and charge
        // start animations.
        if (ob.zOrder == 0) {
            if (!defeated) {                                                // Player touched non-defeated boss
                boolean isAttacking = (animation.currentAnimation == Constants.BOSS_ATTACK ||
                        animation.currentAnimation == Constants.BOSS_RUN_ATTACK ||
                        animation.currentAnimation == Constants.BOSS_RUN_ATTACK_START ||
                        animation.currentAnimation == Constants.BOSS_CHARGE ||
                        animation.currentAnimation == Constants.BOSS_CHARGE_START);

                ((Player) ob).onBossContact(this, isAttacking);
            }
        }

        // Always returns false, whether or not anything was reported.
        return false;
    }

    /**
     * Reacts to the given animation id: chains the run and charge attacks,
     * returns to standing after a lunge, or ends the story once defeated.
     */
    @Override
    public void onAnimationComplete(int animationId) {
        // Each start animation hands over to its run or
        // charge animation.
        if (animationId == Constants.BOSS_RUN_ATTACK_START) {
            animation.setAnimation(Constants.BOSS_RUN_ATTACK, false, -1);
            MessageHandler.post(Constants.SOUND_BOSS_RUN);
            // chargedRun only gates movement during the start animations, so clearing it does not
            // stop the run itself, which moves every tick.
            chargedRun = false;
        }
        else if (animationId == Constants.BOSS_CHARGE_START) {
            Log.debug("leop charging");
            animation.setAnimation(Constants.BOSS_CHARGE, false, -1);
            chargedRun = false;
        }
        else if (isLunging()) {
            // A lunge ends by standing again, which turns toward the player and restarts the
            // attack cooldown.
            resetToStand();
            attackTimer = 0;
        }
        else if (isDefeated()) {                                    // Skip remaining boss scenes
            // Reached only when the completed animation is none of the start animations and the
            // current animation is the death animation.
            GameplayScreen.instance.enterStoryEnd();
        }


    }

    /**
     * Handles animation events from Spine skeleton.
     * Events trigger attacks or state changes.
     */
    @Override
    public void onEvent(int type, float eventFrame, String name) {

        // Event types are matched per state: type 1 in state 104 fires the special attack, and
        // type 2 in states 105 and 106 lets the start phase move. The frame and name are not used,
        // and any other combination is ignored.
        if (bossState == 104) {
            if (type == 1) {
                triggerSpecialAttack();
            }
        } else if (bossState == 105) {

            if (type == 2) {
                chargedRun = true;
            }
        } else if (bossState == 106) {
            if (type == 2) {
                chargedRun = true;
                Log.debug("leop charged run set to trueeeee");
            }
        }
    }

    /**
     * Special attack triggered by an animation event.
     */
    private void triggerSpecialAttack() {
        // Notifies the player first, then shakes the camera and vibrates with the same value of
        // 1000, and posts the special attack sound.
        GameplayScreen.player.onBossSpecialAttack(this);
        GameManager.cameraManager.shake(1000, 30.0f);
        DialogManager.vibrate(1000);
        MessageHandler.post(Constants.SOUND_BOSS_SPECIAL);
    }

    /**
     * Processes boss hit from player attack.
     * Reduces health and triggers hurt flash effect.
     * Health reaching zero initiates defeat sequence.
     */
    public void onHit() {
        // Damage is taken once per hurt period. For example, with health 6 the boss needs six
        // accepted hits, each at least 126 paint calls after the last, and the sixth calls
        // startDefeat while isHurt is still set, so the dying boss flashes too.
        if (!isHurt && !defeated) {                              // Can only be hit once per invulnerability period
            MessageHandler.post(Constants.SOUND_BOSS_DAMAGE);

            renderer.health--;                                 // Reduce boss health

            if (renderer.health <= 0)
                startDefeat();                                 // Health depleted - begin defeat

            // Enter invulnerability state with flash effect
            isHurt = true;
            hurtTimer = 0;
            flashTimer = 0;
        }
        // Posted on every call, including hits that are ignored, and in addition to the damage
        // sound.
        MessageHandler.post(Constants.SOUND_BOSS_HIT);
    }

    /**
     * Main movement controller - routes to appropriate movement logic.
     * Movement depends on the current animation.
     */
    void updateMovement() {

        // Exactly one branch runs per tick, chosen by the current animation id. An animation not
        // listed here produces no movement.
        if (isStanding()) {
            standTick();        // Idle state - simple timer

        } else if (isWalking()) {
            walkTick();

        } else if (isLunging()) {
            lungeTick();        // Attack animation in progress

        } else if (isDefeated()) {
            defeatedTick();     // Boss defeated - no movement

        } else if (isJumping()) {
            jumpTick();
        } else if (animation.currentAnimation == Constants.BOSS_RUN_ATTACK_START || animation.currentAnimation == Constants.BOSS_CHARGE_START) {
            // The start phase moves only after an event of type 2 has set chargedRun, which
            // happens in states 105 and 106. onAnimationComplete clears it when the start animation
            // reports. Speed is 3 x 2.5 = 7.5 px per tick in the sign of moveSpeed.
            if (chargedRun) {
                moveHorizontally(moveSpeed * 3.0f);
            }
        } else if (animation.currentAnimation == Constants.BOSS_RUN_ATTACK) {
            runAttack();
        } else if (animation.currentAnimation == Constants.BOSS_CHARGE) {
            runCharge();
        }

    }

    /**
     * Both moves use three times moveSpeed. Its sign was pointed toward the player when the attack
     * started, though moveHorizontally can still reverse it at a ledge or platform.
     */
    private void runAttack() {
        moveHorizontally(moveSpeed * 3.0f);
    }

    private void runCharge() {
        moveHorizontally(moveSpeed * 3.0f);
    }

    /**
     * Determines which attack type to use based on boss state.
     * Each boss has unique attack patterns and distance-based triggers.
     * States include: run charge, jump attack, and lunge attack.
     */
    private void updateAttackDecision() {
        // No decision is made while the player is disabled.
        if (GameplayScreen.player.isDisabled())
            return;

        // In every state the first branch attacks when the player is within detectRange, the
        // cooldown has passed and the player's y lies strictly inside the collider's vertical
        // span. Otherwise a jump is chosen when the player is on the ground within attackRange
        // horizontally. The two y tests together then require the player's y to be no greater than
        // collider.minY.
        if (bossState == 105) {

            if (!isSpinAttacking() && !isJumping() && !isDefeated()
                    && TrigMath.manhattanDistance(GameplayScreen.player.position, position) < detectRange && isAttackReady() && isPlayerInHeightRange()) {
                startRunAttack();

            } else if (!isSpinAttacking() && isJumpReady() && !isJumping() && !isDefeated()
                    && !(GameplayScreen.player.isInAir()) && isPlayerInXRange() && !isPlayerInHeightRange())
                startJump();

        } else if (bossState == 106) {

            if (!isChargeAttacking() && !isJumping() && !isDefeated()
                    && TrigMath.manhattanDistance(GameplayScreen.player.position, position) < detectRange && isAttackReady() && isPlayerInHeightRange()) {
                startChargeRun();

            } else if (!isChargeAttacking() && isJumpReady() && !isJumping() && !isDefeated()
                    && !(GameplayScreen.player.isInAir()) && isPlayerInXRange() && !isPlayerInHeightRange())
                startJump();

        } else {


            // States other than 105 and 106 use the lunge. A lunge resets attackTimer both when it
            // starts and when it completes.
            if (!isLunging() && !isJumping() && !isDefeated()
                    && TrigMath.manhattanDistance(GameplayScreen.player.position, position) < detectRange
                    && isAttackReady() && isPlayerInHeightRange()) {
                startLungeAttack();

            } else if (!isLunging() && isJumpReady() && !isJumping() && !isDefeated()
                    && !(GameplayScreen.player.isInAir()) && isPlayerInXRange() && !isPlayerInHeightRange())
                startJump();

        }


    }

    /**
     * During attacks the collider is the attack box, so this test follows the current attack
     * shape.
     */
    private boolean isPlayerInHeightRange() {
        return (GameplayScreen.player.position.y > collider.minY && GameplayScreen.player.position.y < collider.maxY);
    }

    /**
     * Example: position.x 500 and attackRange 60 accept a player x strictly between 440 and 560.
     * The y value must also be below collider.maxY.
     */
    private boolean isPlayerInXRange() {
        return (GameplayScreen.player.position.x > position.x - attackRange &&
                GameplayScreen.player.position.x < position.x + attackRange &&
                GameplayScreen.player.position.y < collider.maxY);
    }

    private boolean isSpinAttacking() {
        return animation.currentAnimation == Constants.BOSS_RUN_ATTACK ||
                animation.currentAnimation == Constants.BOSS_RUN_ATTACK_START;
    }

    private boolean isChargeAttacking() {
        return animation.currentAnimation == Constants.BOSS_CHARGE ||
                animation.currentAnimation == Constants.BOSS_CHARGE_START;
    }

    private boolean isAttackReady() {
        return attackTimer > 187;
    }

    private boolean isJumpReady() {
        return jumpTimer > 218;
    }

    /**
     * Snaps the collider back to the sprite and faces the player, with a dead zone of 5 percent of
     * screen width around position5.x in which the flip stays as it was. Unlike faceLeft and
     * faceRight, this only sets the flip and leaves the sign of moveSpeed alone.
     */
    private void resetToStand() {
        Log.debug("setting stand stat");
        animation.setAnimation(Constants.BOSS_STAND, false, -1);
        bounceCount = 0;
        animation.update();
        animation.update();
        collider.setFromSprite(this, cellX, cellY);
        if ((GameplayScreen.player.position.x + GameplayScreen.tileMap.scrollX > position5.x + (com.taltavik.engine.GameManager.screenWidth * 5 / 100))) {
            rootBone.getSkeleton().setFlipX(false);
        } else if ((GameplayScreen.player.position.x + GameplayScreen.tileMap.scrollX < position5.x - (com.taltavik.engine.GameManager.screenWidth * 5 / 100))) {
            rootBone.getSkeleton().setFlipX(true);
        }

    } // resetToStand

    /**
     * Zeroing idleTimer makes the next standing period last the full 93 ticks.
     */
    private void startWalk() {
        Log.debug("Constants.bossString: " + Constants.bossString);
        animation.setAnimation(Constants.BOSS_WALK, false, -1);
        faceTowardPlayer();
        idleTimer = 0;
    }

    /**
     * Adds scrollX to turn the player's screen x into world x before comparing it with
     * position5.x. For example, with a screen width of 1000 and position5.x at 800, a player above
     * 850 turns the boss right, one below 750 turns it left, and anything between leaves its
     * facing alone.
     */
    private void faceTowardPlayer() {
        if ((GameplayScreen.player.position.x + GameplayScreen.tileMap.scrollX) > (position5.x + (com.taltavik.engine.GameManager.screenWidth * 5 / 100))) {
            faceRight();
        } else if ((GameplayScreen.player.position.x + GameplayScreen.tileMap.scrollX) < (position5.x - (com.taltavik.engine.GameManager.screenWidth * 5 / 100))) {
            faceLeft();
        }
    }

    private void startLungeAttack() {
        animation.setAnimation(Constants.BOSS_ATTACK, false, 1);
        // Unlike resetToStand there is no dead zone here. A player at the same x leaves the flip
        // false, the value faceRight sets.
        if (position.x > GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(true);
        } else {
            rootBone.getSkeleton().setFlipX(false);
        }
        attackTimer = 0;
    }

    /**
     * Sets both the flip and the sign of moveSpeed toward the player as they stand when the run
     * starts, and a player at exactly the same x counts as on the right. startChargeRun does the
     * same with the charge animations.
     */
    private void startRunAttack() {
        animation.setAnimation(Constants.BOSS_RUN_ATTACK_START, false, 1);

        // Charge at player
        if (position.x > GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(true);
            moveSpeed = -Math.abs(moveSpeed);
        } else {
            rootBone.getSkeleton().setFlipX(false);
            moveSpeed = Math.abs(moveSpeed);
        }

        attackTimer = 0;
    }

    private void startChargeRun() {
        animation.setAnimation(Constants.BOSS_CHARGE_START, false, 1);

        // Charge at player
        if (position.x > GameplayScreen.player.position.x) {
            rootBone.getSkeleton().setFlipX(true);
            moveSpeed = -Math.abs(moveSpeed);
        } else {
            rootBone.getSkeleton().setFlipX(false);
            moveSpeed = Math.abs(moveSpeed);
        }

        attackTimer = 0;
    }

    /**
     * moveSpeed stays 0 even if faceLeft or faceRight runs later, because they only change its
     * sign.
     */
    private void startDefeat() {
        renderer.health = 0;

        moveSpeed = 0;                            // Stop all movement

        animation.setAnimation(Constants.BOSS_DIE, false, 1);

        defeated = true;                                             // Set global defeat flag
    }

    /**
     * Jump strength comes from the vertical gap to the player in tiles, with both values in world
     * y. A gap of 5 to 9 tiles gives -13, any other gap of at least 4 gives -9, and less than 4
     * gives -8. With tileSize 32, a 150 pixel gap is 4.6875 tiles, which gives -9.
     */
    private void startJump() {

        Log.debug("setting Jump stat");
        animation.setAnimation(Constants.BOSS_JUMP, false, 1);

        float tileGap = Math.abs(position5.y - (GameplayScreen.player.position.y + GameplayScreen.tileMap.scrollY)) / TileMap.tileSize;     // Tile gap to player
        Log.debug("tileGap : " + tileGap);

        if (tileGap >= 5 && tileGap <= 9) {         // High jump for far player
            velocity.y = -13;
        } else if (tileGap >= 4) {                // Medium jump
            velocity.y = -9;
        } else if (tileGap >= 3) {                // Low jump
            velocity.y = -8;
        } else {                                   // Minimum jump (close player)
            velocity.y = -8;
        }

        // Apply gravity
        gravity.y = 0.4f;

        jumpTimer = 0;
    }

    private boolean isStanding() {
        return animation.currentAnimation == Constants.BOSS_STAND;
    }

    private boolean isWalking() {
        return animation.currentAnimation == Constants.BOSS_WALK;
    }

    private boolean isLunging() {
        return animation.currentAnimation == Constants.BOSS_ATTACK;
    }

    private boolean isDefeated() {
        return animation.currentAnimation == Constants.BOSS_DIE;
    }

    private boolean isJumping() {
        return animation.currentAnimation == Constants.BOSS_JUMP;
    }

    // Idle behavior - restart walking after 93 ticks
    private void standTick() {
        idleTimer++;
        if (idleTimer > 93) {
            startWalk();
        }
    }

    // Walking behavior
    private void walkTick() {
        // Walking moves at the base moveSpeed every tick.
        moveHorizontally(moveSpeed);

        // Turn toward the player periodically
        turnTimer++;
        // The check passes on the 94th increment, so facing is rechecked every 94 walking ticks.
        if (turnTimer > 93) {
            faceTowardPlayer();
            turnTimer = 0;
        }
    }

    // Attack animation in progress
    private void lungeTick() {
        // update does not advance attackTimer during a lunge, so it is advanced here instead, and
        // the lunge's completion then zeroes it.
        attackTimer++;
    }

    // Defeated - boss doesn't move
    private void defeatedTick() {
        // Intentionally empty - defeated bosses don't move
    }

    /**
     * Example from -13: velocity.y grows by 0.4 per tick, is about 0.2 after 33 ticks, and the
     * fall is capped at 8 per tick. Landing is tested at the collider's lower edge in world
     * coordinates. On a hit, the centre is placed half a collider above tile.position.y plus
     * scrollY.
     */
    private void jumpTick() {
        // Apply gravity
        velocity.y += gravity.y;
        if (velocity.y > 8) {
            velocity.y = 8;
        }

        // Apply vertical movement (jumping)
        position5.y += velocity.y;
        // Check for ground collision
        TileHit tile = GameplayScreen.tileMap.getTileHitAtFloat(
                position5.x,
                position5.y + (collider.height() / 2.0f), true);

        if (tile != null) {
            jumpTimer = 0;//rest timer while on ground

            float groundTop = tile.position.y + GameplayScreen.tileMap.scrollY - (collider.height() / 2.0f);
            position5.y = groundTop;

            resetToStand();
        }
    }

    /**
     * Moves position5.x first, then probes half a collider width ahead. A missing tile half a tile
     * below the lower edge, or a platform or slope half a tile above it, turns the boss around. A
     * speed of 0 takes the left branch.
     */
    private void moveHorizontally(float speed) {

        if (speed > 0) {
            // Moving RIGHT - check right edge of collider
            position5.x += speed;
            // No ground below the right edge - bounce back
            if (GameplayScreen.tileMap.getTileHitAtFloat(
                    position5.x + (collider.width() * 50.0f / 100.0f),
                    position5.y + (collider.height() / 2.0f) + (TileMap.tileSize / 2), true) == null) {

                bounceCount++;
                // Turns add up across walking because only resetToStand clears the count, and the
                // third turn stands the boss instead of turning it.
                if (bounceCount >= 3) {
                    resetToStand();
                    if (bossState == 105)
                    {
                        // Only state 105 starts run attacks, so only there can the run sound still
                        // be playing.
                        if (MessageHandler.isPlaying(Constants.SOUND_BOSS_RUN))
                            MessageHandler.stop(Constants.SOUND_BOSS_RUN);
                    }

                } else {
                    faceLeft();
                }
            } else if (GameplayScreen.tileMap.getPlatformOrSlopeHitAtPoint(
                    position5.x + (collider.width() * 50.0f / 100.0f), position5.y + (collider.height() / 2.0f) - (TileMap2.tileSize / 2), true) != null) {
                // Blocked by a platform or slope - bounce back
                bounceCount++;
                if (bounceCount >= 3) {
                    resetToStand();
                    if (bossState == 105)
                    {
                        if (MessageHandler.isPlaying(Constants.SOUND_BOSS_RUN))
                            MessageHandler.stop(Constants.SOUND_BOSS_RUN);
                    }
                } else {
                    faceLeft();
                }
            }
        } else {
            // Moving LEFT - check left edge of collider
            position5.x += speed;
            // No ground below the left edge - bounce back
            if (GameplayScreen.tileMap.getTileHitAtFloat(
                    position5.x - (collider.width() * 50.0f / 100.0f),
                    position5.y + (collider.height() / 2.0f) + (TileMap2.tileSize / 2), true) == null) {

                bounceCount++;
                if (bounceCount >= 3) {
                    resetToStand();
                    if (bossState == 105)
                    {
                        if (MessageHandler.isPlaying(Constants.SOUND_BOSS_RUN))
                            MessageHandler.stop(Constants.SOUND_BOSS_RUN);
                    }

                } else {
                    faceRight();
                }
            } else if (GameplayScreen.tileMap.getPlatformOrSlopeHitAtPoint(
                    position5.x - (collider.width() * 50.0f / 100.0f), position5.y + (collider.height() / 2.0f) - (TileMap2.tileSize / 2), true) != null) {
                // Blocked by a platform or slope - bounce back
                bounceCount++;
                if (bounceCount >= 3) {
                    resetToStand();
                    if (bossState == 105)
                    {
                        if (MessageHandler.isPlaying(Constants.SOUND_BOSS_RUN))
                            MessageHandler.stop(Constants.SOUND_BOSS_RUN);
                    }
                } else {
                    faceRight();
                }
            }
        }
    }

    /**
     * Keeps the magnitude of moveSpeed and only sets its sign, so the direction of travel matches
     * the skeleton flip. faceRight does the same the other way.
     */
    private void faceLeft() {
        moveSpeed = -Math.abs(moveSpeed);
        rootBone.getSkeleton().setFlipX(true);
    }

    private void faceRight() {
        moveSpeed = Math.abs(moveSpeed);
        rootBone.getSkeleton().setFlipX(false);
    }

}
