/*
 * Plain mutable holder of three collision booleans for one tile.
 */
package com.taltavik.AdventureIsland;

public class CollisionFlags {
	public boolean solid;
	public boolean slope;
    public boolean platform;
}
