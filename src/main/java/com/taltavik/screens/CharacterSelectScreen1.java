/*
 * Shows a black page of four centred help lines and a back button, registering that button as the
 * only TargetSelector target so a controller can focus it. Touching the button or pressing Back
 * only raises exitRequested; the next update clears it and switches to view 601, so the switch
 * happens in the game step rather than inside the input callback. Music pause and resume go to
 * MenuScreen, and dispose clears the targets again.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.MenuScreen;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.Sprite;

/** Controller help (view 616), opened by the menu's help button while a controller is active. */
public class CharacterSelectScreen1 extends BaseScreen {
    private static final String[] lines = {"CONTROLLER", "ARROWS: MOVE THE FOCUS, WALK", "SELECT: PRESS THE FOCUSED BUTTON", "BACK: RETURN"};

    private final GameFont font = GameMain.gameplayFont;
    private com.taltavik.engine.Sprite backButton;
    private boolean exitRequested;

    public CharacterSelectScreen1() {
        viewId = 616;
        Sprite backImage = new Sprite("images/back.png");
        // The button is placed half the image's size in from the left and bottom edges.
        backButton = com.taltavik.engine.Sprite.createFromImage(0, backImage.getWidth() / 2, GameManager.screenHeight - backImage.getHeight() / 2, backImage);
        // Cleared first so focus can only land on this screen's button.
        TargetSelector.clearTargets();
        TargetSelector.addTarget(backButton, true);
    }

    @Override
    public void update() {
        if (exitRequested) {
            exitRequested = false;
            GameMain.switchView(601);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, float deltaTime) {
    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        Sprite.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 255);
        // One centred line every 15% of the height, from 10% down
        for (int i = 0; i < lines.length; i++) {
            font.drawString(lines[i], g, GameManager.screenWidth / 2 - font.getStringWidth(lines[i]) / 2, GameManager.screenHeight * (10 + 15 * i) / 100);
        }
        backButton.draw(g);
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        if (backButton.containsPoint(x, y)) {
            GameMain.playClick();
            exitRequested = true;
        }
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
    }

    @Override
    public void pointerDragged(int id, int x, int y) {
    }

    @Override
    public void onBackKey() {
        exitRequested = true;
    }

    @Override
    public void pause() {
        MenuScreen.pauseMusic();
    }

    @Override
    public void resume() {
        MenuScreen.resumeMusic();
    }

    @Override
    public void dispose() {
        // Removes the button from the selector before it is disposed.
        TargetSelector.clearTargets();
        backButton.dispose();
    }

    @Override
    public void handleUserSelection(int selectedItem, int dialogId) {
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
}
