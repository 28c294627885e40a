/*
 * Shows the company logo centred on a white screen while Bootstrap.initialize runs from the
 * constructor. Once more than 4000 has passed on DialogManager's clock since construction, it
 * switches to view 601. All input callbacks here are empty, so no input on this screen ends the
 * splash early. dispose marks GameWorld.splashFinished and releases the logo.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.Bootstrap;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Sprite;

public class SplashScreen extends BaseScreen {
    Sprite placeholderImageA, placeholderImageB;
    /**
     * startTime is taken before Bootstrap.initialize runs, so the time spent initializing counts
     * toward the splash duration.
     */
    long startTime;

    public static boolean introSkipped = false;

    Sprite logoImage;

    public SplashScreen(){
        logoImage = new Sprite("/images/company_logo.png");
        startTime = DialogManager.getCurrentTime();
        Bootstrap.initialize();
    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        Sprite.resetColor();
        Sprite.fillRect(g, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 255, 255, 255, 255);
        Sprite.drawImage(g, logoImage, GameManager.screenWidth / 2 - logoImage.getWidth() / 2, GameManager.screenHeight / 2 - logoImage.getHeight() / 2);
    }

    @Override
    public void update() {
        // The comparison is strictly greater, so an elapsed value of exactly 4000 does not switch
        // yet.
        if ((DialogManager.getCurrentTime() - startTime) > 4000) {
            GameMain.switchView(601);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch arg0, float arg1) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerPressed(int id, int x, int y) {

    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void pointerReleased(int id, int x, int y) {

    }

    @Override
    public void onBackKey() {

    }

    @Override
    public void handleUserSelection(int id, int x) {

    }

    @Override
    public void handleSwipe(int id, int y) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void dispose() {
        // Set before the logo is released, recording in GameWorld that the splash has ended.
        GameWorld.splashFinished = true;
        ResourceManager.release(logoImage);
        logoImage = null;
        placeholderImageA = null;
        placeholderImageB = null;
    }

    @Override
    public void onMessage(String url) {

    }

    @Override
    public void onStatus(String c) {

    }

}
