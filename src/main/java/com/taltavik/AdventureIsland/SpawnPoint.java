/*
 * Mutable record pairing a drop point's id and location with the Projectile placed on it; the
 * fields are package-visible.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.engine.Vector22;

/**
 * One of the boss arena's drop points and the item that occupies it.
 */
class SpawnPoint {
    int id;
    Vector22 location;
    Projectile occupant;

    SpawnPoint(int id, Vector22 location, Projectile occupant) {
        this.id = id;
        this.location = location;
        this.occupant = occupant;
    }
}
