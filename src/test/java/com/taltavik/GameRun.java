/*
 * Boots the game once per test JVM inside a headless libGDX application and gives tests a player's
 * hands on it. start installs a tee on System.out, a GL whose every call returns a default, and a
 * fixed frame time, then blocks until the main menu (view 601) is up. Every later helper posts
 * work to the game thread through run and paces itself on the frame counter that render bumps. The
 * frame counter, the captured output lines and the per-frame hook are static state shared by the
 * test thread and the game thread. start must come first, because run and the input helpers rely
 * on Gdx.app and InputManager.instance, which exist only once the game is running.
 */
package com.taltavik;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.GameView;
import com.taltavik.platform.InputManager;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the real game once per test JVM: its own host (GameView) under the headless backend, with a GL
 * that answers every call, and drives it as a player would (touches and keys through the host's input).
 */
public final class GameRun {
    /**
     * Set once by start; while it is non-null, later calls to start return at once, so all test
     * classes share one running game.
     */
    private static HeadlessApplication app;
    /**
     * Written only by render on the game thread and read by the test thread in waitFor. It counts
     * completed game.render calls, so frames(n) waits for n whole frames.
     */
    private static volatile long frames;
    /** How long the splash showed before the main menu replaced it. */
    public static long splashMillis;
    /**
     * Completed lines copied from System.out, split at '\n'. The game thread appends and the test
     * thread reads, so every access locks on the list itself.
     */
    private static final List<String> printed = new ArrayList<>();
    /** While set, runs on the game's thread before every frame (a player's hand that reacts each frame). */
    public static volatile Runnable eachFrame;

    private GameRun() {
    }

    /** Starts the game (once) and waits for the main menu. */
    public static synchronized void start() {
        if (app != null) return;
        // Set only when absent, so a run can pick its own preferences name through the property.
        // create clears that store, so each JVM starts with no saved progress.
        if (System.getProperty("taltavik.prefs") == null) System.setProperty("taltavik.prefs", "AdventureIslandTest");
        // The original stream keeps receiving every byte; the tee only keeps a copy of each line.
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public void write(int b) {
                out.write(b);
                synchronized (printed) {
                    // A line is recorded only at its newline. Text still waiting for one stays in
                    // the builder, where printed(text) cannot see it. Each byte becomes one char.
                    if (b == '\n') {
                        printed.add(line.toString());
                        line.setLength(0);
                    } else {
                        line.append((char) b);
                    }
                }
            }
        }, true));
        final GameView game = new GameView();
        app = new HeadlessApplication(new ApplicationListener() {
            public void create() {
                // Assigned inside create, after the backend has set up Gdx and before the game
                // loads anything, so all of the game's GL calls reach fakeGl.
                Gdx.gl = Gdx.gl20 = fakeGl();
                // One game step a frame, however busy the machine: the play does not hang on the clock.
                com.badlogic.gdx.Graphics graphics = Gdx.graphics;
                // Every Graphics call goes to the backend except getDeltaTime, which always
                // returns 1/60 s. Sixty frames are then one second of game time, however slowly
                // they arrive.
                Gdx.graphics = (com.badlogic.gdx.Graphics) Proxy.newProxyInstance(GameRun.class.getClassLoader(), new Class[]{com.badlogic.gdx.Graphics.class},
                        (p, m, a) -> m.getName().equals("getDeltaTime") ? 1 / 60f : m.invoke(graphics, a));
                // Clear and then flush, so the game created below reads an empty preferences
                // store.
                Gdx.app.getPreferences(System.getProperty("taltavik.prefs")).clear();
                Gdx.app.getPreferences(System.getProperty("taltavik.prefs")).flush();
                game.create();
            }

            public void render() {
                // The volatile hook is read once into a local, so clearing it from the test thread
                // between the null check and the call cannot cause a NullPointerException.
                Runnable hand = eachFrame;
                // The hook runs before game.render, so any keys it presses or releases take effect
                // in this same frame.
                if (hand != null) hand.run();
                game.render();
                frames++;
            }

            public void resize(int w, int h) {
                game.resize(w, h);
            }

            public void pause() {
                game.pause();
            }

            public void resume() {
                game.resume();
            }

            public void dispose() {
                game.dispose();
            }
        }, new HeadlessApplicationConfiguration());
        // Each wait allows 15 s, polled every 10 ms.
        waitFor("the splash", () -> GameManager.currentCanvas instanceof com.taltavik.AdventureIsland.SplashScreen, 15000);
        long splash = System.currentTimeMillis();
        // Requires both the id 601 and a non-null canvas, so the wait does not end before the menu
        // object exists.
        waitFor("the main menu", () -> GameManager.currentCanvasId == 601 && GameManager.currentCanvas != null, 15000);
        // Measured from the first poll that saw the splash, so the value is accurate to about the
        // 10 ms polling step.
        splashMillis = System.currentTimeMillis() - splash;
        // Thirty more frames let the menu draw before any test touches it.
        frames(30);
    }

    /**
     * Answers every GL20 method through reflection: int returns 1, so handles and ids are never 0;
     * boolean returns true; float returns 0; String returns ""; void and object returns give null.
     */
    private static GL20 fakeGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (p, m, a) -> {
            // Writes the status at the buffer's current position without moving it. glGetShaderiv
            // always reports 1. glGetProgramiv reports 1 only for GL_LINK_STATUS and 0 for any
            // other query, so a program links but counts zero attributes and uniforms.
            if ((m.getName().equals("glGetShaderiv") || m.getName().equals("glGetProgramiv")) && a[2] instanceof IntBuffer) {
                IntBuffer b = (IntBuffer) a[2];
                b.put(b.position(), m.getName().equals("glGetProgramiv") && (int) a[1] != GL20.GL_LINK_STATUS ? 0 : 1);
            }
            Class<?> r = m.getReturnType();
            if (r == int.class) return 1;
            if (r == boolean.class) return true;
            if (r == float.class) return 0f;
            if (r == String.class) return "";
            return null;
        });
    }

    /** Runs r on the game's thread and waits for it. */
    public static void run(Runnable r) {
        // The latch and the one-slot array carry the outcome back from the game thread. An array
        // is used because a lambda can only capture effectively final variables.
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        Gdx.app.postRunnable(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                // Any Throwable is caught, so countDown always runs and the test thread never
                // waits out the full 10 s because of an exception.
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            // Fails the test if the game thread has not run the action within 10 s. await also
            // makes failure[0] visible to this thread.
            assertTrue(done.await(10, TimeUnit.SECONDS), "the game thread did not run the action");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // A failure on the game thread is rethrown here, wrapped, so it fails the calling test.
        if (failure[0] != null) throw new RuntimeException(failure[0]);
    }

    /** Waits until the game has drawn n more frames. */
    public static void frames(int n) {
        // The target is taken from the current count. The timeout grows with n: frames(30) allows
        // 10000 + 1500 = 11500 ms.
        long target = frames + n;
        waitFor(n + " frames", () -> frames >= target, 10000 + n * 50L);
    }

    /**
     * Polls the condition on the calling thread every 10 ms until it holds. The condition is
     * tested before the deadline, so a condition that already holds returns at once, even when ms
     * is 0.
     */
    public static void waitFor(String what, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens a view the way the game's own buttons do, and waits until it shows. */
    public static void open(int view) {
        // Dismissing and switching happen in one action on the game thread, so a dialog left open
        // cannot sit over the new view.
        run(() -> {
            DialogManager.dismiss();
            GameMain.switchView(view);
        });
        waitFor("view " + view, () -> GameManager.currentCanvasId == view && GameManager.currentCanvas != null, 10000);
        // Ten frames let the new view draw before the caller acts on it.
        frames(10);
    }

    /** Waits until the given view shows. */
    public static void shows(int view) {
        waitFor("view " + view, () -> GameManager.currentCanvasId == view && GameManager.currentCanvas != null, 10000);
        frames(5);
    }

    public static void press(int x, int y) {
        // Pointer 0 with the left button; the two frames let the game handle the touch before the
        // next step.
        run(() -> InputManager.instance.touchDown(x, y, 0, Input.Buttons.LEFT));
        frames(2);
    }

    public static void release(int x, int y) {
        run(() -> InputManager.instance.touchUp(x, y, 0, Input.Buttons.LEFT));
        frames(2);
    }

    public static void drag(int x0, int y0, int x1, int y1) {
        press(x0, y0);
        for (int i = 1; i <= 10; i++) {
            // Interpolates in integer tenths, and step 10 lands exactly on the end point. From x0
            // = 100 to x1 = 300 the steps are 120, 140 … 300; from 300 to 100 they are 280, 260 …
            // 100.
            int x = x0 + (x1 - x0) * i / 10, y = y0 + (y1 - y0) * i / 10;
            // x and y are new variables on each pass, so each lambda captures that step's point.
            run(() -> InputManager.instance.touchDragged(x, y, 0));
            frames(1);
        }
        release(x1, y1);
    }

    /** A touch pressed and released at one point. */
    public static void tap(int x, int y) {
        press(x, y);
        release(x, y);
    }

    /** A key pressed and released (libGDX key codes; the host maps them to the game's). */
    public static void key(int gdxKey) {
        // Down and up are two frames apart, so the game sees the key held for at least one frame.
        run(() -> InputManager.instance.keyDown(gdxKey));
        frames(2);
        run(() -> InputManager.instance.keyUp(gdxKey));
        frames(2);
    }

    /** Forgets what was printed so far. */
    public static void mark() {
        // Only completed lines are dropped. A line still being assembled is recorded once its
        // newline arrives.
        synchronized (printed) {
            printed.clear();
        }
    }

    /** True when a line printed since the last mark contains the text. */
    public static boolean printed(String text) {
        synchronized (printed) {
            // Substring match against each whole captured line.
            for (String s : printed) if (s.contains(text)) return true;
        }
        return false;
    }

    /** Waits until a line containing the text is printed. */
    public static void waitPrinted(String text) {
        waitFor("\"" + text + "\" to be printed", () -> printed(text), 10000);
    }

    /**
     * Records, from now on, the file name of every sound the game plays (only sounds it creates
     * after this call); the rest of the audio goes on as before.
     */
    public static List<String> recordSounds() {
        // Synchronized because the game thread adds names when sounds play while the test reads
        // the list.
        List<String> played = java.util.Collections.synchronizedList(new ArrayList<>());
        com.badlogic.gdx.Audio real = Gdx.audio;
        // Gdx.audio stays replaced after this call. Sounds created earlier keep their real object.
        // If this is called again, the new proxy handles newSound without delegating, so only the
        // newest list records.
        Gdx.audio = (com.badlogic.gdx.Audio) Proxy.newProxyInstance(GameRun.class.getClassLoader(), new Class[]{com.badlogic.gdx.Audio.class}, (p, m, a) -> {
            if (!m.getName().equals("newSound")) return m.invoke(real, a);
            // FileHandle.name() is the file name including its extension.
            String name = ((com.badlogic.gdx.files.FileHandle) a[0]).name();
            return Proxy.newProxyInstance(GameRun.class.getClassLoader(), new Class[]{com.badlogic.gdx.audio.Sound.class}, (q, n, b) -> {
                // The returned Sound plays nothing: play and loop only record the name. long
                // returns give 1 as the sound id, int gives 0, boolean gives false, String gives
                // the file name, and everything else gives null.
                if (n.getName().equals("play") || n.getName().equals("loop")) played.add(name);
                Class<?> r = n.getReturnType();
                return r == long.class ? 1L : r == int.class ? 0 : r == boolean.class ? false : r == String.class ? name : null;
            });
        });
        return played;
    }

    /** The shown dialog's title and text on two lines, or null when none shows. */
    public static String dialogText() {
        try {
            // get(null) below reads the fields as statics. setAccessible lets the test read them
            // even though they are private.
            java.lang.reflect.Field title = DialogManager.class.getDeclaredField("title");
            java.lang.reflect.Field message = DialogManager.class.getDeclaredField("message");
            title.setAccessible(true);
            message.setAccessible(true);
            // Holding the monitor of DialogManager.class keeps any static synchronized method of
            // that class from running between the isShowing check and the two reads.
            synchronized (DialogManager.class) {
                return DialogManager.isShowing() ? title.get(null) + "\n" + message.get(null) : null;
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
