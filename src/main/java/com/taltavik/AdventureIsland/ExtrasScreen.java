/*
 * Extras menu that draws a title, two text entries and a back button on black, registers them as
 * focus targets with TargetSelector, and maps taps to a view id. The input handlers only store the
 * chosen id in nextView; update performs the switch on the next frame and resets the field, so a
 * view never changes inside pointer or key handling.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.Sprite;

/** Extras (view 618, the menu's extra button): the high scores and the worlds choice, and back to the menu. */
public class ExtrasScreen extends BaseScreen {
    private static final String[] entries = {"HIGH SCORES", "WORLDS"};
    /**
     * Parallel to entries: entry i opens view entryViews[i], so both arrays must keep the same
     * length and order.
     */
    private static final int[] entryViews = {603, 608};

    private final GameFont font = GameMain.gameplayFont;
    private final Vector22[] entryBoxes = new Vector22[entries.length];
    /**
     * The engine Sprite, a different class from the imported platform Sprite that supplies its
     * image; dispose releases it.
     */
    private com.taltavik.engine.Sprite backButton;
    /** The view to open on the next update, -1 for none. */
    private int nextView = -1;

    public ExtrasScreen() {
        viewId = 618;
        Sprite backImage = new Sprite("images/back.png");
        // Centred half the image's width from x 0 and half its height short of screenHeight, so
        // the button sits flush in that corner.
        backButton = com.taltavik.engine.Sprite.createFromImage(0, backImage.getWidth() / 2, GameManager.screenHeight - backImage.getHeight() / 2, backImage);
        // Targets are cleared first so focus cannot land on the previous screen's items.
        TargetSelector.clearTargets();
        TargetSelector.addTarget(backButton, false);
        // Each entry is a text box centred on the screen, 15% of the height below the previous one
        for (int i = 0; i < entries.length; i++) {
            // On a 480-pixel-high screen the entries sit at y 192 and 264, 40% and 55% of the
            // height, each centred by subtracting half its text width.
            Vector22 box = new Vector22(GameManager.screenWidth / 2 - font.getStringWidth(entries[i]) / 2, GameManager.screenHeight * (40 + 15 * i) / 100);
            box.boxWidth = font.getStringWidth(entries[i]);
            box.boxHeight = font.getLineHeight();
            box.centerOffsetX = box.boxWidth / 2;
            box.centerOffsetY = box.boxHeight / 2;
            entryBoxes[i] = box;
            // Only the first entry passes true.
            TargetSelector.addTarget(box, i == 0);
        }
    }

    @Override
    public void update() {
        // -1 means nothing has been chosen.
        if (nextView != -1) {
            GameMain.switchView(nextView);
            nextView = -1;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, float deltaTime) {
    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        Sprite.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 255);
        font.drawString("EXTRAS", g, GameManager.screenWidth / 2 - font.getStringWidth("EXTRAS") / 2, GameManager.screenHeight * 10 / 100);
        for (int i = 0; i < entries.length; i++) {
            font.drawString(entries[i], g, entryBoxes[i].x, entryBoxes[i].y);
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
            nextView = 601;
        }
        for (int i = 0; i < entries.length; i++) {
            Vector22 box = entryBoxes[i];
            // Inclusive hit test on the text box; the back check and every entry check all run, so
            // a later match overwrites nextView.
            if (x >= box.x && x <= box.x + box.boxWidth && y >= box.y && y <= box.y + box.boxHeight) {
                GameMain.playClick();
                nextView = entryViews[i];
            }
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
        // The same target as the back button, but without the click sound.
        nextView = 601;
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
        // Removes the focus targets the constructor registered.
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
