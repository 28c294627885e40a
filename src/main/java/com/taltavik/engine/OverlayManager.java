/*
 * Keeps a static list of overlay views. They are drawn oldest first and offered presses newest
 * first, so the topmost view gets the first claim. Nothing is drawn and no input is taken until
 * initialize has run.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.riextensions.utilities.EventData;

import java.util.ArrayList;

/** The overlay views (native ad panels handed in by the ad network) drawn above the screens outside gameplay. */
public class OverlayManager {

    /** An overlay view, as the ad network supplies it. */
    public interface View {
        void paint(PolygonSpriteBatch g);

        /** True when the press landed on the view. */
        boolean consumesPointer(int x, int y);

        void onMessage(EventData msg);

        /** Hides the view and takes it off views. */
        void close();
    }

    /** The open views, oldest first. */
    public static final ArrayList<View> views = new ArrayList<>();
    private static boolean started;

    /** Starts the overlay (once the game runs). */
    public static void initialize() {
        started = true;
    }

    public static void paint(PolygonSpriteBatch g) {
        if (!started) return;
        for (int i = 0; i < views.size(); i++) views.get(i).paint(g);
    }

    /** Offers a press to the views, newest first. */
    public static boolean consumesPointer(int x, int y) {
        if (!started) return false;
        for (int i = views.size() - 1; i >= 0; i--) {
            // The first view that claims the press ends the search; views below it never see that
            // press.
            if (views.get(i).consumesPointer(x, y)) return true;
        }
        return false;
    }

    /** Passes an ad message to every open view. */
    public static void dispatch(EventData msg) {
        // Iterates over a copy, because a view may close, and so leave views, while it handles the
        // message.
        for (View v : new ArrayList<>(views)) v.onMessage(msg);
    }

    /** The ad session ended: its views close. */
    public static void onSessionEnd() {
        // A copy again, since close takes the view off views; the clear that follows empties the
        // list whatever the closes did.
        for (View v : new ArrayList<>(views)) v.close();
        views.clear();
    }
}
