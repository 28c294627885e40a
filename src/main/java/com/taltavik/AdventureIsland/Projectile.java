/*
 * A single entity class covers both the player's stone and collectible items, branching everywhere
 * on zOrder, which holds the type id. init loads or reuses the type's image, centres the entity in
 * its tile cell and calls place to work out the screen position and collider. launch reuses init
 * for a stone and then sets its horizontal speed. Each update moves the entity in map pixels:
 * stones fly straight, and fruits drift toward the player while the magnet runs. place then
 * converts to screen space, and only after that does a live stone test for hits. The player
 * colliding (zOrder 0) triggers collect.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.EntityManager;
import com.taltavik.engine.FrameAnimation;
import com.taltavik.engine.MathUtils;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Rect;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.Sprite;

import java.util.HashMap;

/**
 * The player's thrown stone (type 2001; it hurts while animation.currentAnimation is 0) or an item
 * the player collects: 26, 27, 29, 30, 31 a fruit, 28 a fruit basket, 32 and 3000 stones, 35 a
 * heart, 39 the magnet, 62 the genie. The type id is the zOrder; the image is
 * images/gameworld/items/TYPE.png.
 */
public class Projectile extends SpineEntity {
    public static final int STONE = 2001;
    /** Mirror of PlayerData's fruit count. */
    public static int fruitCount;
    /** Stone level bought in the store: each level adds to the throw speed. */
    public static int level = 1;
    /**
     * Shared by every instance so each type's image is loaded once; no method here removes
     * entries.
     */
    private static final HashMap<Integer, Sprite> images = new HashMap<>();

    /**
     * Set when a stone hits, times out or meets a platform, and when an item is collected;
     * collidesWith refuses a second collection once it is set.
     */
    public boolean removed;
    /** Not removed when it is left behind off screen. */
    public boolean persistent;
    /** Centre in map pixels. */
    Vector22 world;
    Sprite image;
    /**
     * A stone's lifetime in updates; at level 1 (10 px per update) it covers at most 900 map
     * pixels.
     */
    private int framesLeft;

    static boolean isItem(int type) {
        // && binds tighter than ||, so this means 26 to 32 or one of the listed ids; STONE (2001)
        // is not an item.
        return type >= 26 && type <= 32 || type == 35 || type == 39 || type == 62 || type == 3000;
    }

    private static boolean isFruit(int type) {
        return type >= 26 && type <= 31;
    }

    /** x, y: top-left of the tile-sized cell the item is centred in, in map pixels. */
    public void init(int typeId, float x, float y) {
        zOrder = typeId;
        image = images.get(typeId);
        if (image == null) {
            image = new Sprite("images/gameworld/items/" + typeId + ".png");
            images.put(typeId, image);
        }
        // Kept as the cell centre: a cell at x 64 with a tile size of 32 gives world.x 80.
        world = new Vector22(x + TileMap.tileSize / 2f, y + TileMap.tileSize / 2f);
        position = new Vector22(0, 0);
        velocity = new Vector22(0, 0);
        animation = new FrameAnimation(this);
        animation.setFrames(new Sprite[]{image}, 100);
        collider = new Rect(image.getWidth(), image.getHeight());
        framesLeft = 90;
        // Makes position and collider valid right after init, before the first update.
        place();
    }

    /** Starts a stone from the centre x, y (map pixels) in direction dir (1 right, -1 left). */
    void launch(float x, float y, int dir) {
        // init expects a cell's top-left, so half a tile is subtracted to keep x, y as the stone's
        // centre.
        init(STONE, x - TileMap.tileSize / 2f, y - TileMap.tileSize / 2f);
        // init has just zeroed velocity, so the stone flies level at 2 px more per level: level 1
        // gives 10 px per update, level 3 gives 14.
        velocity.x = dir * (8 + 2 * level);
    }

    @Override
    public void update() {
        if (zOrder == STONE) {
            world.x += velocity.x;
            // Pre-decrement removes the stone on its 90th update; hitting a platform tile ends it
            // sooner.
            if (--framesLeft <= 0 || GameplayScreen.tileMap.getPlatformHit(world, true) != null) {
                removed = true;
            }
        } else if (isFruit(zOrder) && GameplayScreen.player.magnetTimer > 0) {
            float dx = GameplayScreen.player.world.x - world.x;
            float dy = GameplayScreen.player.world.y - world.y;
            float d = MathUtils.pointDistance(GameplayScreen.player.world, world);
            // d > 1 keeps the division away from zero, and beyond 250 px the magnet has no pull.
            if (d > 1 && d < 250) {
                // dx/d and dy/d form a unit direction, so each step is 6 px: a player 30 right and
                // 40 below (d 50) moves the fruit 3.6 right and 4.8 down.
                world.x += dx / d * 6;
                world.y += dy / d * 6;
            }
        }
        place();
        // Runs after place so the collider sits at this frame's position; a stone already removed
        // hits nothing.
        if (zOrder == STONE && !removed) hitTargets();
    }

    private void place() {
        position.x = world.x - GameplayScreen.tileMap.scrollX;
        position.y = world.y - GameplayScreen.tileMap.scrollY;
        collider.set(position.x - image.getWidth() / 2f, position.x + image.getWidth() / 2f, position.y - image.getHeight() / 2f, position.y + image.getHeight() / 2f);
    }

    /** The stone stops at the first enemy, boss hand or spring it meets; a walker it finishes is removed. */
    private void hitTargets() {
        for (int i = 0; i < EntityManager.entities.size(); i++) {
            SpineEntity e = EntityManager.entities.get(i);
            boolean enemy = e instanceof SpineEnemy || e instanceof SpineWalker;
            // Ids 1500 and 34 match at any health, but enemies only while alive, so a stone passes
            // through a dead one.
            if ((e.zOrder == 1500 || e.zOrder == 34 || enemy && e.renderer.health > 0) && EntityManager.overlaps(collider, e.collider)) {
                removed = true;
                // The target applies its own response; only a walker left at 0 health is removed
                // here, for 10 points.
                e.collidesWith(this);
                if (e instanceof SpineWalker && e.renderer.health <= 0) {
                    EntityManager.instance.remove(e);
                    GameplayScreen.instance.score += 10;
                }
                // Returning means one stone affects at most one target.
                return;
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        Sprite.drawImage(g, image, position.x - image.getWidth() / 2f, position.y - image.getHeight() / 2f);
    }

    @Override
    public boolean collidesWith(SpineEntity other) {
        // Only the player (zOrder 0) collects, a stone is never collected, and removed blocks a
        // second collection.
        if (other.zOrder == 0 && zOrder != STONE && !removed) {
            collect((Player) other);
            return removed;
        }
        return false;
    }

    /** Gives the item to the player and removes it. */
    void collect(Player player) {
        removed = true;
        if (zOrder == 32 || zOrder == 3000) {
            // Type 32 gives 5 stones, type 3000 gives 3.
            int stones = zOrder == 32 ? 5 : 3;
            HealthShop.addStones(stones);
            Hud.setStoneCount(GameplayScreen.stones);
            showText("+" + stones + " Stones");
        } else if (zOrder == 35) {
            // Clamped, so a heart taken at full health adds nothing but still disappears.
            player.renderer.health = Math.min(player.renderer.health + 1, player.renderer.maxHealth);
            showText("+1 Health");
        } else if (zOrder == 39) {
            player.startMagnet();
        } else if (zOrder == 62) {
            player.startGenie();
        } else {
            // Every remaining item is fruit: the basket (28) counts 10 and the others 1, so a
            // basket with store item 16 gives 20 fruits and 20 score.
            int fruits = zOrder == 28 ? 10 : 1;
            // Store item 16 doubles collected fruit.
            if (StoreManager.getCurrentLevel(16) >= 0) fruits *= 2;
            PlayerData.addFruits(fruits);
            Hud.updateFruitCount(PlayerData.getFruitCount());
            GameplayScreen.instance.score += fruits;
            showText("+" + fruits);
        }
        // Posted for every item kind, magnet and genie included.
        MessageHandler.post(Constants.REWARD_MESSAGE);
    }

    void showText(String text) {
        // Yellow (255, 255, 0) text starting 20 px above the item's screen position, moving up.
        GameWorld.floatingText.showColored(text, 800, new Vector22(position.x, position.y - 20), new Vector22(0, -1), 255, 255, 0, 1f);
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onEvent(int intValue, float floatValue, String stringValue) {
    }
}
