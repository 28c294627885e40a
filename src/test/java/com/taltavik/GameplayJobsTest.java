/*
 * End-to-end gameplay runs on the shared game from GameRun: enter reaches a level of world 1
 * through the select screen, and the tests then steer the player with keys and touches while
 * reading the game's static state. runRightUntil installs a per-frame hook that holds right and
 * jumps at pits, walls and enemies through jumpWhenNeeded, while the test thread watches for game
 * over and declines prize offers. fallIntoAPit holds right without jumping, and recordTexts swaps
 * in a font that records every string it draws. All tests share one app, so leaveGameplay sends
 * each finished test back to the main menu and tests restore any global flags in finally blocks.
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
import com.taltavik.AdventureIsland.Projectile;
import com.taltavik.AdventureIsland.TileEvents;
import com.taltavik.AdventureIsland.TileMap;
import com.taltavik.ads.AdController;
import com.taltavik.engine.EntityManager;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.InputManager;
import com.taltavik.platform.Storage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A level as a player plays it, with keys (arrows run and jump, down throws) and touches (the
 * pause button at the top right; dialog buttons in one row at y 325: of 2 at x 280/520, of 3 at 240/400/560,
 * of 5 at 208/304/400/496/592).
 */
class GameplayJobsTest {
    /**
     * Written on the game thread by the recording font and read by the test thread, hence a
     * synchronized set. recordTexts empties it.
     */
    static final Set<String> drawn = Collections.synchronizedSet(new HashSet<>());

    /** Opens world 1 of the original worlds with the unlocked count stored, and taps the level's card. */
    static void enter(int unlocked, int level) {
        SelectJobsTest.openWith(606, unlocked);
        GameRun.run(() -> PlayerData.persistFlag = false);
        // The centre tap comes before the level card is tapped.
        GameRun.tap(400, 200);
        SelectJobsTest.tapLevel(level);
        // Waits for the gameplay view, then checks world and level, so a wrong card fails here and
        // not halfway through the test.
        GameRun.shows(602);
        assertEquals(1, GameplayScreen.world);
        assertEquals(level, GameplayScreen.level);
    }

    /** Other tests share the app: leave no level running (it changes the store's prices). */
    @AfterEach
    void leaveGameplay() {
        // open dismisses any dialog before switching, so a level left paused or at game over still
        // returns to the main menu.
        if (GameManager.currentCanvasId == 602) GameRun.open(601);
    }

    /** From now on, records the texts drawn with the gameplay font (the HUD and the floating texts); returns the font. */
    static GameFont recordTexts() {
        // The old font is returned so the caller can put it back.
        // shopSellsHealthLifeStonesAndCheckpointsForFruits restores it at its end.
        GameFont font = GameMain.gameplayFont;
        GameRun.run(() -> {
            try {
                // Replaced on the game thread between frames. The subclass records the string and
                // then draws it as before, so the picture is unchanged.
                GameMain.gameplayFont = new GameFont("fonts/gameplay/fonts") {
                    @Override
                    public void drawString(String s, PolygonSpriteBatch b, float x, float y, int r, int g, int bl, int a, float scale) {
                        drawn.add(s);
                        super.drawString(s, b, x, y, r, g, bl, a, scale);
                    }
                };
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        // Cleared after the swap, which removes texts left from earlier recordings. The old font
        // recorded nothing.
        drawn.clear();
        return font;
    }

    static void hold(int key) {
        // Posts only the key-down with no frame wait; the key stays held until letGo or a keyUp.
        GameRun.run(() -> InputManager.instance.keyDown(key));
    }

    static void letGo(int key) {
        GameRun.run(() -> InputManager.instance.keyUp(key));
    }

    /** The player's x in the map. */
    static float mapX() {
        // Screen x plus the map's scroll gives the map pixel column. Tiles are 48 px, so map x
        // 1344 is the left edge of column 28.
        return GameplayScreen.player.position.x + GameplayScreen.tileMap.scrollX;
    }

    static boolean shown(String title) {
        String text = GameRun.dialogText();
        // dialogText returns the title, a newline and the message, so a prefix match tests the
        // title, for example "Shop - 1000 fruits".
        return text != null && text.startsWith(title);
    }

    static boolean has(int type) {
        // Entity types are told apart by zOrder here.
        for (int i = 0; i < EntityManager.entities.size(); i++) if (EntityManager.entities.get(i).zOrder == type) return true;
        return false;
    }

    /** A player's jump: at a pit, a wall or an enemy just ahead. */
    static void jumpWhenNeeded() {
        Player p = GameplayScreen.player;
        TileMap map = GameplayScreen.tileMap;
        // Makes no jump while airborne or before the player exists.
        if (p == null || p.isInAir()) return;
        // The player's map y plus 32 is the bottom edge: standing at 352 gives 384 = 8 × 48, the
        // top of the ground row.
        float x = mapX(), feet = p.position.y + map.scrollY + 32;
        // Jumps when no tile lies 40 px ahead and 8 px below the feet (a pit), or when a platform
        // hit lies 40 px ahead and 24 px above the feet (a wall).
        boolean jump = map.getTileHitAt((int) x + 40, (int) feet + 8, true) == null
                || map.getPlatformHit(new Vector22(x + 40, feet - 24), true) != null;
        for (int i = 0; i < EntityManager.entities.size(); i++) {
            SpineEntity e = EntityManager.entities.get(i);
            float d = e.position.x - p.position.x;
            // Adds walkers and types 206 to 208 that are 0 to 140 px ahead and within 120 px
            // vertically.
            jump |= (e.zOrder == TileEvents.WALKER || e.zOrder >= 206 && e.zOrder <= 208) && d > 0 && d < 140 && Math.abs(e.position.y - p.position.y) < 120;
        }
        if (jump) {
            // Called only from the per-frame hook, which already runs on the game thread, so the
            // keys go straight to InputManager. Down and up in the same frame make one jump.
            InputManager.instance.keyDown(Input.Keys.UP);
            InputManager.instance.keyUp(Input.Keys.UP);
        }
    }

    /** Runs right, jumping where needed and declining the prize offer, until done (both looked at every frame). */
    static void runRightUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        // An array because the hook lambda sets it. It goes true in the frame where done first
        // holds.
        boolean[] arrived = {false};
        hold(Input.Keys.RIGHT);
        GameRun.eachFrame = () -> {
            // After arrival the hook does nothing, so right is released once and no more jumps are
            // made.
            if (arrived[0]) return;
            arrived[0] = done.getAsBoolean();
            // Right is released in the same frame that done first holds, so the player stops close
            // to the goal.
            if (arrived[0]) InputManager.instance.keyUp(Input.Keys.RIGHT);
            else jumpWhenNeeded();
        };
        try {
            while (!arrived[0]) {
                assertTrue(System.currentTimeMillis() < end, "timed out running to " + what);
                // 223 is the game-over state; this assertion ends the run at once instead of
                // waiting out the 60 s.
                assertNotEquals(223, GameplayScreen.screenState, "game over on the way to " + what);
                if (shown("Prize")) {
                    // 520 is the second of two buttons, which declines the prize. Right is pressed
                    // again so the run continues after the dialog.
                    GameRun.tap(520, 325);
                    hold(Input.Keys.RIGHT);
                }
                GameRun.frames(1);
            }
        } finally {
            // The hook is cleared even when an assertion fails, so later tests' frames are not
            // driven by it.
            GameRun.eachFrame = null;
        }
    }

    /** Holds right without jumping until the player has died into a pit and been dealt with. */
    static void fallIntoAPit(BooleanSupplier after) {
        hold(Input.Keys.RIGHT);
        // No hook is installed, so nothing jumps. The caller's condition decides when the fall has
        // been handled.
        GameRun.waitFor("a fall into a pit", after, 20000);
        letGo(Input.Keys.RIGHT);
    }

    static void pause() {
        // The pause button at the top right.
        GameRun.tap(768, 32);
        assertTrue(shown("Paused"), "the pause menu shows");
    }

    @Test
    void levelIsRunJumpedAndThrownThroughToItsEndThenTheSelectScreenReturns() {
        // Starts the game explicitly, because the stars must be seeded before the level is
        // entered.
        GameRun.start();
        GameRun.run(() -> {
            // 55 zeros, one character per level, and initLevelStars makes the game use them. Index
            // 0 is world 1 level 1, checked below.
            Storage.save(Constants.STARS_KEY_1, "0".repeat(55));
            GameMain.initLevelStars();
        });
        enter(1, 1);
        int fruits = PlayerData.getFruitCount();
        runRightUntil("a stone", () -> GameplayScreen.stones > 0);
        int stones = GameplayScreen.stones;
        GameRun.key(Input.Keys.DOWN);
        // DOWN throws; one throw should use exactly one stone and put a stone projectile in
        // flight.
        assertEquals(stones - 1, GameplayScreen.stones, "a throw uses a stone");
        assertTrue(has(Projectile.STONE), "the stone flies");
        runRightUntil("the level end", () -> shown("Level Complete!"));
        assertTrue(PlayerData.getFruitCount() > fruits, "fruits were collected");
        assertEquals('1', Storage.get(Constants.STARS_KEY_1).charAt(0), "world 1 level 1 is marked done");
        // Finishing level 1 raises the stored unlocked count from 1 to 2.
        assertEquals("2", Storage.get("unLockedLevels"));
        // The second of two buttons leaves for the select screen (606).
        GameRun.tap(520, 325);
        GameRun.shows(606);
    }

    @Test
    void bossLevelIsWonWithStones() {
        // Level 5 with 40 extra stones. Each loop pass is one throw plus 16 frames (4 from key, 12
        // here), and the test fails if the stones run out before the boss falls.
        enter(5, 5);
        GameRun.run(() -> HealthShop.addStones(40));
        runRightUntil("the boss", () -> has(TileEvents.BOSS));
        long end = System.currentTimeMillis() + 60000;
        while (!shown("Level Complete!")) {
            assertTrue(System.currentTimeMillis() < end && GameplayScreen.stones > 0, "the boss falls to the stones");
            GameRun.key(Input.Keys.DOWN);
            GameRun.frames(12);
        }
        assertEquals("6", Storage.get("unLockedLevels"));
        // Index 4 is level 5, which is level − 1.
        assertEquals('1', Storage.get(Constants.STARS_KEY_1).charAt(4));
        GameRun.tap(520, 325);
        GameRun.shows(606);
    }

    @Test
    void livesRespawnAtTheCheckpointAndGameOverOffersFruitsOrQuit() {
        enter(1, 1);
        // Onto the wall before the checkpoint, then on foot through it and the extra life, and on into the next pit.
        runRightUntil("onto the wall", () -> mapX() > 28 * 48 && !GameplayScreen.player.isInAir());
        hold(Input.Keys.RIGHT);
        // Past column 34 (1632 px). Lives are then set to 2, so the count no longer depends on the
        // extra life picked up on the way.
        GameRun.waitFor("the walk past the extra life", () -> mapX() > 34 * 48, 20000);
        GameRun.run(() -> GameplayScreen.instance.lives = 2);
        // Waits until the first pit has cost a life and the dying animation has finished.
        fallIntoAPit(() -> GameplayScreen.instance.lives == 1 && !GameplayScreen.player.isDying());
        // The centre of column 31 is 31 × 48 + 24 = 1512 px, allowing 10 px.
        assertEquals(31 * 48 + 24, mapX(), 10, "back at the checkpoint");
        assertEquals(GameplayScreen.player.renderer.maxHealth, GameplayScreen.player.renderer.health);
        fallIntoAPit(() -> shown("Game Over"));
        assertEquals(223, GameplayScreen.screenState);
        assertTrue(GameMain.gameOver);
        assertTrue(GameplayScreen.player.isDisabled(), "the player is stopped");
        GameRun.run(() -> PlayerData.setFruitCount(700));
        // The middle of three buttons continues for fruits: 700 − 600 leaves 100.
        GameRun.tap(400, 325);
        GameRun.waitFor("the restart", () -> GameplayScreen.screenState == 203, 5000);
        assertEquals(100, PlayerData.getFruitCount(), "the continue costs 600 fruits");
        assertEquals(1, GameplayScreen.instance.lives);
        assertEquals(203, GameplayScreen.screenState);
        // The restart puts the player back at map x 120.
        assertEquals(120, mapX(), 1, "the level starts again");
        fallIntoAPit(() -> shown("Game Over"));
        // The third of three buttons quits to the main menu (601).
        GameRun.tap(560, 325);
        GameRun.shows(601);
    }

    @Test
    void pauseHoldsThePlayUntilResumedByTheMenuOrBack() {
        enter(1, 1);
        pause();
        // Right is held while the menu is up, and map x must not change.
        hold(Input.Keys.RIGHT);
        float x = mapX();
        GameRun.frames(20);
        assertEquals(x, mapX(), "nothing moves while paused");
        // The first of three buttons resumes. Right is pressed again before the check.
        GameRun.tap(240, 325);
        hold(Input.Keys.RIGHT);
        GameRun.frames(20);
        assertTrue(mapX() > x, "the player runs again");
        letGo(Input.Keys.RIGHT);
        // The first ESCAPE opens the pause menu, the second closes it but leaves play paused, and
        // the third resumes, as the checks below show.
        GameRun.key(Input.Keys.ESCAPE);
        assertTrue(shown("Paused"), "Back pauses");
        GameRun.key(Input.Keys.ESCAPE);
        assertFalse(DialogManager.isShowing());
        x = mapX();
        hold(Input.Keys.RIGHT);
        GameRun.frames(20);
        assertEquals(x, mapX(), "still paused under the closed menu");
        GameRun.key(Input.Keys.ESCAPE);
        hold(Input.Keys.RIGHT);
        GameRun.frames(20);
        assertTrue(mapX() > x, "Back again resumes");
        letGo(Input.Keys.RIGHT);
    }

    @Test
    void shopSellsHealthLifeStonesAndCheckpointsForFruits() {
        enter(1, 1);
        // Recording starts before the shop opens, so the floating texts from each purchase are
        // caught.
        GameFont font = recordTexts();
        GameRun.run(() -> {
            PlayerData.setFruitCount(1000);
            Storage.save(Constants.KEY_CHECKPOINTS, "0");
        });
        pause();
        // The middle pause button opens the shop, whose five buttons are at 208/304/400/496/592.
        GameRun.tap(400, 325);
        assertTrue(shown("Shop - 1000 fruits"));
        // Health is already full, so nothing is charged.
        GameRun.tap(208, 325);
        assertTrue(drawn.contains("Health Already Full"));
        assertEquals(1000, PlayerData.getFruitCount());
        GameRun.run(() -> GameplayScreen.player.renderer.health = 2);
        // Health at 2 is refilled to the maximum for 50 fruits (1000 to 950).
        GameRun.tap(208, 325);
        assertEquals(GameplayScreen.player.renderer.maxHealth, GameplayScreen.player.renderer.health);
        assertEquals(950, PlayerData.getFruitCount());
        int lives = GameplayScreen.instance.lives;
        // A life costs 300 (950 to 650), ten stones cost 100 (650 to 550), and a checkpoint costs
        // 150 (550 to 400). The stones count is also saved to storage.
        GameRun.tap(304, 325);
        assertEquals(lives + 1, GameplayScreen.instance.lives);
        assertEquals(650, PlayerData.getFruitCount());
        int stones = GameplayScreen.stones;
        GameRun.tap(400, 325);
        assertEquals(stones + 10, GameplayScreen.stones);
        assertEquals("" + (stones + 10), Storage.get(Constants.KEY_STONES));
        assertEquals(550, PlayerData.getFruitCount());
        GameRun.tap(496, 325);
        assertEquals(400, PlayerData.getFruitCount());
        // The bought checkpoint is used at once, so the stored count stays "0".
        assertEquals("0", Storage.get(Constants.KEY_CHECKPOINTS), "the bought checkpoint is set at once");
        GameRun.run(() -> PlayerData.setFruitCount(10));
        // With only 10 fruits a life is refused: lives and fruits stay the same, and "Need 300
        // Fruits to Buy" appears.
        GameRun.tap(304, 325);
        assertEquals(lives + 1, GameplayScreen.instance.lives);
        assertEquals(10, PlayerData.getFruitCount());
        // Three frames let the floating texts be drawn before they are checked.
        GameRun.frames(3);
        for (String text : new String[]{"Health Refilled", "+ 10 Stones", "Checkpoint created", "Need 300 Fruits to Buy"}) {
            assertTrue(drawn.contains(text), text);
        }
        // The fifth button goes back to the pause menu.
        GameRun.tap(592, 325);
        assertTrue(shown("Paused"));
        // The saved font is put back directly from the test thread.
        GameMain.gameplayFont = font;
    }

    @Test
    void videoRevivesOrGivesTheBonusAndADismissedOneGivesNothing() {
        enter(1, 1);
        GameRun.run(() -> GameplayScreen.instance.lives = 1);
        fallIntoAPit(() -> shown("Game Over"));
        try {
            AdController.setVideoDismissed(true);
            // The first of three game-over buttons asks for a video; with the video dismissed, the
            // state must stay 223.
            GameRun.tap(240, 325);
            GameRun.frames(60);
            assertEquals(223, GameplayScreen.screenState, "a dismissed video revives nobody");
            assertFalse(GameplayScreen.instance.replayRequested || GameplayScreen.instance.adPending, "and leaves no continue to grant");
        } finally {
            AdController.setVideoDismissed(false);
        }
        // After a tap at the centre the game-over dialog must still show, so the video can be
        // asked for again.
        GameRun.tap(400, 200);
        assertTrue(shown("Game Over"));
        GameRun.tap(240, 325);
        GameRun.waitFor("the revive", () -> GameplayScreen.screenState == 203, 5000);
        assertTrue(GameplayScreen.instance.retryState >= 1, "a continue was granted");
        assertTrue(GameplayScreen.instance.lives >= 3, "the lives are refilled");
        int fruits = PlayerData.getFruitCount();
        // A level-end marker at the player's column on row 7 ends the level where the player
        // stands.
        GameplayRulesTest.spawn(TileEvents.LEVEL_END, 7, (int) (mapX() / 48));
        GameRun.waitFor("the level end", () -> shown("Level Complete!"), 5000);
        // The first of two buttons takes the video bonus, which adds 100 fruits.
        GameRun.tap(280, 325);
        GameRun.waitFor("the bonus", () -> shown("Congrats!!!"), 5000);
        assertEquals(fruits + 100, PlayerData.getFruitCount());
        GameRun.shows(606);
        GameRun.tap(400, 325);
    }

    /** What a prize can give: a life, fruits or stones, or the item itself while it lies there. */
    static int gains() {
        int items = 0;
        for (int i = 0; i < EntityManager.entities.size(); i++) {
            SpineEntity e = EntityManager.entities.get(i);
            if ((e.zOrder == TileEvents.LIFE || e.zOrder == 28 || e.zOrder == 32) && !((Projectile) e).removed) items++;
        }
        return GameplayScreen.instance.lives + PlayerData.getFruitCount() + GameplayScreen.stones + items;
    }

    @Test
    void prizeGivesOneVideoAndOneRewardAndADismissedOneNothing() {
        enter(1, 1);
        // Ads are switched off before the prize actor is spawned.
        GameRun.run(() -> GameMain.adsEnabled = false);
        // The prize actor hops away from the first touch and gives its prize at the next.
        SpineEntity actor = GameplayRulesTest.spawn(61, 7, (int) (mapX() / 48) + 2);
        hold(Input.Keys.RIGHT);
        // Done when the actor has left the entity list and the prize has landed.
        GameRun.waitFor("the prize taken and its video's reward", () -> !EntityManager.entities.contains(actor) && BouncingSpineActor.hasLanded, 10000);
        letGo(Input.Keys.RIGHT);
        GameRun.frames(60);
        // Sixty frames with no dialog means the prize triggered exactly one video and no fallback.
        assertFalse(DialogManager.isShowing(), "one video, no more (no \"No Video\", no default reward)");
        assertEquals(203, GameplayScreen.screenState);
        int before = gains();
        try {
            AdController.setVideoDismissed(true);
            // Another prize actor lands and offers its video.
            GameRun.run(() -> GameWorld.pauseRequested = true);
            GameRun.frames(3);
            // The first of two buttons accepts the video, which is dismissed here.
            GameRun.tap(280, 325);
            GameRun.frames(30);
        } finally {
            AdController.setVideoDismissed(false);
            // Forty-five frames after turning dismissal off let the dismissed video's handling
            // finish.
            GameRun.frames(45);
        }
        GameRun.run(() -> GameWorld.pauseRequested = true);
        GameRun.frames(3);
        // A later offer must still appear, and the dismissed one must have given nothing.
        assertTrue(shown("Prize"), "the dismissed video blocks no later offer");
        assertEquals(before, gains(), "and gave nothing");
        GameRun.tap(280, 325);
        GameRun.waitFor("the prize", () -> gains() > before, 5000);
        GameRun.frames(45);
    }

    @Test
    void quitGoesToTheMenuAfterTheInterstitialWhenOneIsReady() {
        enter(1, 1);
        // Runs on the game thread before the level is paused.
        GameRun.run(() -> AdController.showAd("start"));
        // Drops earlier output, so only the line printed after quitting counts.
        GameRun.mark();
        pause();
        // The third of three pause buttons quits to the main menu.
        GameRun.tap(560, 325);
        GameRun.waitPrinted("[ads stand-in] show start");
        GameRun.shows(601);
        try {
            enter(1, 1);
            // With both ads unavailable, quitting must reach the menu without printing any show
            // line.
            AdController.setAvailable("start", false);
            AdController.setAvailable("middle", false);
            GameRun.mark();
            pause();
            GameRun.tap(560, 325);
            GameRun.shows(601);
            assertFalse(GameRun.printed("[ads stand-in] show"));
        } finally {
            // Restores availability and shows "start" again, so later tests find the same ad
            // state.
            AdController.setAvailable("start", true);
            AdController.setAvailable("middle", true);
            AdController.showAd("start");
        }
    }
}
