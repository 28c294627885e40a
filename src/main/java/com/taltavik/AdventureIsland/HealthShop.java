/*
 * Holds the game's static shop and progression helpers. Persisted values such as lives, stones,
 * health capacity, immune time, random time and unlock flags are read from Storage, usually with
 * the current in-memory value as the default, so a missing key keeps what is already set. Each buy
 * method compares the fruit count with the base price scaled by the store multiplier and truncated
 * to int. If fruit is short, it shows a message, plays the insufficient sound and, outside
 * gameplay, asks for a fruit purchase; otherwise it spends the fruit and applies the item. The
 * draw helpers paint a fruit or label counter next to an icon.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.GameConfig;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.Storage;

public class HealthShop {
    private static int fruitSlotF;
    private static int fruitSlotG;
    private static int fruitSlotH;
    private static int fruitSlotI;
    public static int purchaseCount;

    /**
     * These tables are indexed by store upgrade level. healthCapacities and immuneTimes hold five
     * entries, so levels from the store must stay within 0..4.
     */
    static int healthCapacities[] = new int[]{25, 30, 45, 60, 80};
    static float speedMultipliers[] = new float[]{2.0f, 3.0f, 4.0f};
    static int immuneTimes[] = new int[]{5, 8, 12, 15, 20};
    static int bonusValues[] = new int[]{10, 15, 20, 30, 45};

    public static void resetState() {
        fruitSlotG = 0;
        fruitSlotH = 0;
        fruitSlotI = 0;
        purchaseCount = 0;
        fruitSlotF = 0;
    }

    public static void loadPlayerHealth() {


        int playerHealth;
        // The configured value, default "7", replaces the current hit points and is then
        // persisted. A non-numeric config string makes parseInt throw NumberFormatException.
        playerHealth = Integer.parseInt(GameConfig.getString("playerHP", "7"));
        Player.hitPoints = playerHealth;

        if (Player.hitPoints < playerHealth) {
            Player.hitPoints = playerHealth;
        }
        Storage.save(Constants.KEY_PLAYER_HP, "" + Player.hitPoints);
    }

    public static void loadPersistedState() {
        // Each load passes the current field as its default, so a missing key leaves the in-memory
        // value unchanged.
        Constants.randomTime = Integer.parseInt(Storage.load(Constants.KEY_RANDOM_TIME, "" + Constants.randomTime));
        Player.healthCapacity = Float.parseFloat(Storage.load(Constants.KEY_HEALTH_CAPACITY, "" + Player.healthCapacity));
        loadPlayerHealth();

        Player.immuneTimeAfterCheckpoint = Integer.parseInt(Storage.load("IMMUNE_TIME_AFTER_CHECKPOINT", "0"));
        int initialLives;
        // The configured life count is a floor: stored 2 with config 3 gives 3 lives, while stored
        // 5 keeps 5.
        initialLives = Integer.parseInt(GameConfig.getString("noOfLives", "" + GameplayScreen.startLives));
        GameplayScreen.startLives = Integer.parseInt(Storage.load(Constants.KEY_LIVES, "" + GameplayScreen.startLives));
        if (GameplayScreen.startLives < initialLives) {
            GameplayScreen.startLives = initialLives;
        }

        GameplayScreen.stones = Integer.parseInt(Storage.load(Constants.KEY_STONES, "" + GameplayScreen.stones));
        // Projectile level defaults to 1 when unset; setStartingHealthFlag writes 2 under this
        // same key.
        Projectile.level = Integer.parseInt(Storage.load(Constants.KEY_PROJECTILE_LEVEL, "1"));
        Player.perkUnlocked = Boolean.parseBoolean(Storage.load(Constants.KEY_PERK, "false"));
        Player.healthPurchasedOnCheckpoint = Boolean.parseBoolean(Storage.load("HEALTH_PURCHASED_ON_CHECKPOINT", "false"));
        Player.giftUnlocked = Boolean.parseBoolean(Storage.load(Constants.KEY_GIFT, "false"));
        Player.bonusUnlocked = Boolean.parseBoolean(Storage.load(Constants.KEY_BONUS, "false"));
        Player.rewardUnlocked = Boolean.parseBoolean(Storage.load(Constants.KEY_REWARD, "false"));
    }

    public static void refillHealth() {
        GameWorld.floatingText.showColored("Health Refilled", 1500, new Vector22(GameplayScreen.player.position.x + 100, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2), new Vector22(0, -1), 0, 255, 0, 1.0f);
        GameplayScreen.player.renderer.health = GameplayScreen.player.renderer.maxHealth;
    }

    public static void buyHealth() {
        if (GameplayScreen.player.renderer.health < GameplayScreen.player.renderer.maxHealth) {
            // The required amount is the scaled price: price 50 with multiplier 0.8 needs 40
            // fruits. The message shows the unscaled price.
            if (PlayerData.getFruitCount() < (int) (StoreManager.StoreItem.priceMultiplier * Constants.healthPrice)) {
                GameWorld.floatingText.show("Need " + Constants.healthPrice + "fruits to Buy", 2000, new Vector22(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2), new Vector22(0, -1));
                GameMain.playInsufficient();
                if (!GameMain.inGameplay) {
                    GameplayScreen.requestBuyFruits();
                }
            } else {
                // The purchase message is posted before health is refilled and fruit spent.
                MessageHandler.post(Constants.MSG_PURCHASE);
                refillHealth();
                PlayerData.spendFruits((int) (StoreManager.StoreItem.priceMultiplier * Constants.healthPrice));
            }
        } else {
            GameMain.playInsufficient();
            GameWorld.floatingText.show("Health Already Full", 2000, new Vector22(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2), new Vector22(0, -1));
        }
    }

    /**
     * Unlike buyHealth, there is no cap check, so lives can be bought whenever enough fruit is
     * held.
     */
    public static void buyLife() {
        if (PlayerData.getFruitCount() < (int) (StoreManager.StoreItem.priceMultiplier * Constants.lifePrice)) {
            GameWorld.floatingText.show("Need " + Constants.lifePrice + " Fruits to Buy", 2000, new Vector22(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2), new Vector22(0, -1));
            GameMain.playInsufficient();
            if (!GameMain.inGameplay) {
                GameplayScreen.requestBuyFruits();
            }
        } else {

            PlayerData.spendFruits((int) (StoreManager.StoreItem.priceMultiplier * Constants.lifePrice));
            GameplayScreen.instance.addLife();
        }
    }

    public static void scalePrices() {
        // Each price is divided in place, so every extra call divides all four prices again.
        Constants.healthPrice /= Constants.priceDivisor;
        Constants.lifePrice /= Constants.priceDivisor;
        Constants.checkpointPrice /= Constants.priceDivisor;
        Constants.stonesPrice /= Constants.priceDivisor;
    }

    public static void buyStones() {
        if (PlayerData.getFruitCount() < (int) (StoreManager.StoreItem.priceMultiplier * Constants.stonesPrice)) {
            GameMain.playInsufficient();
            GameWorld.floatingText.show("Need " + Constants.stonesPrice + " Fruits to Buy", 2000, new Vector22(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2), new Vector22(0, -1));
            if (!GameMain.inGameplay) {
                GameplayScreen.requestBuyFruits();
            }
        } else {
            MessageHandler.post(Constants.MSG_PURCHASE);
            addStones(10);
            // addStones stores the new total in GameplayScreen.stones under KEY_STONES, so that
            // field is what the HUD shows.
            Hud.setStoneCount(GameplayScreen.stones);
            PlayerData.spendFruits((int) (StoreManager.StoreItem.priceMultiplier * Constants.stonesPrice));
            GameWorld.floatingText.showColored("+ 10 Stones", 1500, new Vector22(GameplayScreen.player.position.x + 100, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2), new Vector22(0, -1), 0, 255, 0, 1.0f);
        }
    }

    public static void drawFruitHud(PolygonSpriteBatch polygonSpriteBatch, GameFont gameFont, Sprite icon, float fontScale) {
        String label = " " + PlayerData.getFruitCount();
        // Positions are relative to the icon's size and measured down from the top of the screen,
        // so the counter stays in the top-left corner at any screen height.
        Sprite.drawImage(polygonSpriteBatch, icon, icon.getWidth() * 0.2f, GameManager.screenHeight - icon.getHeight() * 1.5f, 0, 0, 0, 1.2f, 1.2f);
        gameFont.drawString(label, polygonSpriteBatch, icon.getWidth() * 1.2f, GameManager.screenHeight - icon.getHeight() * 1.4f, 255, 255, 255, 255, fontScale);
    }

    public static void drawFruitHudScaled(PolygonSpriteBatch polygonSpriteBatch, GameFont gameFont, Sprite icon, float fontScale, float hudScale) {
        String label = " " + PlayerData.getFruitCount();
        Sprite.drawImage(polygonSpriteBatch, icon, icon.getWidth() * 0.1f, GameManager.screenHeight - icon.getHeight() * 1.5f, 0, 0, 0, hudScale, hudScale);
        gameFont.drawString(label, polygonSpriteBatch, icon.getWidth() * 1.2f, GameManager.screenHeight - icon.getHeight() * 1.4f, 255, 255, 255, 255, fontScale);
    }

    public static void drawFruitHudAt(PolygonSpriteBatch polygonSpriteBatch, GameFont gameFont, Sprite icon, float worldX, float worldY, float fontScale, float hudScale) {
        String label = " " + PlayerData.getFruitCount();
        Sprite.drawImage(polygonSpriteBatch, icon, worldX + icon.getWidth() * 0.2f, worldY - icon.getHeight() * 1.5f, 0, 0, 0, hudScale, hudScale);
        gameFont.drawString(label, polygonSpriteBatch, worldX + icon.getWidth() * 1.2f, worldY - icon.getHeight() * 1.3f, 255, 255, 255, 255, fontScale);
    }

    public static void drawLabelHud(PolygonSpriteBatch polygonSpriteBatch, String prefix, GameFont gameFont, Sprite icon, float worldX, float worldY, float fontScale, float hudScale) {
        String multiplierLabel = " " + prefix;
        // Always draws the first HUD icon; the icon parameter supplies only the width and height
        // used for the offsets.
        Sprite.drawImage(polygonSpriteBatch, Assets.hudIcons[0], worldX + icon.getWidth() * 0.2f, worldY - icon.getHeight() * 1.5f, 0, 0, 0, hudScale, hudScale);
        gameFont.drawString(multiplierLabel, polygonSpriteBatch, worldX + icon.getWidth() * 1.2f, worldY - icon.getHeight() * 1.4f, 255, 255, 255, 255, fontScale);
    }

    public static void addLives(int lives) {
        // Reloads the stored count first, so the added lives build on the persisted total rather
        // than a possibly stale field, then rereads the saved result.
        GameplayScreen.startLives = Integer.parseInt(Storage.load(Constants.KEY_LIVES, "" + GameplayScreen.startLives));
        Storage.save(Constants.KEY_LIVES, "" + (GameplayScreen.startLives + lives));
        GameplayScreen.startLives = Integer.parseInt(Storage.load(Constants.KEY_LIVES, "" + GameplayScreen.startLives));
    }

    public static void addStones(int stones) {
        // Adds to the in-memory stone count without reloading it first, then reads the saved total
        // back into the field.
        Storage.save(Constants.KEY_STONES, "" + (GameplayScreen.stones + stones));
        GameplayScreen.stones = Integer.parseInt(Storage.load(Constants.KEY_STONES, "" + GameplayScreen.stones));
    }

    public static void chooseHealthLevel() {
        int storeLevel = StoreManager.getCurrentLevel(7);
        // Level -1 keeps the current capacity, but it is still saved, so the stored value always
        // matches the field.
        if (storeLevel > -1)
            Player.healthCapacity = healthCapacities[storeLevel];
        Storage.save(Constants.KEY_HEALTH_CAPACITY, "" + Player.healthCapacity);
        Player.healthCapacity = Float.parseFloat(Storage.load(Constants.KEY_HEALTH_CAPACITY, "" + Player.healthCapacity));
    }

    public static void loadPlayerLimit() {
        // Reads, writes back and rereads hit points, so the key is saved with the current value
        // even if it was missing.
        Player.hitPoints = Integer.parseInt(Storage.load(Constants.KEY_PLAYER_HP, "" + Player.hitPoints));
        Storage.save(Constants.KEY_PLAYER_HP, "" + Player.hitPoints);
        Player.hitPoints = Integer.parseInt(Storage.load(Constants.KEY_PLAYER_HP, "" + Player.hitPoints));
    }

    public static void setStartingHealthFlag() {
        Storage.save(Constants.KEY_PROJECTILE_LEVEL, "2");
    }


    public static void setHealthPurchasedOnCheckpoint() {
        Storage.save("HEALTH_PURCHASED_ON_CHECKPOINT", "true");
        Player.healthPurchasedOnCheckpoint = true;
    }

    public static void chooseImmuneTime() {
        int immuneLevel;
        immuneLevel = StoreManager.getCurrentLevel(10);
        // Only Storage is updated; Player.immuneTimeAfterCheckpoint picks up the new value on the
        // next loadPersistedState.
        if (immuneLevel > -1) {
            Storage.save("IMMUNE_TIME_AFTER_CHECKPOINT", "" + immuneTimes[immuneLevel]);
        }
    }

    public static void chooseRandomTime() {
        int bonusLevel = StoreManager.getCurrentLevel(6);
        // Uses > 0 rather than > -1, so level 0 leaves randomTime unchanged; the current value is
        // saved either way.
        if (bonusLevel > 0) {
            Constants.randomTime = bonusValues[bonusLevel];
        }
        Storage.save(Constants.KEY_RANDOM_TIME, "" + Constants.randomTime);
    }

    public static void setRewardUnlocked(boolean val) {
        // Each unlock setter updates the Player field and its stored key together, keeping the two
        // in step.
        Player.rewardUnlocked = val;
        Storage.save(Constants.KEY_REWARD, "" + val);
    }

    public static void setBonusUnlocked(boolean val) {
        Player.bonusUnlocked = val;
        Storage.save(Constants.KEY_BONUS, "" + val);
    }

    public static void setGiftUnlocked(boolean val) {
        Player.giftUnlocked = val;
        Storage.save(Constants.KEY_GIFT, "" + val);
    }

    public static void setPerkUnlocked(boolean val) {
        Player.perkUnlocked = val;
        Storage.save(Constants.KEY_PERK, "" + val);
    }

    public static void addCheckpoints(int checkpoints) {
        // The checkpoint count lives only in Storage, starting from 0 when unset, so each call
        // adds to the saved total.
        int allotedSaves = Integer.parseInt(Storage.load(Constants.KEY_CHECKPOINTS, "0"));
        Storage.save(Constants.KEY_CHECKPOINTS, "" + (allotedSaves + checkpoints));
    }

    public static void buyCheckpoint() {
        // Buying a checkpoint adds one saved checkpoint after the scaled price is paid.
        if (PlayerData.getFruitCount() < (int) (StoreManager.StoreItem.priceMultiplier * Constants.checkpointPrice)) {
            GameMain.playInsufficient();
            GameWorld.floatingText.show("Need " + Constants.checkpointPrice + " Fruits to Buy", 2000, new Vector22(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2), new Vector22(0, -1));
            if (!GameMain.inGameplay) {
                GameplayScreen.requestBuyFruits();
            }
        } else {
            MessageHandler.post(Constants.MSG_PURCHASE);
            addCheckpoints(1);
            PlayerData.spendFruits((int) (StoreManager.StoreItem.priceMultiplier * Constants.checkpointPrice));
            GameWorld.floatingText.showColored("Checkpoint created", 1500, new Vector22(GameplayScreen.player.position.x, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2), new Vector22(0, -1), 0, 255, 0, 1.0f);
        }
    }
}
