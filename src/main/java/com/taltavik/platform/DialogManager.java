/*
 * Two roles share this class. Static helpers wrap the platform: time, sleep, randomness, hashing,
 * vibration, links, exiting, a connectivity probe, and HTTP requests whose callback runs on a
 * background thread. The rest is a single modal dialog held in static fields. show fills those
 * fields, the package-private input handlers return false when no dialog is up, paint draws the
 * dialog, and choose closes it, restores TargetSelector's targets, reports to GameManager and runs
 * the button's action. A non-null buttons is what marks a dialog as showing.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.engine.GameManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Random;

/**
 * Platform utilities, and the game's modal dialogs drawn in the game (title, text, a row of
 * buttons). The chosen button goes to GameManager.handleUserSelection(button, dialogId).
 */
public class DialogManager {

    // Dialog layout in the 800x480 screen: a panel, and its buttons in one row along its bottom.
    public static final int PANEL_X = 150, PANEL_Y = 110, PANEL_W = 500, PANEL_H = 260;
    public static final int BUTTON_H = 50, BUTTON_GAP = 20;
    /**
     * Buttons sit one gap above the panel's bottom edge: 110 + 260 - 20 - 50 = 300, so they span y
     * 300 to 350.
     */
    public static final int BUTTON_Y = PANEL_Y + PANEL_H - BUTTON_GAP - BUTTON_H;

    /**
     * One shared generator created without a fixed seed, so its sequences differ from run to run.
     */
    private static final Random random = new Random();
    /**
     * Created lazily in paint, where a batch is open on the drawing thread.
     */
    private static BitmapFont font;

    // The dialog shown, or null; id -1 is a message box that answers nobody.
    private static int id;
    private static String title, message;
    private static String[] buttons;
    private static Runnable[] actions;
    /**
     * focus is the button highlighted for keys; pressed is the button under the current
     * touch-down, or -1 for none.
     */
    private static int focus, pressed = -1;

    public static int getId(String name) {
        // String.hashCode is fully specified, so a name gives the same id in every run; different
        // names can still share an id.
        return name.hashCode();
    }

    public static void reportException(String tag, Throwable t) {
        Log.printException(tag, t);
    }

    public static boolean isLowEndDevice() {
        // Judged only by the JVM's memory ceiling: anything under 256 MiB counts as low-end.
        return Runtime.getRuntime().maxMemory() < 256L * 1024 * 1024;
    }

    /**
     * True when a network interface other than loopback is up.
     */
    public static boolean isConnected() {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all != null && all.hasMoreElements()) {
                NetworkInterface n = all.nextElement();
                // Only local interfaces are examined; no host is contacted.
                if (n.isUp() && !n.isLoopback()) return true;
            }
        } catch (Exception e) {
            // A failure while listing interfaces is logged and reported as not connected.
            Log.printException("IS_CONNECTED", e);
        }
        return false;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; in that case the sleep may end early.
            Thread.currentThread().interrupt();
        }
    }

    public static void vibrate(int ms) {
        // Gdx.input is null when no application runs, and then nothing happens.
        if (Gdx.input != null) Gdx.input.vibrate(ms);
    }

    /**
     * A stable hex digest (MD5) of seed.
     */
    public static String hash(String seed) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 0 to n - 1.
     */
    public static int randomInt(int n) {
        // n must be positive, or nextInt throws.
        return random.nextInt(n);
    }

    /**
     * min to max, both included.
     */
    public static int random(int min, int max) {
        // random(3, 5) calls nextInt(3) and returns 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * min to max - 1.
     */
    public static int randomRange(int min, int max) {
        // randomRange(3, 5) returns 3 or 4; max must be greater than min.
        return min + random.nextInt(max - min);
    }

    /**
     * Hook for a menu screen being built (banners, analytics); nothing on this platform.
     */
    public static void onScreenCreated() {
    }

    /**
     * Hook for a menu screen being disposed; nothing on this platform.
     */
    public static void onScreenDisposed() {
    }

    /**
     * Prints the link and hands it to the system's browser.
     */
    public static void openUrl(String url) {
        Log.print("openUrl: " + url);
        Gdx.net.openURI(url);
    }

    public static void openFeedback() {
        Log.print("openFeedback");
    }

    public static void exitApp() {
        Gdx.app.exit();
    }

    /**
     * HTTP GET (body null) or POST on a new thread; cb gets the answer, or null on failure.
     */
    public static void sendRequest(final String url, final String body, final HttpCallback cb) {
        new Thread(new Runnable() {
            public void run() {
                String answer = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 10 seconds and land in the catch
                    // below.
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    // Any non-null body switches the request to POST; an empty string still posts.
                    if (body != null) {
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // Only 2xx responses are read; any other status leaves answer null, the same
                    // as a failure.
                    if (c.getResponseCode() / 100 == 2) {
                        try (InputStream in = c.getInputStream()) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            in.transferTo(bytes);
                            answer = bytes.toString(StandardCharsets.UTF_8);
                        }
                    }
                    c.disconnect();
                } catch (Exception e) {
                    Log.print("sendRequest failed: " + e);
                }
                // cb always runs, on this background thread, with null for any failure or non-2xx
                // status.
                cb.onResponse(answer);
            }
        }, "http-request").start();
    }

    /**
     * A message box with an OK button.
     */
    public static void show(String title, String message) {
        // Id -1 means choose will not report the answer to GameManager.
        show(-1, title, message, new String[]{"OK"}, null);
    }

    public static void show(int dialogId, String title, String message, String[] buttons) {
        show(dialogId, title, message, buttons, null);
    }

    /**
     * As show, and the chosen button also runs its action when there is one. Callable from any
     * thread.
     */
    public static synchronized void show(int dialogId, String title, String message, String[] buttons, Runnable[] actions) {
        // A new show replaces any dialog still showing, without answering it.
        Log.print("dialog " + dialogId + ": " + title + " / " + message);
        DialogManager.id = dialogId;
        DialogManager.title = title;
        DialogManager.message = message;
        DialogManager.buttons = buttons;
        DialogManager.actions = actions;
        // Each dialog starts with the first button focused and no touch in progress.
        focus = 0;
        pressed = -1;
    }

    public static synchronized void dismiss() {
        // Closes the dialog without answering anyone or running an action.
        buttons = null;
    }

    public static synchronized boolean isShowing() {
        return buttons != null;
    }

    /**
     * The button at x, y of the shown dialog, or -1.
     */
    private static int buttonAt(int x, int y) {
        if (y < BUTTON_Y || y > BUTTON_Y + BUTTON_H) return -1;
        // Buttons share the width left after a gap on each side and between them. With 2 buttons,
        // (500 - 20 * 3) / 2 = 220 each, at x 170 and 410.
        int w = (PANEL_W - BUTTON_GAP * (buttons.length + 1)) / buttons.length;
        for (int i = 0; i < buttons.length; i++) {
            int bx = PANEL_X + BUTTON_GAP + i * (w + BUTTON_GAP);
            // Both edges are inclusive; a touch that falls in a gap matches no button.
            if (x >= bx && x <= bx + w) return i;
        }
        return -1;
    }

    /**
     * Touches while a dialog shows: a button is chosen when pressed and released on it.
     * Returns false when no dialog shows (the touch is the game's).
     */
    static boolean pointerPressed(int x, int y) {
        synchronized (DialogManager.class) {
            if (buttons == null) return false;
            // A touch-down with no button under it still belongs to the dialog, so the game gets
            // no touches while a dialog shows.
            pressed = buttonAt(x, y);
        }
        return true;
    }

    static boolean pointerReleased(int x, int y) {
        int chosen;
        synchronized (DialogManager.class) {
            if (buttons == null) return false;
            // A button counts only when both the press and the release land on it; sliding off
            // cancels it.
            chosen = buttonAt(x, y) == pressed ? pressed : -1;
            pressed = -1;
        }
        // choose runs outside this block and takes the lock itself only while it reads and clears
        // the dialog.
        if (chosen >= 0) choose(chosen);
        return true;
    }

    /**
     * Keys while a dialog shows: left/right move the focus, select chooses it, back closes it
     * and answers -1, running no button's action.
     */
    static boolean keyPressed(int code) {
        int chosen = -1;
        synchronized (DialogManager.class) {
            if (buttons == null) return false;
            // 116 and 117 move the focus, clamped to the first and last button; 23 picks the
            // focused button.
            if (code == 116) focus = Math.max(0, focus - 1);
            else if (code == 117) focus = Math.min(buttons.length - 1, focus + 1);
            else if (code == 23) chosen = focus;
        }
        // 157 answers -1; actions are looked up only for button >= 0, so no action runs.
        if (code == 157) choose(-1);
        else if (chosen >= 0) choose(chosen);
        // Every key is consumed while a dialog shows, including keys it ignores.
        return true;
    }

    private static void choose(int button) {
        int dialogId;
        Runnable action = null;
        synchronized (DialogManager.class) {
            // A dialog that another path has already closed is not answered twice.
            if (buttons == null) return;
            dialogId = id;
            if (actions != null && button >= 0 && button < actions.length) action = actions[button];
            // Cleared before the callbacks, so a handler that shows a new dialog is not closed by
            // this one.
            buttons = null;
        }
        // A closed dialog hands back the focus targets staged for it (TargetSelector.replaceTargets).
        if (TargetSelector.listening) TargetSelector.restoreTargets();
        Log.print("dialog " + dialogId + " answered " + button);
        // Message boxes with id -1 skip GameManager, but their action, if they have one, still
        // runs.
        if (dialogId != -1 && GameManager.instance != null)
            GameManager.instance.handleUserSelection(button, dialogId);
        // The action runs only after GameManager has handled the answer.
        if (action != null) action.run();
    }

    /**
     * Draws the shown dialog over the game (GUI pass, batch open).
     */
    static synchronized void paint(PolygonSpriteBatch b) {
        if (buttons == null) return;
        // new BitmapFont(true) is libGDX's built-in font, flipped to match the y-down screen.
        if (font == null) font = new BitmapFont(true);
        // Dims the whole screen with black at alpha 150 before drawing the panel.
        Sprite.fillRect(b, 0, 0, GameView.WIDTH, GameView.HEIGHT, 0, 0, 0, 150);
        Sprite.fillRect(b, PANEL_X, PANEL_Y, PANEL_W, PANEL_H, 30, 40, 70, 240);
        font.setColor(1, 1, 1, 1);
        font.draw(b, title, PANEL_X + 20, PANEL_Y + 20, PANEL_W - 40, Align.center, true);
        font.draw(b, message, PANEL_X + 20, PANEL_Y + 60, PANEL_W - 40, Align.center, true);
        int w = (PANEL_W - BUTTON_GAP * (buttons.length + 1)) / buttons.length;
        for (int i = 0; i < buttons.length; i++) {
            int bx = PANEL_X + BUTTON_GAP + i * (w + BUTTON_GAP);
            // The focused button is drawn lighter.
            int c = i == focus ? 140 : 90;
            Sprite.fillRect(b, bx, BUTTON_Y, w, BUTTON_H, c, c, c + 40, 255);
            // Centres the label vertically by cap height; abs covers the sign that a flipped font
            // reports.
            font.draw(b, buttons[i], bx, BUTTON_Y + (BUTTON_H - Math.abs(font.getCapHeight())) / 2, w, Align.center, false);
        }
    }
}
