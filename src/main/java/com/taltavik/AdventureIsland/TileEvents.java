/*
 * onTileActivated turns a cell's row and column into map pixels for the cell's top-left corner. By
 * tile id, it builds the matching entity, initialises it there and adds it to
 * EntityManager.instance. Each kind has its own init method. Ids that match no case fall to
 * Projectile.isItem, and any others are ignored.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.engine.EntityManager;

/**
 * Turns an object tile into its entity when the map first scans the cell. Tile ids: 206-208 flying
 * enemy (207 dives), 167 walker, 4500 boss, 34 spring pad, 174/182/190 moving platform, 61 prize
 * actor, 25 extra life, 150 checkpoint, 74 level end, 26-32/35/39/62/3000 items (see Projectile).
 * The other object ids (water, ladders, ice) spawn nothing.
 */
public class TileEvents {
    public static final int WALKER = 167, BOSS = 4500, LIFE = 25, CHECKPOINT = 150, LEVEL_END = 74;

    public static void onTileActivated(int tileId, int row, int col, int layer) {
        // Cell top-left: col 3, row 2 with a tile size of 32 gives x 96, y 64; Projectile.init
        // centres itself from this.
        float x = col * TileMap.tileSize;
        float y = row * TileMap.tileSize;
        EntityManager entities = EntityManager.instance;
        switch (tileId) {
            // The three ids share SpineEnemy, which receives tileId to tell them apart.
            case 206:
            case 207:
            case 208:
                SpineEnemy enemy = new SpineEnemy();
                enemy.initialize(tileId, x, y);
                entities.add(enemy);
                break;
            case WALKER:
                SpineWalker walker = new SpineWalker();
                walker.init(tileId, x, y);
                entities.add(walker);
                break;
            case BOSS:
                // The static boss update runs before the new controller is created and added.
                BossController.updateBossState();
                BossController boss = new BossController();
                boss.init(tileId, x, y);
                entities.add(boss);
                break;
            case 34:
                SpringPad spring = new SpringPad();
                spring.placeAt(x, y);
                entities.add(spring);
                break;
            case 174:
            case 182:
            case 190:
                MovingPlatform platform = new MovingPlatform();
                platform.initialize(tileId, x, y);
                entities.add(platform);
                break;
            case 61:
                BouncingSpineActor actor = new BouncingSpineActor();
                actor.initAt(tileId, x, y);
                entities.add(actor);
                break;
            case LIFE:
            case CHECKPOINT:
            case LEVEL_END:
                // Life, checkpoint and level end share the Pickup class and are told apart by the
                // tile id passed to init.
                Pickup pickup = new Pickup();
                pickup.init(tileId, x, y);
                entities.add(pickup);
                break;
            default:
                // Only item ids create a Projectile, so the remaining object tiles produce no
                // entity.
                if (Projectile.isItem(tileId)) {
                    Projectile item = new Projectile();
                    item.init(tileId, x, y);
                    entities.add(item);
                }
        }
    }
}
