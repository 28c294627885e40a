/*
 * Sits between the platform view and whichever BaseScreen is in currentCanvas: it forwards update,
 * paint, GUI paint, pause and resume, and every key, pointer, swipe, back and dialog event to that
 * screen, sending input to its topmost popup first where one is open. Each handler checks
 * featureFlags at its own FLAG_ index; when the flag is set the call runs inside a try/catch that
 * logs and reports any exception, otherwise it runs unguarded. The flags come from
 * Utility.getCrashFlags() in the constructor and again in reloadFeatureFlags. Playback starts only
 * after the first few update calls, and initialise must run before key handling because it creates
 * origin. Early key and pointer presses are also gathered into a seed that is hashed once into a
 * stored UUID.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.ads.AdController;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.GameView;
import com.taltavik.platform.Log;
import com.taltavik.platform.SoundEffect;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.implementations.CrashSaviourListener;
import com.taltavik.riextensions.core.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

import java.io.IOException;

/**
 * Routes the game loop and input events to the current screen.
 */
public class GameManager implements CrashSaviourListener {

    /**
     * The current canvas.
     */
    public static BaseScreen currentCanvas;
    /**
     * Set to -1 in the constructor, but only if the background sprite and loading font load
     * without an IOException.
     */
    public static int currentCanvasId;
    /**
     * The screen width.
     */
    public static int screenWidth;
    /**
     * The screen height.
     */
    public static int screenHeight;
    /**
     * Read from DialogManager when the game is built; reset() sets it back to false.
     */
    public static boolean isLowEndDevice;
    /**
     * The game instance.
     */
    public static GameManager instance;
    /**
     * Built on GameView's batch in the constructor and cleared to null by reset().
     */
    public static CameraManager cameraManager;
    /**
     * Handle returned by SoundEffect.load for the click sound; reset() puts 1 here.
     */
    public static int clickSoundId;
    public static boolean debugMode = false;
    /** Set when the game is played with a controller: the menus then start with focus navigation on. */
    public static boolean controllerMode = false;
    public static boolean profilingEnabled = false;

    public static boolean remapKeys = false;
    /**
     * One entry per FLAG_ index below, 17 in all; a true entry makes the matching handler catch,
     * log and report exceptions. A null result from the flag source is replaced by a fresh
     * all-false array.
     */
    public static boolean[] featureFlags = new boolean[17];
    public static boolean debugFlag = false;
    /**
     * Indices into featureFlags, one per handler method; the RESERVED indices are not read in this
     * class.
     */
    public static int FLAG_UPDATE = 0;
    public static int FLAG_PAINT = 1;
    public static int FLAG_PAINT_GUI = 2;
    public static int FLAG_RESERVED_3 = 3;
    public static int FLAG_PAUSE = 4;
    public static int FLAG_RESUME = 5;
    public static int FLAG_KEY_PRESSED = 6;
    public static int FLAG_KEY_RELEASED = 7;
    public static int FLAG_RESERVED_8 = 8;
    public static int FLAG_POINTER_PRESSED = 9;
    public static int FLAG_POINTER_RELEASED = 10;
    public static int FLAG_POINTER_DRAGGED = 11;
    public static int FLAG_HANDLE_SWIPE = 12;
    public static int FLAG_BACK_KEY = 13;
    public static int FLAG_RESERVED_14 = 14;
    public static int FLAG_USER_SELECTION = 15;
    /** The flag index of ViewChanger.setView. */
    public static int FLAG_SET_VIEW = 16;
    /**
     * True once a UUID is stored: the constructor sets it when Storage already holds "UUID", and
     * generateUuid sets it after saving one.
     */
    public static boolean uuidGenerated = false;
    /**
     * Grows by the decimal text of input codes until generateUuid hashes it.
     */
    public static String uuidSeed = "";
    public static String uuid;
    /**
     * Checked at the top of each full update: the first such update after it is set clears it and
     * calls AdController.showNextPending once.
     */
    public static boolean pendingCacheClear;
    /**
     * Counts the first updates; painting starts once it passes 3.
     */
    private int updateCounter;
    /**
     * Point used as the press and release position for the listed key codes in the unguarded key
     * paths; it stays null until initialise runs, and setTouchOrigin stores truncated whole values
     * in it.
     */
    public Vector22 origin;
    private boolean swapDpadKeys = false;
    /**
     * Starts at Long.MAX_VALUE and takes DialogManager's current time each time paintGUI draws a
     * screen.
     */
    long lastPaintTime = Long.MAX_VALUE;
    /**
     * Frame count behind the animated "Loading" dots; each dot state lasts 30 paintGUI calls.
     */
    int loadingFrame;
    Sprite backgroundImage;
    GameFont loadingFont;


    /**
     * Instantiates a new game.
     */
    public GameManager() {
        // The static instance is published first so static helpers such as setTouchOrigin can
        // reach this object.
        instance = this;
        screenWidth = GameView.instance.getWidth();
        screenHeight = GameView.instance.getHeight();
        clickSoundId = SoundEffect.load("/audio/click.wav");
        isLowEndDevice = DialogManager.isLowEndDevice();
        // Only the presence of the key is checked, so an existing UUID stops the seed from
        // collecting input.
        uuidGenerated = Storage.get("UUID") != null;
        cameraManager = new CameraManager(GameView.instance.batch);
        loadingFrame = 0;
        // An IOException from the sprite or font skips the rest of this block, leaving
        // currentCanvasId and featureFlags as they were.
        try {
            backgroundImage = new Sprite("/images/storeScreen/background.png");
            loadingFont = new GameFont("/fonts/gameplay/fonts");
            currentCanvasId = -1;
            // A failure inside the flag source is reported but not rethrown, so construction goes
            // on with the previous array or the null fallback below.
            try {
                featureFlags = Utility.getCrashFlags();
            } catch (Throwable t) {
                DialogManager.reportException("GETTING_CRASH_FLAGS", t);
            }
            if (featureFlags == null) {
                featureFlags = new boolean[17];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the static state that the constructor filled, reading the screen size again from
     * GameView; it does not touch featureFlags or updateCounter.
     */
    public static void reset() {
        instance = null;
        screenWidth = GameView.instance.getWidth();
        screenHeight = GameView.instance.getHeight();
        isLowEndDevice = false;
        clickSoundId = 1;
        cameraManager = null;
        currentCanvas = null;
        uuidGenerated = false;
        uuidSeed = "";
        uuid = "";
    }

    /**
     * Update.
     */
    public void update() {
        // Counter 0, 1 and 2 step to 1, 2 and 3 and return; on reaching 3 input, overlay,
        // extensions and the game start once. Counter 3 steps to 4 and still returns, so the fifth
        // call is the first full update, and paint and paintGUI also wait until the counter is 4.
        if (updateCounter <= 3) {
            updateCounter++;
            if (updateCounter == 3) {
                GameView.instance.input.initialize();
                if (!GameMain.inGameplay) OverlayManager.initialize();
                ExtensionManager.start();
                GameMain.startGame();
            }
            return;
        }
        if (pendingCacheClear) {
            pendingCacheClear = false;
            AdController.showNextPending();
        }
        if (updateCounter <= 3) {
            updateCounter++;
            if (updateCounter == 3) {
                GameMain.startGame();
            }
            return;
        }
        // Both branches do the same work; the flag only decides whether exceptions are caught and
        // reported.
        if (featureFlags[FLAG_UPDATE]) {
            try {

                TargetSelector.update();

                if (currentCanvas != null) {
                    // Popups are updated from last to first, and the screen itself is updated only
                    // when none are open, so an open popup freezes the screen underneath.
                    for (int i = currentCanvas.popups.size() - 1; i >= 0; i--) {
                        currentCanvas.popups.get(i).update();
                    }
                    if (currentCanvas.popups.size() <= 0)
                        currentCanvas.update();
                } else {
                    Log.print("Game.update:->currentCanvas null", (short) 1);
                }

            } catch (Throwable t) {
                Log.printException("GAME_MANAGER_UPDATE", t);
                DialogManager.reportException("GAME_MANAGER_UPDATE", t);
            }
        } else {

            TargetSelector.update();

            if (currentCanvas != null) {
                for (int i = currentCanvas.popups.size() - 1; i >= 0; i--) {
                    currentCanvas.popups.get(i).update();
                }
                if (currentCanvas.popups.size() <= 0)
                    currentCanvas.update();
            } else {
                Log.print("Game.update:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Paints.
     *
     * @param g : The graphics interface.
     */


    public void paint(PolygonSpriteBatch g, float deltaTime) {
        // Nothing is drawn until the startup count in update has passed 3.
        if (updateCounter <= 3) return;
        if (featureFlags[FLAG_PAINT]) {
            try {
                // Screen first, then the target selector drawn over it.
                if (currentCanvas != null) {
                    currentCanvas.paint(g, deltaTime);
                    TargetSelector.draw(g);
                } else {
                    Log.print("Game.paint:->currentCanvas null", (short) 1);
                    Sprite.setFont(ScreenState.defaultFont);
                    Sprite.resetColor();
                    // Centering subtracts half the text width from the screen middle: on a 800
                    // wide screen with text 120 wide, x is 400 - 60 = 340.
                    Sprite.drawString(g, "Please wait", screenWidth / 2 - Sprite.getStringWidth("Please wait") / 2, screenHeight / 2, 255, 255, 255, 255);
                }
            } catch (java.lang.Exception e) {
                Log.printException("GAME_MANAGER_PAINT", e);
                DialogManager.reportException("GAME_MANAGER_PAINT", e);
            }
        } else {
            if (currentCanvas != null) {
                currentCanvas.paint(g, deltaTime);
                TargetSelector.draw(g);
            } else {
                Log.print("Game.paint:->currentCanvas null", (short) 1);
                Sprite.drawImage(g, backgroundImage, 0, 0);
                Sprite.drawString(g, "Please wait", screenWidth / 2 - Sprite.getStringWidth("Please wait") / 2, screenHeight / 2, 255, 0, 0, 255);
            }
        }
    }

    /**
     * Paints GUI.
     *
     * @param g : The graphics interface.
     */
    public void paintGUI(PolygonSpriteBatch g) {
        // Same startup gate as paint.
        if (updateCounter <= 3) return;
        if (featureFlags[FLAG_PAINT_GUI]) {
            try {
                if (currentCanvas != null) {
                    // Time is recorded before the screen paints its GUI.
                    lastPaintTime = DialogManager.getCurrentTime();
                    currentCanvas.paintGUI(g);
                    // Popups draw after the screen GUI in list order, so the last popup ends up on
                    // top.
                    for (int i = 0; i < currentCanvas.popups.size(); i++)
                        currentCanvas.popups.get(i).paint(g);
                    try {
                        // Overlay drawing is skipped in gameplay, and its exceptions are printed
                        // without reaching the outer handler.
                        if (!GameMain.inGameplay) OverlayManager.paint(g);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The controller cursor shows only while the target selector is off and a
                    // controller or keyboard is connected.
                    if (!TargetSelector.isEnabled() && (GameView.instance.input.isControllerConnected() || GameView.instance.input.isKeyboardConnected()))
                        ControllerCursor.paint(g);
                    TargetSelector.draw(g);
                } else {
                    Log.print("Game.paintGUI:->currentCanvas null", (short) 1);
                    Sprite.drawImage(g, backgroundImage, 0, 0);
                    // The dot count is loadingFrame / 30, reset to 0 once it would pass 3: frame
                    // 75 gives 2 dots, "Loading..", and frame 120 wraps to 0.
                    loadingFrame++;
                    if (loadingFrame / 30 > 3) loadingFrame = 0;
                    String n = "";
                    for (int i = 0; i < loadingFrame / 30; i++) n += ".";
                    if (loadingFont != null)
                        loadingFont.drawString("Loading" + n, g, screenWidth / 2 - loadingFont.getStringWidth("Loading") / 2, screenHeight / 2, 255, 255, 255, 255);
                }
            } catch (java.lang.Exception e) {
                Log.printException("GAME_MANAGER_PAINT_GUI", e);
                DialogManager.reportException("GAME_MANAGER_PAINT_GUI", e);
            }
        } else {
            if (currentCanvas != null) {
                lastPaintTime = DialogManager.getCurrentTime();
                currentCanvas.paintGUI(g);
                if(currentCanvas!=null && currentCanvas.popups!=null) {
                    for (int i = 0; i < currentCanvas.popups.size(); i++)
                        currentCanvas.popups.get(i).paint(g);
                }

                TargetSelector.draw(g);
                try {
                    if (!GameMain.inGameplay) OverlayManager.paint(g);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TargetSelector.isEnabled() && (GameView.instance.input.isControllerConnected() || GameView.instance.input.isKeyboardConnected()))
                    ControllerCursor.paint(g);
            } else {
                Log.print("Game.paintGUI:->currentCanvas null", (short) 1);
                Sprite.drawImage(g, backgroundImage, 0, 0);
                loadingFrame++;
                if (loadingFrame / 30 > 3) loadingFrame = 0;
                String n = "";
                for (int i = 0; i < loadingFrame / 30; i++) n += ".";
                loadingFont.drawString("Loading" + n, g, screenWidth / 2 - loadingFont.getStringWidth("Loading") / 2, screenHeight / 2, 255, 255, 255, 255);
            }
        }
    }

    /**
     * Pause.
     */
    public void pause() {
        // Forwarded straight to the screen; popups do not receive pause or resume.
        if (featureFlags[FLAG_PAUSE]) {
            try {
                if (currentCanvas != null) {
                    currentCanvas.pause();
                } else {
                    Log.print("Game.pause:->currentCanvas null", (short) 1);
                }
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_PAUSE", e);
                DialogManager.reportException("GAME_MANAGER_PAUSE", e);
            }
        } else {
            if (currentCanvas != null) {
                currentCanvas.pause();
            } else {
                Log.print("Game.pause:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Resume.
     */
    public void resume() {
        if (featureFlags[FLAG_RESUME]) {
            try {
                if (currentCanvas != null) {
                    currentCanvas.resume();
                } else {
                    Log.print("Game.resume:->currentCanvas null", (short) 1);
                }
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_RESUME", e);
                DialogManager.reportException("GAME_MANAGER_RESUME", e);
            }
        } else {
            if (currentCanvas != null) {
                currentCanvas.resume();
            } else {
                Log.print("Game.resume:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Handles user selection
     */
    public void handleUserSelection(int selectedItem, int dialogId) {
        // The dialog selection goes to the screen, not to its popups.
        if (featureFlags[FLAG_USER_SELECTION]) {
            try {
                if (currentCanvas != null) {
                    currentCanvas.handleUserSelection(selectedItem, dialogId);
                } else {
                    Log.print("Game.onBackKey:->currentCanvas null");
                }
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_USER_SELECTION", e);
                DialogManager.reportException("GAME_MANAGER_USER_SELECTION", e);
            }
        } else {
            if (currentCanvas != null) {
                currentCanvas.handleUserSelection(selectedItem, dialogId);
            } else {
                Log.print("Game.onBackKey:->currentCanvas null");
            }
        }
    }

    /**
     * Key pressed.
     *
     * @param key the key
     */


    public void keyPressed(int key) {

        // Runs before the flag check, so every key press, guarded or not, calls disable on the
        // target selector first.
        TargetSelector.disable();

        // Remapping happens before routing, so screens and the seed see the remapped code.
        if (remapKeys) {
            key = remapKey(key);
        }
        if (featureFlags[FLAG_KEY_PRESSED]) {
            try {
                if (currentCanvas != null) {
                    // With the selector on, the key moves the cursor and the listed codes become a
                    // press at the cursor position with the key code as id; otherwise the screen
                    // takes the key and the selector is told it was ignored.
                    if (TargetSelector.isEnabled()) {
                        ControllerCursor.onKeyPressed(key);
                        switch (key) {
                            case 23:
                            case 156:
                                pointerPressed(key, (int) ControllerCursor.position.x, (int) ControllerCursor.position.y);
                                break;
                            case 150:
                                pointerPressed(key, (int) ControllerCursor.position.x, (int) ControllerCursor.position.y);
                                break;
                        }
                    } else {
                        currentCanvas.keyPressed(key);
                        TargetSelector.onIgnoredInput(key);
                    }
                    // The listed code also triggers onBackKey after the screen has handled the
                    // key.
                    if (key == 157) onBackKey();
                } else {
                    Log.print("Game.keyPressed:->currentCanvas null", (short) 1);
                }
                // The key code is appended twice: code 23 adds "2323" to the seed.
                addToUuidSeed(key, key);
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_KEY_PRESSED", e);
                DialogManager.reportException("GAME_MANAGER_KEY_PRESSED", e);
            }
        } else {
            if (currentCanvas != null) {
                currentCanvas.keyPressed(key);
                TargetSelector.onIgnoredInput(key);
                // Listed codes become a pointer press with id 0 at origin, which needs initialise
                // to have run; the two back codes go to the topmost popup if any, else to the
                // screen.
                switch (key) {
                    case 23:
                    case 118:
                    case 156:
                        pointerPressed(0, (int) origin.x, (int) origin.y);
                        break;
                    case 108:
                        pointerPressed(0, (int) origin.x, (int) origin.y);
                        break;
                    case 150:
                        pointerPressed(0, (int) origin.x, (int) origin.y);
                        break;
                    case 179:
                    case 123:
                        if (currentCanvas.popups.size() > 0) {
                            currentCanvas.popups.get(currentCanvas.popups.size() - 1).onBackKey();
                        } else {
                            currentCanvas.onBackKey();
                        }
                        break;
                }
                if (key == 157) onBackKey();
            } else {
                Log.print("Game.keyPressed:->currentCanvas null", (short) 1);
            }
            // Unlike the guarded path, this call sits outside any try, so a failure here
            // propagates to the caller.
            addToUuidSeed(key, key);
        }
    }

    /**
     * Key released.
     *
     * @param key the key
     */
    public void keyReleased(int key) {
        if (remapKeys) {
            key = remapKey(key);
        }

        // Releases have no selector gate: direction input reaches the selector, then the screen,
        // then the listed codes become a pointer release at origin.
        if (featureFlags[FLAG_KEY_RELEASED]) {
            try {
                if (currentCanvas != null) {
                    TargetSelector.onDirectionInput(key);
                    currentCanvas.keyReleased(key);
                    switch (key) {
                        case 23:
                        case 118:
                        case 156:
                            pointerReleased(0, (int) origin.x, (int) origin.y);
                            break;
                        case 150:
                            pointerReleased(0, (int) origin.x, (int) origin.y);
                            break;
                        case 108:
                            pointerReleased(0, (int) origin.x, (int) origin.y);
                            break;
                    }
                } else {
                    Log.print("Game.keyReleased:->currentCanvas null", (short) 1);
                }
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_KEY_RELEASED", e);
                DialogManager.reportException("GAME_MANAGER_KEY_RELEASED", e);
            }
        } else {
            if (currentCanvas != null) {
                TargetSelector.onDirectionInput(key);
                currentCanvas.keyReleased(key);
                // Same key set as the guarded path, so a key that pressed at origin also releases
                // there.
                switch (key) {
                    case 23:
                    case 118:
                        pointerReleased(0, (int) origin.x, (int) origin.y);
                        break;
                    case 156:
                        pointerReleased(0, (int) origin.x, (int) origin.y);
                        break;
                    case 150:
                        pointerReleased(0, (int) origin.x, (int) origin.y);
                        break;
                    case 108:
                        pointerReleased(0, (int) origin.x, (int) origin.y);
                        break;
                }
            } else {
                Log.print("Game.keyReleased:->currentCanvas null", (short) 1);
            }
        }

    }

    /**
     * Pointer dragged.
     *
     * @param id the id
     * @param x  the x
     * @param y  the y
     */
    public void pointerDragged(int id, int x, int y) {
        // Bounds are inclusive: x from 0 to screenWidth and y from 0 to screenHeight pass,
        // anything outside is dropped silently.
        if (x < 0 || x > screenWidth || y < 0 || y > screenHeight) {
            return;
        }
        if (featureFlags[FLAG_POINTER_DRAGGED]) {
            try {
                if (currentCanvas != null) {
                    currentCanvas.pointerDragged(id, x, y);
                } else {
                    Log.print("Game.pointerDragged:->currentCanvas null", (short) 1);
                }
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_POINTER_DRAGGED", e);
                DialogManager.reportException("GAME_MANAGER_POINTER_DRAGGED", e);
            }
        } else {
            if (currentCanvas != null) {
                currentCanvas.pointerDragged(id, x, y);
            } else {
                Log.print("Game.pointerDragged:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Pointer pressed.
     *
     * @param id the id
     * @param x  the x
     * @param y  the y
     */
    public void pointerPressed(int id, int x, int y) {
        // Out-of-screen presses are dropped before the overlay or the seed sees them.
        if (x < 0 || x > screenWidth || y < 0 || y > screenHeight) {
            return;
        }
        if (featureFlags[FLAG_POINTER_PRESSED]) {
            try {
                // A press the overlay takes goes neither to the screen nor into the UUID seed.
                if (OverlayManager.consumesPointer(x, y)) return;
                if (currentCanvas != null) {
                    // Only the topmost popup, the last in the list, gets the press while any is
                    // open.
                    if (currentCanvas.popups.size() > 0) {
                        currentCanvas.popups.get(currentCanvas.popups.size() - 1).pointerPressed(id, x, y);
                    } else {
                        currentCanvas.pointerPressed(id, x, y);
                    }
                } else {
                    Log.print("Game.pointerPressed:->currentCanvas null", (short) 1);
                }
                // A press at (120, 45) appends "12045"; three such presses pass 13 characters and
                // trigger generateUuid.
                addToUuidSeed(x, y);
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_POINTER_PRESSED", e);
                DialogManager.reportException("GAME_MANAGER_POINTER_PRESSED", e);
            }
        } else {
            if (!OverlayManager.consumesPointer(x, y)) {
                if (currentCanvas != null) {
                    if (currentCanvas.popups.size() > 0) {
                        currentCanvas.popups.get(currentCanvas.popups.size() - 1).pointerPressed(id, x, y);
                    } else {
                        currentCanvas.pointerPressed(id, x, y);
                    }
                } else {
                    Log.print("Game.pointerPressed:->currentCanvas null", (short) 1);
                }
                addToUuidSeed(x, y);
            }


        }
    }

    /**
     * Pointer released.
     *
     * @param id the id
     * @param x  the x
     * @param y  the y
     */
    public void pointerReleased(int id, int x, int y) {
        // Releases skip the overlay check and do not feed the seed.
        if (x < 0 || x > screenWidth || y < 0 || y > screenHeight) {
            return;
        }
        if (featureFlags[FLAG_POINTER_RELEASED]) {
            try {
                if (currentCanvas != null) {
                    if (currentCanvas.popups.size() > 0) {
                        currentCanvas.popups.get(currentCanvas.popups.size() - 1).pointerReleased(id, x, y);
                    } else {
                        currentCanvas.pointerReleased(id, x, y);
                    }
                } else {
                    Log.print("Game.pointerReleased:->currentCanvas null", (short) 1);
                }
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_POINTER_RELEASED", e);
                DialogManager.reportException("GAME_MANAGER_POINTER_RELEASED", e);
            }
        } else {
            if (currentCanvas != null) {
                if (currentCanvas.popups.size() > 0) {
                    currentCanvas.popups.get(currentCanvas.popups.size() - 1).pointerReleased(id, x, y);
                } else {
                    currentCanvas.pointerReleased(id, x, y);

                }
            } else {
                Log.print("Game.pointerReleased:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Swipes go to the screen, not to its popups.
     */
    public void handleSwipe(int direction, int value) {
        if (featureFlags[FLAG_HANDLE_SWIPE]) {
            try {
                if (currentCanvas != null) {
                    currentCanvas.handleSwipe(direction, value);
                } else {
                    Log.print("Game.handleSwipe:->currentCanvas null", (short) 1);
                }
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_HANDLE_SWIPE", e);
                DialogManager.reportException("GAME_MANAGER_HANDLE_SWIPE", e);
            }
        } else {
            if (currentCanvas != null) {
                currentCanvas.handleSwipe(direction, value);
            } else {
                Log.print("Game.handleSwipe:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Goes straight to the screen, unlike the back codes in keyPressed, which prefer the topmost
     * popup.
     */
    public void onBackKey() {
        if (featureFlags[FLAG_BACK_KEY]) {
            try {
                if (currentCanvas != null) {
                    currentCanvas.onBackKey();
                } else {
                    Log.print("Game.onBackKey:->currentCanvas null", (short) 1);
                }
            } catch (Exception e) {
                Log.printException("GAME_MANAGER_BACK_KEY", e);
                DialogManager.reportException("GAME_MANAGER_BACK_KEY", e);
            }
        } else {
            if (currentCanvas != null) {
                currentCanvas.onBackKey();
            } else {
                Log.print("Game.onBackKey:->currentCanvas null", (short) 1);
            }
        }
    }

    /**
     * Both codes are appended as decimal text until the seed is longer than 13 characters, then
     * hashed once; after that, calls change nothing.
     */
    public void addToUuidSeed(int code1, int code2) {
        if (!uuidGenerated) {
            uuidSeed = uuidSeed + code1 + code2;
        }
        if (!uuidGenerated && uuidSeed.length() > 13) {
            generateUuid();
        }
    }

    /**
     * Casts truncate toward zero, so 12.9 is stored as 12; instance and its origin must already
     * exist.
     */
    public static void setTouchOrigin(float x, float y) {
        instance.origin.x = (int) x;
        instance.origin.y = (int) y;
    }

    /**
     * Only active when both remapKeys and swapDpadKeys are set; codes then cycle 114 to 116, 116
     * to 115, 115 to 117 and 117 to 114, and every other code passes through.
     */
    private int remapKey(int key) {
        if (swapDpadKeys) {
            switch (key) {
                case 114:
                    return 116;
                case 115:
                    return 117;
                case 116:
                    return 115;
                case 117:
                    return 114;
            }
        }

        return key;
    }

    /**
     * Hashes whatever seed has gathered, marks the UUID done and saves it under the same "UUID"
     * key that the constructor checks.
     */
    public static void generateUuid() {
        uuid = DialogManager.hash(uuidSeed);
        GameManager.uuidGenerated = true;
        Storage.save("UUID", uuid);
    }

    /**
     * Must be called before keys can map to origin; it also seeds a "launchCount" of "0" the first
     * time storage lacks one.
     */
    public void initialise() {
        instance.origin = new Vector22();
        if (Storage.load("launchCount", null) == null) {
            Storage.save("launchCount", "0");
        }

    }

    /**
     * Called through CrashSaviourListener to replace the flags while running; a null result again
     * falls back to all false.
     */
    @Override
    public void reloadFeatureFlags() {
        featureFlags = Utility.getCrashFlags();
        if (featureFlags == null) {
            featureFlags = new boolean[17];
        }
    }
}
