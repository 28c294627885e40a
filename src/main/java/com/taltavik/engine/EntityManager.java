/*
 * Each update walks the shared entity list and updates every entity not already queued for
 * removal. It then queues the entity if its update raised GameWorld.removalPending, if it is
 * finished, or if it touched the player and collidesWith answered true. Removal waits until the
 * end of the pass so that indices stay valid during the walk. Both the list and the instance are
 * static, so every caller shares one set of entities.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.GameplayScreen;
import com.taltavik.AdventureIsland.Projectile;
import com.taltavik.platform.ObjectList;

import java.util.ArrayList;

/**
 * The live entities of a level: updates them, reports their contacts with the player, removes the
 * finished ones and draws them by layer (1 behind the tiles, 0 with them, 2 in front).
 */
public class EntityManager {
    public static EntityManager instance = new EntityManager();
    public static ObjectList<SpineEntity> entities = new ObjectList<>();
    /** Set when entities were added outside the map's spawns (reward drops); update clears it. */
    public static boolean needsRefresh;

    private final ArrayList<SpineEntity> removed = new ArrayList<>();

    public void add(SpineEntity e) {
        entities.add(e);
    }

    /** Removes e at the end of the current update, so the lists being walked stay intact. */
    public void remove(SpineEntity e) {
        removed.add(e);
    }

    public void clear() {
        entities.clear();
        removed.clear();
        GameWorld.removalPending = false;
    }

    public void update() {
        SpineEntity player = GameplayScreen.player;
        for (int i = 0; i < entities.size(); i++) {
            SpineEntity e = entities.get(i);
            // Skips entities queued earlier this frame, for example through another entity calling
            // remove during its own update.
            if (removed.contains(e)) continue;
            // Cleared before each entity so that a flag raised by one entity's update is never
            // charged to the next one.
            GameWorld.removalPending = false;
            e.update();
            // A contact that reports true used the entity up (a collected item, a touched prize).
            if (GameWorld.removalPending || isFinished(e) || (player != null && overlaps(e.collider, player.collider) && e.collidesWith(player))) {
                removed.add(e);
            }
        }
        // Reset again so that no flag leaks out of this pass.
        GameWorld.removalPending = false;
        entities.removeAll(removed);
        removed.clear();
        needsRefresh = false;
        GameWorld.floatingText.update();
    }

    /** A collected item, or anything left a screen behind or fallen far below (persistent items stay). */
    private static boolean isFinished(SpineEntity e) {
        if (e instanceof Projectile) {
            Projectile p = (Projectile) e;
            if (p.removed) return true;
            if (p.persistent) return false;
        }
        // With a screen 800 wide and 480 high, an entity at x = -801 is finished. y grows
        // downward, so y > 960 means it fell far below.
        return e.position != null && (e.position.x < -GameManager.screenWidth || e.position.y > GameManager.screenHeight * 2);
    }

    public static boolean overlaps(Rect a, Rect b) {
        // The comparisons are strict: rectangles that only share an edge do not overlap, and a
        // null collider never overlaps anything.
        return a != null && b != null && a.minX < b.maxX && b.minX < a.maxX && a.minY < b.maxY && b.minY < a.maxY;
    }

    public void drawBehind(PolygonSpriteBatch b) {
        draw(b, 1);
    }

    public void draw(PolygonSpriteBatch b) {
        draw(b, 0);
    }

    public void drawFront(PolygonSpriteBatch b) {
        draw(b, 2);
    }

    private void draw(PolygonSpriteBatch b, int layer) {
        for (int i = 0; i < entities.size(); i++) {
            SpineEntity e = entities.get(i);
            // An entity whose layer is not 0, 1 or 2 is never drawn.
            if (e.layer == layer) e.paint(b);
        }
    }
}
