/*
 * Switches the game between views, either at once through setView or after a 500 sleep on a
 * background thread through changeViewAsync. The static changing flag allows only one pending
 * delayed switch, and reset clears it.
 */
package com.taltavik.engine;

import com.taltavik.AdventureIsland.MenuScreen;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.GameplayScreen;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Log;
import com.taltavik.riextensions.utilities.DebugLog;

public class ViewChanger {

    private static boolean changing = false;

    private static Thread thread;

    public static void changeViewAsync(final int view) {

        // Requests made while a delayed change is pending are dropped, not queued.
        if (changing) return;

        DebugLog.log("changinggggggggg");
        changing = true;

        thread = new Thread(new Runnable(){
            public void run() {
                DialogManager.sleep(500);

                try {
                    setView(view);
                } finally {
                    // Clearing the flag in finally means an exception in setView does not block
                    // later requests.
                    changing = false;
                }
            }
        });

        thread.start();
    }

    public static void setView(int view) {

        // Both branches follow the same order. This one also catches and reports exceptions, and
        // the other does not.
        if (GameManager.featureFlags[GameManager.FLAG_SET_VIEW]) {

            try {
                // A completed level is handled first and its flag is cleared. Next, on the
                // gameplay screen, maxLevels values 51 to 53 choose an action, then maxLevels is
                // set to 50 whatever it held, and view is ignored. Otherwise view opens, but only
                // if it differs from the current view or no view is open.
                if (GameMain.levelComplete) {

                    GameMain.levelComplete = false;
                    MenuScreen.onLevelComplete();

                } else if (GameManager.currentCanvas instanceof GameplayScreen) {

                    switch (GameMain.maxLevels) {
                        case 51:
                            GameplayScreen.instance.restartWorld();
                            break;
                        case 52:
                            GameplayScreen.instance.enterGameOver();
                            break;
                        case 53:
                            GameplayScreen.instance.startLevelEnd();
                            break;
                    }

                    GameMain.maxLevels = 50;

                } else if ((GameManager.currentCanvas == null || GameManager.currentCanvas.viewId != view)) {
                    GameMain.openView(view);
                }
            } catch (Exception ex) {
                Log.printException("CHANGE_VIEW_SET_VIEW", ex);
                DialogManager.reportException("CHANGE_VIEW_SET_VIEW", ex);
            }
        } else {
            if (GameMain.levelComplete) {

                GameMain.levelComplete = false;
                MenuScreen.onLevelComplete();

            } else if (GameManager.currentCanvas instanceof GameplayScreen) {

                switch (GameMain.maxLevels) {
                    case 51:
                        GameplayScreen.instance.restartWorld();
                        break;
                    case 52:
                        GameplayScreen.instance.enterGameOver();
                        break;
                    case 53:
                        GameplayScreen.instance.startLevelEnd();
                        break;
                }

                GameMain.maxLevels = 50;

            } else if (GameManager.currentCanvas == null || GameManager.currentCanvas.viewId != view) {
                GameMain.openView(view);
            }
        }

    }

    /**
     * Dropping the reference does not stop a running thread, and that thread's finally block still
     * clears changing.
     */
    public static void reset() {
        thread = null;
        changing = false;
    }
}
