/*
 * The one live gameplay screen publishes itself, the player, the map and the background through
 * static fields that other game code reads, and dispose clears them. Public request methods only
 * set volatile flags; update consumes them in a fixed order, then advances the background, which
 * drives the world, and skips that step while paused, after the level end or in game over. Input
 * becomes Hud buttons tracked per pointer and written into the player's control fields. Dialog
 * answers arrive in handleUserSelection by dialog id, and restart, game over and level end go out
 * as numeric commands through GameMain.maxLevels and ViewChanger.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.EntityManager;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.SpineEntity;
import com.taltavik.engine.ViewChanger;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.AssetLoader;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.Storage;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * View 602, one level: loads the map of world/level, its background and music and the player;
 * runs the world each frame under the HUD and the touch and key controls; handles lives, pause
 * with the in-level shop, game over with its continues, and the level end, which saves the stars
 * and the unlocked count and returns to the select screen. restartWorld, enterGameOver,
 * startLevelEnd and resumeAfterVideo may be called from other threads: they set requests that
 * update carries out.
 */
public class GameplayScreen extends BaseScreen {
    /**
     * Set by the constructor and nulled by dispose.
     */
    public static GameplayScreen instance;
    public static Player player;
    public static TileMap tileMap;
    public static Background currentMap;
    /** World and level chosen on a select screen; currentWorld is world while the level runs. */
    public static int world = 1, level = 1, currentWorld = 1;
    public static float scale = 1f;
    /** 203 playing, 220 the outro after the boss, 223 game over. */
    public static int screenState;
    /** The stones (ammo) the player has. */
    public static int stones;
    /** Lives a level starts with (stored, raised by the store). */
    public static int startLives = 3;
    /** An enemy was knocked out; the player scores it. */
    public static boolean enemyKilled;
    /** A continue video is showing. */
    public static boolean videoShown;
    /** Levels started this session, and whether one was completed. */
    public static int sessionCounter;
    public static boolean sessionFlag;

    /**
     * Values of screenState; only STATE_PLAYING accepts control input and pausing.
     */
    static final int STATE_PLAYING = 203, STATE_STORY_END = 220, STATE_GAME_OVER = 223;
    /**
     * Dialog ids that handleUserSelection branches on.
     */
    private static final int DIALOG_PAUSE = 1201, DIALOG_SHOP = 1202, DIALOG_GAME_OVER = 1203, DIALOG_PRIZE = 1204,
            DIALOG_LEVEL_END = 1205;
    /**
     * Start and restart x for the player: two and a half 48-pixel tiles, which is 120.
     */
    private static final float START_X = 2.5f * 48;
    /**
     * Game-over labels; continueWith compares the chosen label rather than its index, because the
     * list shrinks once retryState is non-zero.
     */
    private static final String VIDEO = "Video", FRUITS = "600 Fruits", QUIT = "Quit";

    /** This frame's horizontal scroll step, set by the player. */
    public float camera;
    public EntityManager objectManager;
    public int lives;
    /** Furthest map column reached. */
    public int progress;
    public boolean prizeCollected, adPending, fruitRewardPending, replayRequested;
    public int pendingFruitReward = 100, replayCount;
    /** 0 on a fresh run; from 1 a continue was granted, and no further video is offered. */
    public int retryState;
    int score;
    /** Checkpoints in store. */
    int checkpoints;
    private final int mode;
    /**
     * Written by the public request methods, possibly from other threads, and cleared by update;
     * volatile so update sees those writes.
     */
    private volatile boolean restartRequested, gameOverRequested, levelEndRequested, prizeRequested;
    /**
     * musicOn turns false at the special tile, so resumeGame leaves the music silent until restart
     * sets it back to true.
     */
    private boolean paused, levelEnded, leaving, musicOn = true;
    /**
     * Updates left in the outro, counted down by update.
     */
    private int storyTimer;
    /**
     * The list last shown, so that a selected index can be turned back into its label.
     */
    private String[] gameOverChoices;
    /** The touch button each pointer holds. */
    private final HashMap<Integer, Integer> held = new HashMap<>();

    public GameplayScreen() {
        viewId = 602;
        instance = this;
        GameMain.inGameplay = true;
        // loadingLevel stays true until the end of the constructor.
        GameMain.loadingLevel = true;
        GameMain.gameOver = false;
        currentWorld = world;
        // The mode of the select screen the level came from: 606 is 1, 609 is 2, 614 is 3.
        int selectView = GameMain.currentLevelScreen != null ? GameMain.currentLevelScreen.viewId : 606;
        // A null level screen counts as 606, so the mode falls back to 1.
        if (selectView == 609) {
            mode = 2;
        } else if (selectView == 614) {
            mode = 3;
        } else {
            mode = 1;
        }
        // Five levels per world, so world 2 level 3 is level 8.
        GameMain.currentLevel = (world - 1) * 5 + level;
        sessionCounter++;
        scale = 1f;
        screenState = STATE_PLAYING;
        enemyKilled = videoShown = false;
        GameWorld.pauseRequested = false;
        // Static state left by an earlier level is reset before any new object is built.
        TileMap.resetStaticState();
        BossController.resetStatics();
        BouncingSpineActor.resetStatics();
        objectManager = EntityManager.instance;
        objectManager.clear();
        GameWorld.floatingText.clear();
        // Assets load before the map, since TileMap2 reads the tile arrays Assets fills; with the
        // choice below, level 3 of any world loads world1_level1.txt, and level 5 of any world
        // loads world1_level5.txt.
        Assets.loadGameplay();
        MessageHandler.load();
        // Every world and mode shares the maps: level 5 is the boss level, the others one map.
        tileMap = loadMap("maps/mode1/world1_level" + (level == 5 ? 5 : 1) + ".txt");
        currentMap = createBackground();
        player = new Player(PlayerData.getSkin(), START_X);
        // With startLives 5 and STORY_LIVES 3 the level starts with 5 lives; STORY_LIVES acts as
        // the floor.
        lives = Math.max(startLives, Constants.STORY_LIVES);
        // useCheckpoint re-reads storage rather than trusting this field, and refreshes the field
        // afterwards.
        checkpoints = storedCheckpoints();
        Hud.updateFruitCount(PlayerData.getFruitCount());
        Hud.setStoneCount(stones);
        if (currentMap.music != null) {
            currentMap.music.play();
        }
        GameMain.loadingLevel = false;
    }

    /** Reads the map's size from its header, then its layers. */
    private static TileMap loadMap(String path) {
        String text;
        try {
            // The whole file is read here only for its header; parseTextTileMap then reads the
            // path again for the layers.
            text = AssetLoader.readText(path);
        } catch (IOException e) {
            throw new RuntimeException("No map " + path, e);
        }
        TileMap2 map = new TileMap2(header(text, "width="), header(text, "height="));
        map.parseTextTileMap(path);
        return map;
    }

    private static int header(String text, String key) {
        // The value runs from just after the key to the next newline: a header line width=120
        // gives 120, and trim drops spaces and a trailing carriage return.
        int start = text.indexOf(key) + key.length();
        return Integer.parseInt(text.substring(start, text.indexOf('\n', start)).trim());
    }

    /** Levels 1-2 the world's jungle, 3 night or water, 4 cave or desert, 5 mountains or evening. */
    private static Background createBackground() {
        if (level <= 2) {
            return new JungleBackground();
        }
        if (level == 3) {
            // At level 3, even worlds get water and odd worlds night; level 5 passes world % 2, 0
            // or 1, to choose its variant.
            return world % 2 == 0 ? new WaterBackground() : new NightBackground();
        }
        if (level == 4) {
            return new CaveDesertBackground();
        }
        return new MountainEveningBackground(world % 2);
    }

    private static int storedCheckpoints() {
        // Reads storage on every call, with "0" as the fallback.
        return Integer.parseInt(Storage.load(Constants.KEY_CHECKPOINTS, "0"));
    }

    @Override
    public void update() {
        // Requests run first and on this thread, so work asked for elsewhere happens before the
        // world advances; a restart clears a game over before the gameOver check below runs.
        if (restartRequested) {
            restartRequested = false;
            restart();
        }
        if (gameOverRequested) {
            gameOverRequested = false;
            gameOver();
        }
        if (levelEndRequested) {
            levelEndRequested = false;
            levelEnd();
        }
        if (prizeRequested) {
            prizeRequested = false;
            givePrize();
        }
        // Turned into the prize offer, which pauses the game unless a prize is already pending.
        if (GameWorld.pauseRequested) {
            GameWorld.pauseRequested = false;
            offerPrize();
        }
        // The world stands still while paused, after the level end and in game over, but the
        // request checks above keep running.
        if (paused || levelEnded || screenState == STATE_GAME_OVER) {
            return;
        }
        currentMap.update();
        // The highest column reached: x 1000 with a tile size of 48 gives column 20; Math.max
        // keeps the value from ever decreasing.
        progress = Math.max(progress, (int) (player.world.x / TileMap.tileSize));
        // The outro counts updates: 120 updates after enterStoryEnd, command 53 asks for the level
        // end.
        if (screenState == STATE_STORY_END && --storyTimer == 0) {
            command(53);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, float deltaTime) {
        currentMap.draw(g);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        Hud.draw(g, this);
        String text = null;
        // Once leaving has started, no text is drawn over the transition.
        if (levelEnded) {
            if (!leaving) {
                text = "Level complete - tap";
            }
        } else if (screenState == STATE_GAME_OVER) {
            text = "Game Over - tap to choose";
        } else if (paused) {
            text = "Paused - tap for the menu";
        }
        if (text != null) {
            // Translucent black dims the world under the message.
            Sprite.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 110);
            // The message stays hidden while a dialog covers the screen.
            if (!DialogManager.isShowing() && GameMain.gameplayFont != null) {
                GameMain.gameplayFont.drawString(text, g, GameManager.screenWidth * 0.3f, GameManager.screenHeight * 0.45f, 255, 255, 255, 255, 1f);
            }
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        // Keys 116 and 117 steer, 114 or 23 jump, 115 or 156 throw.
        if (keyCode == 116) {
            press(Hud.LEFT);
        } else if (keyCode == 117) {
            press(Hud.RIGHT);
        } else if (keyCode == 114 || keyCode == 23) {
            press(Hud.JUMP);
        } else if (keyCode == 115 || keyCode == 156) {
            press(Hud.THROW);
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        // Only left and right are released; jump and throw are requests set on press, so there is
        // nothing to clear here.
        if (keyCode == 116) {
            release(Hud.LEFT);
        } else if (keyCode == 117) {
            release(Hud.RIGHT);
        }
    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        // After the level end a tap re-offers the reward video, provided no dialog is open.
        if (levelEnded) {
            if (!leaving && !DialogManager.isShowing()) {
                showLevelEndOffer();
            }
            return;
        }
        if (paused || screenState == STATE_GAME_OVER) {
            // The menu again, after another dialog (no video, no connection) replaced it, unless a
            // command (a restart) is on its way.
            if (!DialogManager.isShowing() && !GameMain.adShowing && GameMain.maxLevels == 50) {
                // The condition above reopens a menu only while maxLevels is 50; command writes 51
                // to 53 there.
                if (paused) {
                    showPauseMenu();
                } else {
                    showGameOverChoices();
                }
            }
            return;
        }
        // A negative value means no button; the pause button is never held and pauses at once.
        int button = Hud.buttonAt(x, y);
        if (button == Hud.PAUSE) {
            pauseGame();
        } else if (button >= 0) {
            held.put(id, button);
            press(button);
        }
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        Integer button = held.remove(id);
        if (button != null) {
            release(button);
        }
    }

    @Override
    public void pointerDragged(int id, int x, int y) {
        Integer button = held.get(id);
        // Sliding a finger between buttons releases the old one and presses the new one; the pause
        // button counts as no button, so dragging over it does not pause.
        int now = Hud.buttonAt(x, y);
        if (now == Hud.PAUSE) {
            now = -1;
        }
        // Still on the same button: nothing changes.
        if (button != null && button == now) {
            return;
        }
        if (button != null) {
            held.remove(id);
            release(button);
        }
        // A new press only while playing and not paused.
        if (now >= 0 && !paused && screenState == STATE_PLAYING) {
            held.put(id, now);
            press(now);
        }
    }

    private void press(int button) {
        // Ignores input outside active play, so a key pressed while a dialog or the outro is up
        // does not move the player.
        if (paused || levelEnded || screenState != STATE_PLAYING) {
            return;
        }
        if (button == Hud.LEFT) {
            player.left = true;
        } else if (button == Hud.RIGHT) {
            player.right = true;
        } else if (button == Hud.JUMP) {
            player.jumpRequested = true;
        } else if (button == Hud.THROW) {
            player.throwRequested = true;
        }
    }

    private void release(int button) {
        if (button == Hud.LEFT) {
            player.left = false;
        } else if (button == Hud.RIGHT) {
            player.right = false;
        }
    }

    /**
     * Called on pause, game over, level end, prize offer and outro, so a finger held at that
     * moment does not keep the player running.
     */
    private void releaseControls() {
        held.clear();
        player.left = player.right = false;
    }

    @Override
    public void onBackKey() {
        // Back leaves a finished level, quits from game over, dismisses the menu and resumes when
        // paused, and otherwise pauses.
        if (levelEnded) {
            if (!leaving) {
                leaveLevel();
            }
        } else if (screenState == STATE_GAME_OVER) {
            quit();
        } else if (paused) {
            DialogManager.dismiss();
            resumeGame();
        } else {
            pauseGame();
        }
    }

    /** The app is suspended: pause with the menu shown. */
    @Override
    public void pause() {
        pauseGame();
    }

    /** Back in the app the pause menu waits, unless an ad is still showing. */
    @Override
    public void resume() {
        // Shows the menu again only when no ad or dialog is in front.
        if (paused && !GameMain.adShowing && !DialogManager.isShowing()) {
            showPauseMenu();
        }
    }

    private void pauseGame() {
        // Pauses only from active play, so repeated calls do nothing.
        if (paused || levelEnded || screenState != STATE_PLAYING) {
            return;
        }
        paused = true;
        releaseControls();
        if (currentMap.music != null) {
            currentMap.music.pause();
        }
        showPauseMenu();
    }

    private void resumeGame() {
        paused = false;
        // Unpausing only clears the flag; the world moves again on the next update.
        if (musicOn && currentMap.music != null) {
            currentMap.music.play();
        }
    }

    private void showPauseMenu() {
        DialogManager.show(DIALOG_PAUSE, "Paused", "", new String[]{"Resume", "Shop", QUIT});
    }

    private void showShop() {
        DialogManager.show(DIALOG_SHOP, "Shop - " + PlayerData.getFruitCount() + " fruits",
                "Health " + Constants.healthPrice + ", life " + Constants.lifePrice + ", 10 stones " + Constants.stonesPrice
                        + ", checkpoint " + Constants.checkpointPrice, new String[]{"Health", "Life", "Stones", "Chkpt", "Back"});
    }

    @Override
    public void handleUserSelection(int selectedItem, int dialogId) {
        // A negative index means the dialog closed without a choice, and nothing changes.
        if (selectedItem < 0) {
            return;
        }
        if (dialogId == DIALOG_PAUSE) {
            if (selectedItem == 0) {
                resumeGame();
            } else if (selectedItem == 1) {
                showShop();
            } else {
                quit();
            }
        } else if (dialogId == DIALOG_SHOP) {
            // Index 4 is Back; every other choice re-shows the shop afterwards, so its title
            // carries the new fruit count.
            if (selectedItem == 4) {
                showPauseMenu();
                return;
            }
            if (selectedItem == 0) {
                HealthShop.buyHealth();
            } else if (selectedItem == 1) {
                HealthShop.buyLife();
            } else if (selectedItem == 2) {
                HealthShop.buyStones();
            } else {
                useCheckpoint();
            }
            showShop();
        } else if (dialogId == DIALOG_GAME_OVER) {
            continueWith(gameOverChoices[selectedItem]);
        } else if (dialogId == DIALOG_PRIZE) {
            if (selectedItem == 0) {
                // Watching marks the prize as taken, and adPending blocks a second offer; ad-free
                // players skip the video and the prize is requested directly.
                BouncingSpineActor.triggeredFlag = true;
                prizeCollected = adPending = true;
                if (GameMain.adFree) {
                    resumeAfterVideo();
                } else {
                    GameMain.showRewardVideo((AdRewardPopup) null);
                }
            }
            // Either answer unpauses.
            resumeGame();
        } else if (dialogId == DIALOG_LEVEL_END) {
            if (selectedItem == 0) {
                // Watch sets fruitRewardPending before starting the video; either answer leaves
                // the level.
                fruitRewardPending = adPending = true;
                GameMain.showRewardVideo((AdRewardPopup) null);
            }
            leaveLevel();
        }
    }

    private void showLevelEndOffer() {
        DialogManager.show(DIALOG_LEVEL_END, "Level Complete!", "Watch a video for " + pendingFruitReward + " more fruits?", new String[]{"Watch", "Continue"});
    }

    /** Back to the select screen: ViewChanger hands the finished level to the menu. */
    private void leaveLevel() {
        // leaving hides the level-end text and makes further taps and back presses do nothing.
        leaving = true;
        GameMain.levelComplete = true;
        ViewChanger.changeViewAsync(viewId);
    }

    /** A checkpoint where the player stands: a stored one, else one bought now. */
    private void useCheckpoint() {
        // With none stored, one is bought first; if storage is still 0 afterwards, nothing is set.
        // Example: 0 stored, the purchase brings it to 1, that checkpoint is used at once and
        // storage returns to 0, with no floating text because none was stored beforehand.
        boolean stored = storedCheckpoints() > 0;
        if (!stored) {
            HealthShop.buyCheckpoint();
        }
        if (storedCheckpoints() > 0) {
            HealthShop.addCheckpoints(-1);
            player.setCheckpointHere();
            if (stored) {
                GameWorld.floatingText.showColored("Checkpoint set", 1500, new Vector22(player.position.x, player.position.y - 40), new Vector22(0, -1), 0, 255, 0, 1f);
            }
        }
        checkpoints = storedCheckpoints();
    }

    private void quit() {
        paused = false;
        GameMain.switchView(601);
    }

    /** Restarts the level; lives are kept, or refilled when none are left. */
    public void restartWorld() {
        restartRequested = true;
    }

    private void restart() {
        // A restart from game over closes its dialog first.
        if (screenState == STATE_GAME_OVER) {
            DialogManager.dismiss();
        }
        objectManager.clear();
        GameWorld.floatingText.clear();
        // Flags of every collision layer are cleared so the map's tiles act as on a fresh start.
        for (int layer = 0; layer < TileMap.collisionFlags.length; layer++) {
            tileMap.clearLayerFlags(layer);
        }
        BossController.resetStatics();
        BouncingSpineActor.resetStatics();
        GameWorld.pauseRequested = false;
        // Lives carry over unless they ran out; a fruit continue sets lives to 1 before asking for
        // the restart.
        if (lives <= 0) {
            lives = Math.max(startLives, Constants.STORY_LIVES);
        }
        camera = 0;
        tileMap.verticalVelocity = 0;
        player.restart(START_X);
        screenState = STATE_PLAYING;
        GameMain.gameOver = false;
        levelEnded = false;
        musicOn = true;
        resumeGame();
    }

    /** No lives left: the continue choices (video, 600 fruits, quit). */
    public void enterGameOver() {
        gameOverRequested = true;
    }

    private void gameOver() {
        // Ignored when already in game over or after the level end, so a late request cannot undo
        // a finished level.
        if (screenState == STATE_GAME_OVER || levelEnded) {
            return;
        }
        GameMain.gameOver = true;
        screenState = STATE_GAME_OVER;
        paused = false;
        player.freeze();
        releaseControls();
        if (currentMap.music != null) {
            currentMap.music.pause();
        }
        // The score is saved before the choices appear.
        saveTopScore();
        showGameOverChoices();
    }

    private void showGameOverChoices() {
        // The video is offered only while retryState is 0; otherwise only fruits and quit.
        gameOverChoices = retryState == 0 ? new String[]{VIDEO, FRUITS, QUIT} : new String[]{FRUITS, QUIT};
        DialogManager.show(DIALOG_GAME_OVER, "Game Over", "Continue?", gameOverChoices);
    }

    private void continueWith(String choice) {
        if (choice.equals(VIDEO)) {
            replayRequested = videoShown = adPending = true;
            GameMain.showRewardVideo((AdRewardPopup) null);
        } else if (choice.equals(FRUITS)) {
            // Needs strictly more than 600 fruits: 601 pays and continues with one life, while 600
            // is refused.
            if (PlayerData.getFruitCount() > 600) {
                PlayerData.spendFruits(600);
                lives = 1;
                command(51);
            } else {
                GameMain.playInsufficient();
                DialogManager.show("Sorry", "You need more than 600 fruits");
            }
        } else {
            quit();
        }
    }

    /** The player's last death animation ended. */
    void onPlayerDied() {
        // Unlimited lives (store item 12) keeps the count.
        if (!Player.perkUnlocked) {
            lives--;
        }
        // With lives left the player respawns; at 0, command 52 asks for the game over.
        if (lives > 0) {
            player.respawn();
        } else {
            command(52);
        }
    }

    public void addLife() {
        lives++;
    }

    /** Tile 269: the boss arena comes into view and the level music stops. */
    public void onSpecialTile() {
        musicOn = false;
        if (currentMap.music != null) {
            currentMap.music.pause();
        }
    }

    /** The boss's death animation ended: a short outro, then the level end. */
    public void enterStoryEnd() {
        // Only from active play, so a boss death during game over or after the level end starts no
        // outro.
        if (screenState != STATE_PLAYING) {
            return;
        }
        screenState = STATE_STORY_END;
        storyTimer = 120;
        player.freeze();
        releaseControls();
    }

    /** The level is complete (command 53, asked for by the end tile and the boss outro). */
    public void startLevelEnd() {
        levelEndRequested = true;
    }

    /** The level asks ViewChanger for a restart (51), the game over (52) or its end (53). */
    void command(int command) {
        // The code travels in GameMain.maxLevels, and ViewChanger is given this screen's own view
        // id.
        GameMain.maxLevels = command;
        ViewChanger.changeViewAsync(viewId);
    }

    private void levelEnd() {
        // Runs once: levelEnded stops repeats, and a game over blocks it.
        if (levelEnded || screenState == STATE_GAME_OVER) {
            return;
        }
        levelEnded = true;
        player.freeze();
        releaseControls();
        if (currentMap.music != null) {
            currentMap.music.pause();
        }
        // The boss run sound is stopped if it is still playing.
        if (MessageHandler.isPlaying(Constants.SOUND_BOSS_RUN)) {
            MessageHandler.stop(Constants.SOUND_BOSS_RUN);
        }
        // Stars, unlock count, top score and progress are all saved before the offer dialog
        // appears.
        GameMain.saveLevelStars(world, level, mode);
        unlockNextLevel();
        saveTopScore();
        PlayerData.saveProgress();
        sessionFlag = true;
        showLevelEndOffer();
    }

    /** Opens the next level in the unlock count of the level's mode, and saves it. */
    private void unlockNextLevel() {
        // World 8 of mode 1 keeps its own count, capped at 5; completing level 3 raises it to at
        // least 4, and level 5 leaves it at 5.
        if (mode == 1 && world == 8) {
            GameMain.unlockedLevelsXmas = Math.max(GameMain.unlockedLevelsXmas, Math.min(level + 1, 5));
            GameMain.saveUnlockedLevelsXmas();
            return;
        }
        // The original worlds count world 8 apart, so worlds 9-11 follow world 7.
        int slot = mode == 1 && world > 8 ? world - 1 : world;
        // Example: mode 1 world 9 level 2 uses slot 8, so the count rises to at least 38; mode 2
        // world 3 level 2 gives 13. Math.max keeps a higher count from earlier play.
        GameMain.unlockedLevels = Math.max(GameMain.unlockedLevels, (slot - 1) * 5 + level + 1);
        if (mode == 1) {
            GameMain.saveUnlockedLevels();
        } else if (mode == 2) {
            GameMain.saveUnlockedLevelsNew();
        } else {
            GameMain.saveUnlockedLevelsU3();
        }
    }

    private void saveTopScore() {
        // Only a higher score is stored, as a decimal string under topScore.
        if (score > GameMain.topScore) {
            GameMain.topScore = score;
            Storage.save("topScore", "" + GameMain.topScore);
        }
    }

    /** The prize actor landed while ads are on: pause and offer a video for its prize. */
    private void offerPrize() {
        // adPending keeps the offer from appearing again while a prize is pending.
        if (paused || levelEnded || screenState != STATE_PLAYING || adPending) {
            return;
        }
        paused = true;
        releaseControls();
        if (currentMap.music != null) {
            currentMap.music.pause();
        }
        DialogManager.show(DIALOG_PRIZE, "Prize", "Watch a video to win a prize?", new String[]{"Watch", "No"});
    }

    /** The prize video was watched: a reward drops by the prize actor. */
    public void resumeAfterVideo() {
        prizeRequested = true;
    }

    private void givePrize() {
        GameWorld.pauseRequested = false;
        prizeCollected = adPending = false;
        // The popup is placed at the last entity with zOrder 61, or at the player when none has
        // that order.
        SpineEntity anchor = player;
        for (int i = 0; i < EntityManager.entities.size(); i++) {
            if (EntityManager.entities.get(i).zOrder == 61) {
                anchor = EntityManager.entities.get(i);
            }
        }
        AdRewardPopup popup = new AdRewardPopup(anchor.position.x, anchor.position.y, true);
        // The popup is updated once, its reward is granted immediately and its animation disposed;
        // it is not added to the entity list.
        popup.update();
        popup.grantReward();
        popup.animation.dispose();
    }

    /** Enemies take no part in the fruit magnet, which pulls fruit items only: nothing to detach. */
    public void clearFruitPhysics(SpineEntity e) {
    }

    /** Outside gameplay a fruit shortfall opens the store's fruit packs. */
    public static void requestBuyFruits() {
        GameMain.switchView(612);
        // The view switch runs before the store state changes.
        CharacterSelectScreen2.changeState(CharacterSelectScreen2.fruitPackState);
    }

    @Override
    public void handleSwipe(int direction, int value) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onStatus(String status) {
    }

    @Override
    public void dispose() {
        GameMain.inGameplay = false;
        // Textures and atlases are released on the GL thread.
        AssetLoader.onGLThread(new Callable<Void>() {
            public Void call() {
                // The background, map, entity animations, player and sounds are disposed before
                // Assets releases the atlases and sprites they draw from.
                currentMap.dispose();
                tileMap.unload();
                for (int i = 0; i < EntityManager.entities.size(); i++) {
                    if (EntityManager.entities.get(i).animation != null) {
                        EntityManager.entities.get(i).animation.dispose();
                    }
                }
                objectManager.clear();
                player.dispose();
                MessageHandler.release();
                Assets.unloadGameplay();
                return null;
            }
        });
        // Floating text and the static references are cleared so later code cannot reach this
        // level's objects through them.
        GameWorld.floatingText.clear();
        instance = null;
        player = null;
        tileMap = null;
        currentMap = null;
    }
}
