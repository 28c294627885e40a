/*
 * Reacts to the player's touch by the type stored in zOrder: a life pickup removes itself and adds
 * a life, while checkpoint and level-end markers persist and act only on the first touch.
 */
package com.taltavik.AdventureIsland;

/**
 * A marker the player touches: 25 an extra life (collected), 150 a checkpoint and 74 the level
 * end (both stay and act once).
 */
public class Pickup extends Projectile {
    private boolean reached;

    @Override
    public void init(int typeId, float x, float y) {
        super.init(typeId, x, y);
        // Only life pickups are non-persistent.
        persistent = typeId != TileEvents.LIFE;
    }

    @Override
    void collect(Player player) {
        if (zOrder == TileEvents.LIFE) {
            removed = true;
            GameplayScreen.instance.addLife();
            showText("+1 Life");
            MessageHandler.post(Constants.REWARD_MESSAGE);
        } else if (!reached) {
            reached = true;
            if (zOrder == TileEvents.CHECKPOINT) {
                // The player respawns standing on this cell's floor.
                player.setCheckpoint(world.x, world.y + TileMap.tileSize / 2f);
                showText("Checkpoint");
            } else if (zOrder == TileEvents.LEVEL_END) {
                GameplayScreen.instance.command(53);
            }
        }
    }
}
