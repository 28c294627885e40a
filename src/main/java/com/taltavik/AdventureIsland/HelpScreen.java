/*
 * Shows three help pages as a horizontal slider, driven by taps, the back key, remote key codes
 * and a focus target list. Pages sit side by side, one screen width apart. A page change loads the
 * new page's image, copies the current positions as the slide base and sets a direction flag; each
 * update then moves every page 32 pixels toward its base shifted by one screen width, until the
 * last page arrives. When the slide ends, every image except the current page's is released, so at
 * most two images are held at once. The screen is left through the exit button, or by going back
 * on page 1, which switches to view 601 on the next update.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Sprite;

/**
 * Help screen for AdventureIsland.
 * It displays three help images in horizontal slider style & horizontally centers them in the screen.
 * It gives smooth scroll movement when user taps to immediate next or previous screens.
 * Instead of loading all help screen images at once, it loads only the current screen. Next and previous screen are loaded as per user action
 *
 */
public class HelpScreen extends BaseScreen {
    /**
     * These are static, so the remote-target buttons are replaced each time a HelpScreen is built.
     */
    public static com.taltavik.engine.Sprite nextButton,prevButton;
    int frameCount;
    private Sprite helpImages[];
    private Vector22 pagePositions[], targetPositions[];
    private Vector22 backIconPosition;
    private Sprite placeholderImage;
    private Vector22 backIconOriginPosition;
    private boolean movingBack, movingForward;
    private boolean exitRequested;
    /**
     * The number of pixels each page moves per update while sliding.
     */
    private final int pageSpacing = 32;
    private final int maxPageCount = 3;
    /**
     * Makes focus jump to the exit button only once when an end page is reached, rather than on
     * every paint. A middle page re-arms it.
     */
    boolean needsRedraw = true;
    /**
     * Page numbers are 1-based; the image for page p lives at helpImages[p - 1].
     */
    int currentPage = 1;
    private Sprite backImage;
    private com.taltavik.engine.Sprite exitButton;


    /**
     * Loads all images, calc positions of Images(to be centered in screen) and select "Next" button as target for target selector.
     */
    public HelpScreen() {
        viewId=604;
        //loading images, calc their positions(to center on screen)
        initHelpPages();
        // initPagePositions needs backImage from initHelpPages, so these two calls must run in
        // this order.
        initPagePositions();

        DialogManager.onScreenCreated();
        prevButton = com.taltavik.engine.Sprite.createFromFrames(0, (int) (GameManager.screenWidth* 0.12f / 2), GameManager.screenHeight / 2, new Sprite[]{new Sprite("images/levelSelect/back.png"), new Sprite("images/levelSelect/back.png")});
        nextButton = com.taltavik.engine.Sprite.createFromFrames(0, (int) (GameManager.screenWidth* 0.93f), GameManager.screenHeight / 2, new Sprite[]{new Sprite("images/levelSelect/forward.png"), new Sprite("images/levelSelect/forward.png")});
        backImage = new Sprite("images/back.png");
        exitButton = com.taltavik.engine.Sprite.createFromImage(0, (int) (GameManager.screenWidth* 0.05f), (int) (GameManager.screenHeight* 0.95f), backImage);
        // On page 1, refreshButtons moves focus to the exit button, so Next is selected after it
        // to start with focus on Next.
        refreshButtons();
        TargetSelector.selectTarget(nextButton);
    }

    /**
     * Handles movement of the images. If user has tapped on right screen side then it calls method to move image to left so that right hand side image will come to center
     */
    @Override
    public void update() {
    	frameCount++;
        // This is checked before the slide flags, so an exit request takes effect even while a
        // slide is unfinished.
        if (exitRequested) {
            exitRequested = false;
            GameMain.switchView(601);
        } else if (movingForward) {//If Forward
            slidePages(-1);
        } else if (movingBack) {//If Back
            slidePages(1);
        }
    }

    /**
     * Disables or enables remote control buttons for next/prev/exit respectively.
     */
    public void refreshButtons() {
        // The target list is rebuilt from scratch on every paintGUI call, so it always matches the
        // buttons currently drawn.
        TargetSelector.clearTargets();
        TargetSelector.addTarget(exitButton, false);
        if (currentPage > 1) {
            TargetSelector.addTarget(prevButton, false);
        } else if (needsRedraw){
            TargetSelector.selectTarget(exitButton); //move focus to the exit button
            needsRedraw = false;
        }
        if (currentPage < helpImages.length) {
            TargetSelector.addTarget(nextButton, false);
        } else if (needsRedraw){
            TargetSelector.selectTarget(exitButton); //move focus to the exit button
            needsRedraw = false;
        }

        // Only middle pages re-arm the focus jump; with three pages, that is page 2.
        if (currentPage>1&&currentPage<helpImages.length){
            needsRedraw = true;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, float dt) {
    }

    /**
     * Draws necessary images, buttons and help page numbers on screen
     * @param g - sprite batch to draw with
     */
    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        int i = 0;
        //Draw each page
        while (i < helpImages.length) {
            if (helpImages[i] != null) {
                Sprite.drawImage(g, helpImages[i], pagePositions[i].x, pagePositions[i].y);
            }
            i++;
        }
        // Draws a dark translucent box (alpha 200) behind the page counter, starting 10 pixels
        // left of and above the text origin.
        Sprite.fillRect(g, (int) (widthPercent(90) -10), (int) (heightPercent(5)-10), 50, GameMain.gameplayFont.getLineHeight() + 20, 0, 0, 0, 200);
        GameMain.gameplayFont.drawString(currentPage + "/" + helpImages.length, g, (int) (widthPercent(90)), (int) (heightPercent(5)));
        // In debug mode the arrow buttons are neither drawn nor registered as targets, and
        // pointerPressed ignores taps on them as well.
        if (!GameManager.debugMode) {
            refreshButtons();//Refresh the remote control targets
            if (currentPage>1) {
                prevButton.draw(g);
            }
            if (currentPage<helpImages.length) {
                nextButton.draw(g);
            }
        }
        exitButton.draw(g);
    }

    /**
     * The percentage is applied in integer arithmetic before conversion to float, so 5% of a
     * 730-pixel height gives 36, not 36.5.
     */
    private float heightPercent(int percent){
        return GameManager.screenHeight *percent/100;
    }

    private float widthPercent(int percent){
        return GameManager.screenWidth *percent/100;
    }

    @Override
    public void keyPressed(int id) {
    }

    @Override
    public void keyReleased(int id) {
    }

    /**
     * Handles tap events on the buttons
     * @param id
     * @param x -x coordinate of tap location
     * @param y -y coordinate of tap location
     */
    @Override
    public void pointerPressed(int id, int x, int y) {
        if (exitButton.containsPoint(x, y)) {
            exitRequested = true;
        }
        //checking events on button:: (the previous button shows only after page 1)
        if (currentPage > 1 && prevButton.containsPoint(x, y)&&!GameManager.debugMode) {
            // The prev check needs currentPage > 1 because that button is not drawn on page 1. A
            // tap that hits the exit button still falls through to these checks.
            goToPreviousPage();
        } else if (nextButton.containsPoint(x, y)&&!GameManager.debugMode) {
            goToNextPage();
        }
    }

    @Override
    public void pointerDragged(int id, int x, int y) {
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
    }

    /**
     * Back button pressed event handler
     */
    @Override
    public void onBackKey() {
        // On page 1 this requests an exit instead of moving to another page.
        goToPreviousPage();
    }

    @Override
    public void handleUserSelection(int id, int y) {
    }

    /**
     * Resume event handler
     */
    @Override
    public void resume() {
        MenuScreen.resumeMusic();
    }

    /**
     * Suspend event handler
     */
    @Override
    public void pause() {
        MenuScreen.pauseMusic();
    }

    /**
     * Unload loaded images and removes target for target selection
     */
    @Override
    public void dispose() {
        DialogManager.onScreenDisposed();
        ResourceManager.release(helpImages);
        ResourceManager.release(backImage);
        ResourceManager.release(placeholderImage);
        helpImages = null;
        pagePositions = null;
        targetPositions = null;
        backImage = null;
        backIconPosition = null;
        placeholderImage = null;
        backIconOriginPosition = null;
        TargetSelector.clearTargets();
    }

    @Override
    public void onMessage(String url) {
    }

    @Override
    public void onStatus(String c) {
    }

    /**
     * remote control button click handler
     * @param keyCode of remote control button
     * @param position of remote control button
     */
    @Override
    public void handleSwipe(int keyCode, int position) {
        // Key code 118 advances one page and 119 goes back one; all other codes are ignored.
        switch (keyCode) {
            case 118:
                goToNextPage();
                break;
            case 119:
                goToPreviousPage();
                break;
        }
    }

    /**
     * Loads all help images in an array
     */
    private void initHelpPages() {
        //3 is the total number of help pages
        helpImages = new Sprite[3];
        loadHelpPage(currentPage);
        backImage = new Sprite("images/back.png");
    }

    /**
     * Centers all the help pages to screen.
     */
    private void initPagePositions() {
        pagePositions = new Vector22[helpImages.length];
        targetPositions = new Vector22[helpImages.length];
        int i = 0;
        while (i < pagePositions.length) {
            // Page i starts at x = screenWidth * i. On an 800-pixel-wide screen that gives 0, 800
            // and 1600, so only page 1 is visible.
            pagePositions[i] = new Vector22(GameManager.screenWidth * i, 0);
            targetPositions[i] = new Vector22(GameManager.screenWidth * i, 0);
            i++;
        }
        backIconPosition = new Vector22(GameManager.screenWidth - backImage.getWidth(), GameManager.screenHeight / 2 - backImage.getHeight() / 2);
        backIconOriginPosition = new Vector22(GameManager.screenWidth - backImage.getWidth(), GameManager.screenHeight / 2 - backImage.getHeight());
    }

    /**
     * Copies the current page positions as the base for the next slide
     */
    private void syncTargetPositions() {
        // Only x is copied, because slides are horizontal and y stays 0.
        int i = 0;
        while (i < targetPositions.length) {
            targetPositions[i].x = pagePositions[i].x;
            i++;
        }
    }

    /**
     * When back button pressed by user
     */
    private void goToPreviousPage() {
        // Page changes are refused while a slide is running, so the target positions are never
        // overwritten mid-slide.
        if (movingForward || movingBack) {
            return;
        }
        GameMain.playClick();
        if (currentPage > 1) {
            currentPage--;
            loadHelpPage(currentPage);
            syncTargetPositions();
            movingBack = true;
        } else {
            exitRequested = true;
        }
    }

    /**
     * When next button pressed by user
     */
    private void goToNextPage() {
        if (movingForward || movingBack || currentPage >= helpImages.length) {
            return;
        }
        // The new page's image is loaded before the slide starts, so it is drawn while it moves
        // into view.
        currentPage++;
        loadHelpPage(currentPage);
        GameMain.playClick();
        syncTargetPositions();
        movingForward = true;
    }

    /**
     * Loads the help image of the given page
     * @param p page number
     */
    private void loadHelpPage(int p) {
        int index = p - 1;
        // Guards only against page numbers below 1. There is no upper-bound check here, so callers
        // must keep p within the page count.
        if (index >= 0) {
            helpImages[index] = new Sprite("images/help/" + p + ".png");
        }
    }

    /**
     * Slide pages to show the image as per user's tap event
     * @param d direction of screen  for moving
     */
    private void slidePages(int d) {
        int x = 0;
        while (x < pagePositions.length) {
            // Moving forward uses d = -1. On an 800-pixel screen, going from page 1 to page 2 sets
            // the targets to -800, 0 and 800, and each page reaches its target after 25 updates of
            // 32 pixels.
            pagePositions[x].x = TrigMath.moveTowards(pagePositions[x].x, targetPositions[x].x + GameManager.screenWidth * d, pageSpacing);
            // Completion is judged by the last page alone. Once its x equals its shifted target,
            // both flags clear, the off-screen images are released and the targets are resynced,
            // so later updates move nothing.
            if (pagePositions[pagePositions.length - 1].x == targetPositions[pagePositions.length - 1].x + GameManager.screenWidth * d) {
                movingForward = false;
                movingBack = false;
                clearOtherPages();
                syncTargetPositions();
            }
            x++;
        }
    }

    /**
     * It keeps the current image(shown on screen) and removes rest of the images which are not shown on screen
     */
    private void clearOtherPages() {
        int x = 0;
        // i is the index of the page on screen. Every other slot is released and set to null, and
        // paintGUI skips null slots.
        int i = currentPage - 1;
        while (x < helpImages.length) {
            if (x != i) {
                ResourceManager.release(helpImages[x]);
                helpImages[x] = null;
            }
            x++;
        }
    }


}
