/*
 * Spawns projectiles on a timer at four fixed points placed a few tiles around a base position.
 * Each tick increments a counter, and when it passes the cycle threshold the spawner looks for a
 * point whose occupant is missing or removed. It then places a new Projectile there, adds it to
 * the global entity list and records it as that point's occupant.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.engine.EntityManager;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.ObjectList;

class EnemySpawner {

    final long cycleLength = 6000;
    int tickCounter = 0;

    ObjectList spawnPoints = new ObjectList<>();

    public EnemySpawner(float p_x, float p_y) {
        createSpawnPoints(p_x, p_y);
    }

    private void createSpawnPoints(float p_x, float p_y) {
        //one
        SpawnPoint s = new SpawnPoint(1, new Vector22(p_x, p_y), null);
        spawnPoints.add(s);
        //two
        s = new SpawnPoint(2, new Vector22(p_x - (TileMap.tileSize * 3), p_y - TileMap.tileSize), null);
        spawnPoints.add(s);
        //three
        s = new SpawnPoint(3, new Vector22(p_x - (TileMap.tileSize * 4), p_y - (TileMap.tileSize * 3)), null);
        spawnPoints.add(s);
        //four
        s = new SpawnPoint(4, new Vector22((TileMap.tileSize * 2) + p_x, p_y - (TileMap.tileSize * 2)), null);
        spawnPoints.add(s);
    }

    public void tick() {
        tickCounter++;
        // 6000 / 16 is 375, so a spawn is attempted on the 376th tick. The counter resets even
        // when no point is free, so a blocked cycle waits a full period before trying again.
        if (tickCounter > cycleLength / 16) {
            spawnEnemy();
            tickCounter = 0;

        }
    }

    void spawnEnemy() {

        SpawnPoint point = findFreeSpawnPoint();

        if (point != null) {
            Projectile p = new Projectile();
            p.init(3000, point.location.x, point.location.y);
            EntityManager.entities.add(p);
            // Recording the occupant keeps this point busy until that projectile is marked
            // removed.
            point.occupant = p;
        }

    }

    private SpawnPoint findFreeSpawnPoint() {

        SpawnPoint candidate = null;
        for (int i = 0; i < spawnPoints.size(); i++) {
            candidate = (SpawnPoint) spawnPoints.get(i);
            // Points are scanned in list order, so the earliest free point, point 1 first, is
            // always chosen.
            if (candidate.occupant == null || candidate.occupant.removed) {
                break;
            }
            // Cleared so the method returns null when the loop ends without finding a free point.
            candidate = null;
        }

        return candidate;
    }

}
