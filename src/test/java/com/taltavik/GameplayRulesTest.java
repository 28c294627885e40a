/*
 * Checks single gameplay rules on the shared game from GameRun: tile lookups on the text map,
 * contacts with walkers, springs and moving platforms, lives, level-end saving per mode,
 * reward-video flags and the shop's prices. Most tests enter level 1 of world 1 through
 * GameplayJobsTest.enter, place objects with spawn as the map's own scan would, and read the
 * game's static state. Map coordinates are pixels with 48-px tiles and y growing downward, so row
 * 8's top is 384 and a standing player's map y is 352. Each test returns to the main menu through
 * the shared leaveGameplay, and every global it changes is reset in a finally block.
 */
package com.taltavik;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.BouncingSpineActor;
import com.taltavik.AdventureIsland.Constants;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.GameplayScreen;
import com.taltavik.AdventureIsland.HealthShop;
import com.taltavik.AdventureIsland.Player;
import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.AdventureIsland.TileEvents;
import com.taltavik.AdventureIsland.TileMap;
import com.taltavik.ads.AdController;
import com.taltavik.engine.EntityManager;
import com.taltavik.engine.FrameAnimation;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.AnimationFrame;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Storage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static com.taltavik.GameplayJobsTest.enter;
import static com.taltavik.GameplayJobsTest.mapX;
import static com.taltavik.GameplayJobsTest.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules the gameplay jobs rest on: the text map and its tile kinds, the contacts with enemies, springs
 * and platforms, lives, the level end per mode, the reward-video flags and the in-level shop's prices.
 */
class GameplayRulesTest {

    @AfterEach
    void leaveGameplay() {
        // Uses the same cleanup as the job tests, so a test here never leaves a level running.
        new GameplayJobsTest().leaveGameplay();
    }

    /** Spawns the object of a tile id at a map cell, as the map's scan does, and returns it. */
    static SpineEntity spawn(int tileId, int row, int col) {
        // Row and column are map cells. The entity list is read after run returns, and the last
        // element is taken as the one just spawned.
        GameRun.run(() -> TileEvents.onTileActivated(tileId, row, col, 1));
        return EntityManager.entities.get(EntityManager.entities.size() - 1);
    }

    static float mapY() {
        return GameplayScreen.player.position.y + GameplayScreen.tileMap.scrollY;
    }

    static void jump() {
        GameRun.key(Input.Keys.UP);
    }

    @Test
    void mapIsReadFromItsTextAndItsTilesAnswerByKind() {
        enter(1, 1);
        TileMap map = GameplayScreen.tileMap;
        // The level is 60 tiles wide and 480 px high, which is 10 rows of 48.
        assertEquals(60, TileMap.widthTiles);
        assertEquals(480, TileMap.pixelHeight);
        // Offsets of 5 px probe inside a cell: row 8 (y 389) is ground tile 82, and row 9 below it
        // is 83.
        assertEquals(82, map.getTileHitAt(13 * 48 + 5, 8 * 48 + 5, true).tileId, "ground");
        assertEquals(83, map.getTileHitAt(13 * 48 + 5, 9 * 48 + 5, true).tileId);
        // A hit's x is a screen position: the map's 13 × 48 = 624 minus scrollX.
        assertEquals(13 * 48 - map.scrollX, map.getTileHitAt(13 * 48 + 5, 8 * 48 + 5, true).position.x, "hits are placed on the screen");
        assertNull(map.getTileHitAt(14 * 48 + 5, 8 * 48 + 5, true), "a pit");
        assertNotNull(map.getTileHitAt(20 * 48 + 5, 5 * 48 + 5, true), "a ledge carries");
        // The row-5 ledge at column 20 carries the player, but gives no platform hit sideways, so
        // the player can walk through it.
        assertNull(map.getPlatformHit(new Vector22(20 * 48 + 5, 5 * 48 + 5), true), "and is passed sideways");
        assertEquals(258, map.getPlatformHit(new Vector22(28 * 48 + 5, 7 * 48 + 5), true).tileId, "a wall stops");
        boolean fruitAtItsCell = false;
        for (int i = 0; i < EntityManager.entities.size(); i++) {
            SpineEntity e = EntityManager.entities.get(i);
            // Fruit (type 26) must sit at the centre of cell (column 5, row 7): map x 264, y 360.
            fruitAtItsCell |= e.zOrder == 26 && e.position.x + map.scrollX == 5 * 48 + 24 && e.position.y + map.scrollY == 7 * 48 + 24;
        }
        assertTrue(fruitAtItsCell, "object tiles become objects at their cell");
        // The ground top is 384 and the player's bottom is 32 below its position, so 352.
        assertEquals(352, mapY(), "the player stands on the ground");
    }

    @Test
    void enemiesHurtFromTheSideFallToStonesAndToStomps() {
        enter(1, 1);
        GameRun.run(() -> HealthShop.addStones(3));
        int max = GameplayScreen.player.renderer.maxHealth;
        // The walker is spawned at column 0 of row 7, and it passes the player before the checks
        // below.
        SpineEntity walker = spawn(TileEvents.WALKER, 7, 0);
        GameRun.frames(3);
        float[] bottom = new float[1];
        // Read on the game thread so the collider and the scroll come from the same frame. The
        // bottom should be 384 within 2 px.
        GameRun.run(() -> bottom[0] = walker.collider.maxY + GameplayScreen.tileMap.scrollY);
        assertEquals(8 * 48, bottom[0], 2, "the walker stands on the ground, not sunk into it");
        GameRun.waitFor("the walker's contact", () -> GameplayScreen.player.renderer.health == max - 1, 5000);
        assertTrue(GameplayScreen.player.isImmune());
        // Once the walker is 60 px past the player and the hurt state is over, health must still
        // be one below the maximum: immunity blocked any further hits.
        GameRun.waitFor("the walker ahead", () -> walker.position.x > GameplayScreen.player.position.x + 60 && !GameplayScreen.player.isHurt(), 5000);
        assertEquals(max - 1, GameplayScreen.player.renderer.health, "one hit while immune");
        for (int i = 0; i < 3; i++) {
            // Each throw takes 4 frames from key and 16 here, so 20 frames per throw.
            GameRun.key(Input.Keys.DOWN);
            GameRun.frames(16);
        }
        GameRun.waitFor("three stones to finish the walker", () -> walker.renderer.health == 0, 3000);
        GameRun.frames(2);
        assertFalse(EntityManager.entities.contains(walker));
        // The method reference runs on the game thread, and the restart gives the player full
        // health for the stomp test.
        GameRun.run(GameplayScreen.instance::restartWorld);
        GameRun.frames(3);
        SpineEntity next = spawn(TileEvents.WALKER, 7, 0);
        // Waits until the new walker is within 108 px behind the player, then jumps so the player
        // lands on it.
        GameRun.waitFor("the walker close", () -> next.position.x >= GameplayScreen.player.position.x - 108, 5000);
        jump();
        GameRun.waitFor("the landing", () -> !GameplayScreen.player.isInAir(), 5000);
        assertEquals(2, next.renderer.health, "a stomp hurts the walker");
        assertEquals(max, GameplayScreen.player.renderer.health, "and not the player");
    }

    @Test
    void springsLaunchHigherThanAJumpAndPlatformsCarryThePlayer() {
        enter(1, 1);
        jump();
        float top = mapY();
        while (GameplayScreen.player.isInAir()) {
            top = Math.min(top, mapY());
            GameRun.frames(1);
        }
        // y shrinks upward, so the smallest map y is the top of the jump. From 352 it must rise
        // 100 to 140 px, about two 48-px tiles.
        assertTrue(top < 352 - 100 && top > 352 - 140, "a jump reaches about two tiles: " + top);
        // A spring (tile 34) under the player's column on row 7. The 90 frames after the jump
        // track the highest point, which must be more than 60 px above the plain jump's top.
        spawn(34, 7, (int) (mapX() / 48));
        jump();
        GameRun.frames(5);
        float high = mapY();
        for (int i = 0; i < 90; i++) {
            high = Math.min(high, mapY());
            GameRun.frames(1);
        }
        assertTrue(high < top - 60, "the spring launches higher: " + high);
        GameplayJobsTest.hold(Input.Keys.RIGHT);
        GameRun.waitFor("the ground beside the spring", () -> !GameplayScreen.player.isInAir(), 5000);
        GameplayJobsTest.letGo(Input.Keys.RIGHT);
        jump();
        // velocity.y at or above 0 means the player has stopped rising. The platform is spawned
        // then, in row 6 (top at 288), so the player lands on it at 288 − 32.
        GameRun.waitFor("the jump's top", () -> GameplayScreen.player.velocity.y >= 0, 5000);
        SpineEntity platform = spawn(174, 6, (int) (mapX() / 48));
        GameRun.waitFor("the landing", () -> !GameplayScreen.player.isInAir(), 5000);
        assertEquals(288 - 32, mapY(), "on the platform's top");
        // Both are read on the game thread, between its frames.
        float[] at = new float[4];
        // Player and platform positions are taken in one game-thread action, so both come from the
        // same frame.
        GameRun.run(() -> {
            at[0] = mapX();
            at[1] = platform.position.x + GameplayScreen.tileMap.scrollX;
        });
        GameRun.frames(20);
        GameRun.run(() -> {
            at[2] = mapX();
            at[3] = platform.position.x + GameplayScreen.tileMap.scrollX;
        });
        // Over 20 frames the player's map x must move as far as the platform's, within 0.5 px, and
        // it must actually move.
        assertEquals(at[3] - at[1], at[2] - at[0], 0.5f, "carried");
        assertTrue(at[2] != at[0]);
    }

    @Test
    void aCountedFrameAnimationEndsOnceAndHoldsItsLastFrame() throws InterruptedException {
        int[] ends = {0};
        SpineEntity owner = new SpineEntity() {
            public void paint(PolygonSpriteBatch g) {}
            public boolean collidesWith(SpineEntity entity) { return false; }
            public void update() {}
            public void onAnimationComplete(int animationId) { ends[0]++; }
            public void onEvent(int intValue, float floatValue, String stringValue) {}
        };
        FrameAnimation a = new FrameAnimation(owner);
        // Two frame sets: animation 1 is the second, with two frames. It is played once with no
        // looping.
        a.setAnimationFrames(new AnimationFrame[]{new AnimationFrame()}, 1000);
        a.setAnimationFrames(new AnimationFrame[]{new AnimationFrame(), new AnimationFrame()}, 4);
        a.setAnimation(1, false, 1);
        // Forty updates, 5 ms apart. The completion callback must fire exactly once, and the
        // animation must stay on frame 1, the last of the two.
        for (int i = 0; i < 40; i++) {
            a.update();
            Thread.sleep(5);
        }
        assertEquals(1, ends[0]);
        assertEquals(1, a.currentFrame);
    }

    @Test
    void unlimitedLivesKeepTheCount() {
        enter(1, 1);
        try {
            GameRun.run(() -> {
                // With this flag set, a respawn after a fall must keep lives at 1.
                Player.perkUnlocked = true;
                GameplayScreen.instance.lives = 1;
            });
            GameplayJobsTest.fallIntoAPit(() -> GameplayScreen.player.isRespawning());
            assertEquals(1, GameplayScreen.instance.lives);
        } finally {
            // Reset from the test thread, even when the test fails.
            Player.perkUnlocked = false;
        }
    }

    /** Ends the level at its end marker, put where the player stands, and leaves it for the select screen it came from. */
    static void finishAndLeave(int view) {
        // The end marker sits at the player's column on row 7, so the level ends where the player
        // stands. The second of two buttons then leaves.
        spawn(TileEvents.LEVEL_END, 7, (int) (mapX() / 48));
        GameRun.waitFor("the level end", () -> shown("Level Complete!"), 5000);
        GameRun.tap(520, 325);
        GameRun.shows(view);
    }

    @Test
    void levelEndSavesStarsAndUnlocksInItsModeAndNeverLowersTheCount() {
        GameRun.start();
        GameRun.run(() -> {
            // Empties all three star keys, and initLevelStars makes the game use the empty values.
            for (String key : new String[]{Constants.STARS_KEY_1, Constants.STARS_KEY_2, Constants.STARS_KEY_3}) Storage.save(key, "");
            GameMain.initLevelStars();
        });
        String[] stars = {Constants.STARS_KEY_2, Constants.STARS_KEY_3};
        // For modes 1 and 2, finishing level 1 writes "2" to that mode's unlock key and sets index
        // 0 of its star key. World 1's star key stays empty.
        for (int m = 1; m < 3; m++) {
            SelectJobsTest.openWith(SelectJobsTest.VIEWS[m], 1);
            GameRun.tap(400, 200);
            SelectJobsTest.tapLevel(1);
            GameRun.shows(602);
            finishAndLeave(SelectJobsTest.VIEWS[m]);
            assertEquals("2", Storage.get(SelectJobsTest.KEYS[m]));
            assertEquals('1', Storage.get(stars[m - 1]).charAt(0));
        }
        assertEquals("", Storage.get(Constants.STARS_KEY_1));
        // The XMAS count starts at 1, and world 1 opens with 20 levels unlocked.
        GameRun.run(() -> Storage.save("unLockedLevels_XMAS", "1"));
        SelectJobsTest.openWith(606, 20);
        // Pairs of world and level. The star index is (world − 1) × 5 + level − 1: world 8 level 2
        // is index 36, world 9 level 1 is 40, and world 1 level 1 is 0.
        int[][] levels = {{8, 2}, {9, 1}, {1, 1}};
        for (int[] wl : levels) {
            GameRun.run(() -> {
                GameplayScreen.world = wl[0];
                GameplayScreen.level = wl[1];
            });
            GameRun.open(602);
            finishAndLeave(606);
        }
        // World 8 finishing its level 2 raises only the XMAS count, to 3. World 9 level 1 is
        // counted as the 36th level, as if it came right after world 7, so the main count becomes
        // 37, and the later world 1 level does not lower it.
        assertEquals("3", Storage.get("unLockedLevels_XMAS"), "world 8 counts apart");
        assertEquals("37", Storage.get("unLockedLevels"), "world 9 follows world 7");
        String s = Storage.get(Constants.STARS_KEY_1);
        assertEquals("8", s.substring(36, 37));
        assertEquals("9", s.substring(40, 41));
        assertEquals("1", s.substring(0, 1));
        GameRun.run(() -> GameplayScreen.world = 10);
        GameRun.open(602);
        finishAndLeave(606);
        // World 10 level 1 is index 45. Its value 10 still takes one character, so the string
        // stays 55 long, and loadLevelStars reads it back as 10.
        assertEquals(55, Storage.get(Constants.STARS_KEY_1).length(), "world 10 takes one character too");
        GameRun.run(GameMain::loadLevelStars);
        assertEquals(10, GameMain.levelStars1[45]);
    }

    @Test
    void aVideoGrantsOneRewardByItsFlagsAndNoVideoClearsThem() {
        enter(1, 1);
        // With both fruitRewardPending and triggeredFlag set, one video must give only the prize,
        // and no dialog.
        GameRun.run(() -> {
            PlayerData.setFruitCount(0);
            GameplayScreen.instance.fruitRewardPending = true;
            BouncingSpineActor.triggeredFlag = true;
            GameMain.showRewardVideo(null);
        });
        GameRun.waitFor("the prize", () -> !BouncingSpineActor.triggeredFlag && BouncingSpineActor.hasLanded, 5000);
        GameRun.frames(10);
        assertFalse(DialogManager.isShowing(), "the prize alone");
        int before = PlayerData.getFruitCount();
        // The next video gives 100 fruits and sets the pending bonus to 200.
        GameRun.run(() -> GameMain.showRewardVideo(null));
        GameRun.waitFor("the fruits, and the next bonus doubled", () -> PlayerData.getFruitCount() == before + 100 && GameplayScreen.instance.pendingFruitReward == 200, 5000);
        DialogManager.dismiss();
        try {
            AdController.setAvailable("video1", false);
            AdController.setAvailable("video2", false);
            // With both videos unavailable, "No Video" must show and all three reward flags must
            // be cleared.
            GameRun.run(() -> {
                GameplayScreen.instance.replayRequested = GameplayScreen.instance.adPending = true;
                GameMain.showRewardVideo(null);
            });
            GameRun.waitFor("no video", () -> shown("No Video"), 5000);
            assertFalse(GameplayScreen.instance.replayRequested || GameplayScreen.instance.adPending || GameplayScreen.instance.fruitRewardPending);
            DialogManager.dismiss();
        } finally {
            // Restores availability and shows "video1", then waits 45 frames before the last
            // video.
            AdController.setAvailable("video1", true);
            AdController.setAvailable("video2", true);
            AdController.showAd("video1");
            GameRun.frames(45);
        }
        GameRun.run(() -> GameMain.showRewardVideo(null));
        GameRun.waitFor("the video's fruits", () -> shown("Thank You"), 5000);
        // After "Thank You", the main menu is opened; 45 frames later the view must still be 601.
        GameRun.open(601);
        GameRun.frames(45);
        assertEquals(601, GameManager.currentCanvasId, "the video's return opens no view again");
    }

    @Test
    void shopPricesFollowTheStoreMultiplierAndAStoredCheckpointIsUsedFree() {
        enter(1, 1);
        try {
            GameRun.run(() -> {
                // A 0.5 multiplier halves the checkpoint price of 150 to 75. Bought directly, the
                // checkpoint is stored and the count goes to "1".
                StoreManager.StoreItem.priceMultiplier = 0.5f;
                PlayerData.setFruitCount(1000);
                Storage.save(Constants.KEY_CHECKPOINTS, "0");
                HealthShop.buyCheckpoint();
            });
            assertEquals(1000 - 150 / 2, PlayerData.getFruitCount());
            assertEquals("1", Storage.get(Constants.KEY_CHECKPOINTS));
        } finally {
            // The multiplier goes back to 1 even when a check fails, since later tests expect full
            // prices.
            StoreManager.StoreItem.priceMultiplier = 1;
        }
        GameRun.run(() -> GameplayScreen.instance.lives = 3);
        // Run to column 9 (map x 432), then remember where the player stands.
        GameplayJobsTest.runRightUntil("the walker", () -> mapX() > 9 * 48);
        float x = mapX();
        GameplayJobsTest.pause();
        int fruits = PlayerData.getFruitCount();
        GameRun.tap(400, 325);
        // In the shop, the checkpoint button uses the stored checkpoint: no fruits are spent and
        // the count returns to "0".
        GameRun.tap(496, 325);
        assertEquals(fruits, PlayerData.getFruitCount(), "no fruits for a stored checkpoint");
        assertEquals("0", Storage.get(Constants.KEY_CHECKPOINTS));
        // The fifth button goes back to the pause menu, and the first button of three resumes
        // play.
        GameRun.tap(592, 325);
        GameRun.tap(240, 325);
        GameplayJobsTest.fallIntoAPit(() -> GameplayScreen.player.isRespawning());
        // After the fall the player respawns where the checkpoint was set, within 10 px.
        assertEquals(x, mapX(), 10, "the player comes back where it was set");
    }
}
