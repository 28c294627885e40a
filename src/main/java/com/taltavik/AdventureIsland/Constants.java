/*
 * Central game values: the virtual screen size copied from GameManager, storage key names, shop
 * prices that loadSettings assigns, Spine animation ids computed once when the class loads through
 * DialogManager.getId, and sound ids that index a parallel name table. The final ids are fixed at
 * class load, while the int settings stay mutable so start-up code and the shop can change them.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.engine.GameManager;
import com.taltavik.platform.DialogManager;

/**
 * The game's values: screen size, storage keys, shop prices, Spine animation ids and sound ids.
 */
public class Constants {

    // Virtual screen size; init copies the host's size in.
    public static int SCREEN_WIDTH = 800;
    /**
     * These are defaults only until init copies GameManager's size in.
     */
    public static int SCREEN_HEIGHT = 480;

    // Prefs keys of the level stars of the three level-select modes.
    public static final String STARS_KEY_1 = "levelStars1";
    public static final String STARS_KEY_2 = "levelStars2";
    public static final String STARS_KEY_3 = "levelStars3";

    // Storage keys.
    public static final String KEY_PLAYER_HP = "PLAYER_HP";
    /**
     * Reads and writes go by these exact strings, so changing one leaves values saved under the
     * old name unread.
     */
    public static final String KEY_HEALTH_CAPACITY = "HEALTH_CAPACITY";
    public static final String KEY_LIVES = "LIVES";
    public static final String KEY_STONES = "FRUITS";
    public static final String KEY_PROJECTILE_LEVEL = "PROJECTILE_LEVEL";
    public static final String KEY_PERK = "PERK_UNLOCKED";
    public static final String KEY_GIFT = "GIFT_UNLOCKED";
    public static final String KEY_BONUS = "BONUS_UNLOCKED";
    public static final String KEY_REWARD = "REWARD_UNLOCKED";
    public static final String KEY_RANDOM_TIME = "RANDOM_TIME";
    public static final String KEY_CHECKPOINTS = "CHECKPOINTS";
    public static final String progressKey = "PROGRESS";
    public static final String persistFlagKey = "PERSIST_FLAG";

    // Lives and in-game shop values (fruits); loadSettings sets them.
    public static int STORY_LIVES;
    /**
     * Prices in fruits, as the pause shop lists them: healthPrice for health, lifePrice for a
     * life, stonesPrice for ten stones, checkpointPrice for a checkpoint.
     */
    public static int healthPrice, lifePrice, checkpointPrice, stonesPrice;
    public static int priceDivisor;
    public static int randomTime;
    public static final int WATCH_VIDEO_REWARD = 100;

    // Spine animation ids (DialogManager.getId of the animation name).
    public static final int BOSS_WALK = DialogManager.getId("walk");
    /**
     * Each lookup runs once at class initialisation; constants that share a name, such as walk for
     * BOSS_WALK and WALKER_ANIM_WALK or attack for BOSS_ATTACK and animAttack, get whatever id
     * getId gives that name.
     */
    public static final int BOSS_STAND = DialogManager.getId("stand");
    public static final int BOSS_ATTACK = DialogManager.getId("attack");
    public static final int BOSS_RUN_ATTACK_START = DialogManager.getId("runAttackStart");
    public static final int BOSS_RUN_ATTACK = DialogManager.getId("runAttack");
    public static final int BOSS_CHARGE_START = DialogManager.getId("chargeStart");
    public static final int BOSS_CHARGE = DialogManager.getId("charge");
    public static final int BOSS_JUMP = DialogManager.getId("jump");
    public static final int BOSS_DIE = DialogManager.getId("die");
    public static String bossString = "boss";

    public static final int animRise = DialogManager.getId("rise");
    public static final int animAttack = DialogManager.getId("attack");
    public static final int animDive = DialogManager.getId("dive");
    public static final int animKnockedOut = DialogManager.getId("knockedOut");

    public static final int WALKER_ANIM_WALK = DialogManager.getId("walk");

    public static final int ANIM_IDLE = DialogManager.getId("idle");
    public static final int ANIM_HOP = DialogManager.getId("hop");
    public static final int ANIM_BOUNCE = DialogManager.getId("bounce");
    public static final int ANIM_FALL = DialogManager.getId("fall");
    public static final int ANIM_JUMP_AWAY = DialogManager.getId("jumpAway");
    public static final int ANIM_PRIZE = DialogManager.getId("prize");

    public static final int GENIE_ANIMATION = DialogManager.getId("fly");

    public static final String WATCH_AD_ANIMATION = "watchAd";
    public static final String REWARD_ANIM_FAILED = "failed";
    public static final int VIDEO_AD_READY = DialogManager.getId("ready");
    public static final int VIDEO_AD_UNAVAILABLE = DialogManager.getId("unavailable");

    // Idle animation of the player skin skeletons.
    public static final String defaultAnimation = "idle";

    // Sound ids: index into SOUND_NAMES, played from audio/sfx/<name>.ogg.
    public static final int SOUND_HIT = 0;
    /**
     * SOUND_NAMES must keep the order of these ids: SOUND_BOSS_RUN is 2 and SOUND_NAMES[2] is
     * bossRun, so a new sound takes the next id and its name goes at that index.
     */
    public static final int SOUND_SPRING = 1;
    public static final int SOUND_BOSS_RUN = 2;
    public static final int SOUND_BOSS_DAMAGE = 3;
    public static final int SOUND_BOSS_HIT = 4;
    public static final int SOUND_BOSS_SPECIAL = 5;
    public static final int triggerTileSound = 6;
    public static final int knockOutMessage = 7;
    public static final int MSG_ACTOR_EVENT = 8;
    public static final int MSG_PURCHASE = 9;
    public static final int REWARD_MESSAGE = 10;
    /**
     * Eleven names, for ids 0 to 10.
     */
    public static final String[] SOUND_NAMES = {"hit", "spring", "bossRun", "bossDamage", "bossHit", "bossSpecial",
            "specialTile", "knockOut", "actorEvent", "purchase", "reward"};

    /**
     * Sets the start values; runs once per game start, before the shop scales its prices.
     */
    public static void loadSettings() {
        // init runs first so the screen size matches the host; the remaining lines reset lives and
        // prices to the same start values on every call.
        init();
        STORY_LIVES = 3;
        healthPrice = 50;
        lifePrice = 300;
        checkpointPrice = 150;
        stonesPrice = 100;
        priceDivisor = 2;
        randomTime = 10;
    }

    public static void init() {
        // Copies GameManager's size at the moment of the call; nothing here updates it afterwards.
        SCREEN_WIDTH = GameManager.screenWidth;
        SCREEN_HEIGHT = GameManager.screenHeight;
    }
}
