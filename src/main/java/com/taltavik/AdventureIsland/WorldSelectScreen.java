/*
 * Shows a world-select menu: a back button, two world tiles drawn with the same image, and a promo
 * image with an animated Spine character over it. A press on one of these switches view at once
 * (601, 606 or 609) or opens the store page, checked in that order with hitTest. update walks the
 * character through animationSequence and plays the sound whose index matches each new step. Step
 * "1" is repeated several times the first time it is reached. The sequence position and loop
 * counter are static, so they carry over to later instances.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector22;

import java.io.IOException;

public class WorldSelectScreen extends BaseScreen {

    public static void releaseStatics() {
        sounds = null;
    }

    /**
     * Indexed by sequence step, not by animation name: steps 1, 3 and 7 have sounds. It must be as
     * long as animationSequence.
     */
    public static com.taltavik.platform.SoundEffect[] sounds;

    private com.taltavik.platform.Sprite backButtonImage;
    private com.taltavik.platform.Sprite backgroundImage;
    private com.taltavik.platform.Sprite newWorldImage;
    private com.taltavik.platform.Sprite spareImage;
    private com.taltavik.platform.Sprite promoImage;

    private Vector22 backButtonPosition;
    private Vector22 backgroundPosition;
    private Vector22 newWorldPosition;
    private Vector22 originalWorldPosition;
    private Vector22 promoPosition;

    private com.taltavik.platform.HudRenderer adduAnimation;

    /**
     * Step "5" alternates with "1" to "4", and the mixes set in the constructor cover each of
     * these changes.
     */
    public static final String[] animationSequence = {"5", "1", "5", "2", "5", "3", "5", "4"};
    /**
     * Static, so a new screen starts from the step the last one reached.
     */
    public static int sequenceIndex = 0;
    /**
     * Counts plays of "1". It is set to 9 after the fourth and never reset here, so later passes
     * play "1" only once.
     */
    static int loopCount = 0;

    GameFont font;


    public WorldSelectScreen() {
        viewId = 608;

        loadImages();
        loadPositions();
        adduAnimation = new com.taltavik.platform.HudRenderer("skeletons/adduSkeleton", "adduSkeleton", 0.08f, null);
        adduAnimation.setAnimation(animationSequence[sequenceIndex], false);
        // Centred horizontally on the promo image, 30% of its height from its y.
        adduAnimation.skeleton.setPosition(promoPosition.x + promoImage.getWidth() / 2, promoPosition.y + promoImage.getHeight() * 0.3f);


        // A 0.001 mix between "5" and each other animation makes every change close to an instant
        // cut.
        adduAnimation.setMix("1", "5", 0.001f);
        adduAnimation.setMix("2", "5", 0.001f);
        adduAnimation.setMix("3", "5", 0.001f);
        adduAnimation.setMix("4", "5", 0.001f);

        adduAnimation.setMix("5", "1", 0.001f);
        adduAnimation.setMix("5", "1", 0.001f);
        adduAnimation.setMix("5", "2", 0.001f);
        adduAnimation.setMix("5", "3", 0.001f);
        adduAnimation.setMix("5", "4", 0.001f);


        sounds = new com.taltavik.platform.SoundEffect[]{
                null,
                new com.taltavik.platform.SoundEffect(100, "sounds/bossDefeatCheer.ogg", 1),
                null,
                new com.taltavik.platform.SoundEffect(100, "sounds/healthTaken.ogg", 1),
                null,
                null,
                null,
                new com.taltavik.platform.SoundEffect(100, "sounds/yawn.ogg", 1),
        };
    }

    private void loadImages() {
        backButtonImage = new com.taltavik.platform.Sprite("/images/levelSelect/back.png");
        backgroundImage = new com.taltavik.platform.Sprite("/images/levelSelect/background.png");
        newWorldImage = new com.taltavik.platform.Sprite("/images/levelSelect/newWorld.png");
        promoImage = new com.taltavik.platform.Sprite("/images/levelSelect/JA2_promo.png");
    }

    private void loadPositions() {
        backgroundPosition = new Vector22(0, 0);
        // Bottom-left corner: y is the screen height minus the image height.
        backButtonPosition = new Vector22(0, GameManager.screenHeight - backButtonImage.getHeight());
        originalWorldPosition = new Vector22(52, 30);
        newWorldPosition = new Vector22(452, 30);
        promoPosition = new Vector22(270, 220);

        // The height terms cancel, so both tiles share y 30.
        newWorldPosition.y = originalWorldPosition.y + newWorldImage.getHeight() -
                newWorldImage.getHeight();

        loadFont();
    }

    private void loadFont() {
        try {
            font = new GameFont("images/gui/gameOver/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    /**
     * Acts on press, not release, and the first match wins.
     */
    @Override
    public void pointerPressed(int pointer, int x, int y) {
        //backButtonImage
        if (hitTest(backButtonImage, backButtonPosition, x, y, 0)) {
            GameMain.switchView(601);
        } else if (hitTest(newWorldImage, originalWorldPosition, x, y, 0)) {
            GameMain.switchView(606);
        } else if (hitTest(newWorldImage, newWorldPosition, x, y, 0)) {
            GameMain.switchView(609);
            //newWorldImage
        } else if (hitTest(promoImage, promoPosition, x, y, 0)) {
            MenuScreen.openStorePage();

        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {

    }

    /**
     * Inclusive box from position to position plus image size, grown on each side by epsilon times
     * the size. A 100 by 50 image at (52, 30) with epsilon 0.1 spans x 42 to 162 and y 25 to 85.
     * Callers here pass 0, which gives the exact bounds.
     */
    public static boolean hitTest(com.taltavik.platform.Sprite image, Vector22 position, int x, int y, float epsilon) {


        float top = position.y - image.getHeight() * epsilon;
        float left = position.x - image.getWidth() * epsilon;
        float bottom = position.y + image.getHeight() + image.getHeight() * epsilon;
        float right = position.x + image.getWidth() + image.getWidth() * epsilon;
        if (x >= left && x <= right
                && y >= top && y <= bottom) {
            return true;
        }

        return false;

    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void onBackKey() {

    }

    @Override
    public void handleUserSelection(int id, int selection) {

    }

    @Override
    public void handleSwipe(int id, int selection) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // The skeleton and every image are released.
        ResourceManager.release(backButtonImage);
        ResourceManager.release(backgroundImage);
        ResourceManager.release(newWorldImage);
        backButtonImage = null;
        backgroundImage = null;
        newWorldImage = null;
        spareImage = null;
        if (adduAnimation != null)
            adduAnimation.dispose();
        adduAnimation = null;

        // promoImage is disposed directly rather than through ResourceManager.
        if(promoImage!=null)
        {
            promoImage.dispose();
        }
        promoImage = null;
        // sounds is static, so this clears it for every instance, just as releaseStatics does.
        sounds = null;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onStatus(String message) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {

    }

    @Override
    public void update() {
        // A true result is treated as the step finishing. Trace with loopCount starting at 0: "1"
        // completes with loopCount 1, 2 and 3 and is replayed each time. On the fourth completion
        // loopCount becomes 9 and the sequence moves on, so "1" plays four times.
        if (adduAnimation.update()) {
            if (animationSequence[sequenceIndex].equals("1")) {
                loopCount++;
                if (loopCount <= 3) {
                    adduAnimation.setAnimation(animationSequence[sequenceIndex], false);
                    // Returning skips the sound, so the repeats of "1" are silent.
                    return;
                } else loopCount = 9;
            }
            sequenceIndex++;
            // Wraps from the last step back to 0.
            sequenceIndex = sequenceIndex >= animationSequence.length ? 0 : sequenceIndex;
            adduAnimation.setAnimation(animationSequence[sequenceIndex], false);
            // The sound is picked by the new index, so entering step 1 plays sounds[1].
            if (sounds[sequenceIndex] != null && GameMain.soundEnabled)
                sounds[sequenceIndex].play();
        }
    }

    /**
     * Drawn in order, so the skeleton sits over the promo image and the labels over everything
     * drawn before them.
     */
    @Override
    public void paint(PolygonSpriteBatch g, float interpolation) {
        //backgroundImage
        com.taltavik.platform.Sprite.drawImage(g, backgroundImage, (int) backgroundPosition.x, (int) backgroundPosition.y);
        com.taltavik.platform.Sprite.drawImage(g, backButtonImage, (int) backButtonPosition.x, (int) backButtonPosition.y);
        com.taltavik.platform.Sprite.drawImage(g, newWorldImage, (int) newWorldPosition.x, (int) newWorldPosition.y);
        com.taltavik.platform.Sprite.drawImage(g, newWorldImage, (int) originalWorldPosition.x, (int) originalWorldPosition.y);
        com.taltavik.platform.Sprite.drawImage(g, promoImage, (int) promoPosition.x, (int) promoPosition.y);

        com.taltavik.platform.HudRenderer.draw(g,adduAnimation.skeleton);
        // Labels sit just past each tile's height plus 0.1 line height, starting 25% and 13% into
        // the tile width.
        font.drawString("NEW WORLDS", g, (newWorldPosition.x + newWorldImage.getWidth() * 0.25f), (newWorldPosition.y + newWorldImage.getHeight()+ 0.1f * font.getLineHeight())
                , 255, 255, 255, 255, 0.2f);
        font.drawString("ORIGINAL WORLDS", g, (originalWorldPosition.x + newWorldImage.getWidth() * 0.13f), (originalWorldPosition.y + newWorldImage.getHeight()+ 0.1f * font.getLineHeight())
                , 255, 255, 255, 255, 0.2f);
        // Uses CharacterSelectScreen2's static font and banana image, so those must be loaded
        // before this paints.
        HealthShop.drawFruitHudAt(g,CharacterSelectScreen2.font,CharacterSelectScreen2.bananaImage
        ,0.76f*GameManager.screenWidth,0.1f*GameManager.screenHeight,0.8f,1.3f);
    }
}
