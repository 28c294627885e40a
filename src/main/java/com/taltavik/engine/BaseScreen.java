/*
 * Base for full screens and for the popups layered over them: the same class plays both roles, and
 * popups are held in the owner's popups list. Subclasses implement the loop, input and lifecycle
 * callbacks. paint(g) without a delta lets a popup be drawn through its GUI pass alone.
 * pressPointer and dragPointer send synthetic input through the same handlers as real touches.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.util.ArrayList;

/** A full screen (canvas): GameManager sends it the loop, input and lifecycle; popups open on top of it. */
public abstract class BaseScreen {
    /** Open popups; the last one gets the input and the screen is frozen while any is open. */
    public ArrayList<BaseScreen> popups = new ArrayList<>();
    /** This screen's view number (601...). */
    public int viewId;

    public abstract void update();

    /** World pass. */
    public abstract void paint(PolygonSpriteBatch g, float deltaTime);

    /** GUI pass, drawn before the popups. */
    public abstract void paintGUI(PolygonSpriteBatch g);

    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    public abstract void pointerPressed(int id, int x, int y);

    public abstract void pointerReleased(int id, int x, int y);

    public abstract void pointerDragged(int id, int x, int y);

    public abstract void onBackKey();

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    /** A dialog button was chosen. */
    public abstract void handleUserSelection(int selectedItem, int dialogId);

    public abstract void handleSwipe(int direction, int value);

    public abstract void onMessage(String message);

    public abstract void onStatus(String status);

    /** Draws this screen as a popup. */
    public void paint(PolygonSpriteBatch g) {
        // A popup has no world pass, so only its GUI is drawn.
        paintGUI(g);
    }

    /** A simulated press (the target selector's scrolling). */
    public void pressPointer(int id, int x, int y) {
        // Goes through pointerPressed, so a subclass cannot tell a simulated press from a real
        // one.
        pointerPressed(id, x, y);
    }

    /** A simulated drag. */
    public void dragPointer(int id, int x, int y) {
        pointerDragged(id, x, y);
    }
}
