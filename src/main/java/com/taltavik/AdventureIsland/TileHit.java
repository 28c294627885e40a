/*
 * Mutable tile-lookup result; the constructor allocates position and flags so callers can assign
 * their fields directly.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.engine.Vector22;

public class TileHit {
	public int tileId;
	public Vector22 position;
	public CollisionFlags flags;

	public TileHit() {
		super();
		this.position = new Vector22();
		this.flags = new CollisionFlags();
	}
}
