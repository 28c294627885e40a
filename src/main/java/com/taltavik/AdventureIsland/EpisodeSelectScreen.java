/*
 * Lets the player pick an episode from a horizontally scrolling row of four buttons. A locked
 * episode can be unlocked for fruit after a Yes/No dialog, and the unlock is saved in Storage. One
 * pointer id owns the row: pointerPressed claims it, pointerDragged moves the row through
 * dragButtons, and pointerReleased counts the gesture as a tap only if its accumulated drag stayed
 * at 10 or less. While no touch is active, update eases the row back to within 30 of the screen
 * edges with scrollButtons. Choosing an episode or going back sets nextScreen and starts
 * delayTimer; update switches views when it finishes, and paintGUI shows a wait message meanwhile.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.ads.AdController;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.store.popup.PurchasePopup;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.MathUtils;
import com.taltavik.engine.Sprite;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.InputManager;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.Storage;
import com.taltavik.platform.SoundEffect;

import java.io.IOException;

public class EpisodeSelectScreen extends BaseScreen {

    /**
     * Static, so the chosen number outlives this screen; the matching button sets it to 1, 2 or 3.
     */
    public static int selectedEpisode = 1;
    public static com.taltavik.platform.Sprite backgroundMusicUnused;

    public static void releaseStatics() {
        backgroundMusicUnused = null;
    }

    public EpisodeSelectScreen() {
        viewId = 613;
        // Assigned to a static on CharacterSelectScreen2; handleUserSelection plays it after an unlock.
        CharacterSelectScreen2.oneUpSound = new SoundEffect(100, "/audio/1up.ogg", 1);
        buttons = new ObjectList<>();
        episode1Image = new com.taltavik.platform.Sprite("images/episodeSelect/e1.png");
        episode2Image = new com.taltavik.platform.Sprite("images/episodeSelect/e2.png");
        episode3Image = new com.taltavik.platform.Sprite("images/episodeSelect/e3.png");
        episode4Image = new com.taltavik.platform.Sprite("images/episodeSelect/e4.png");
        lockImage = new com.taltavik.platform.Sprite("images/episodeSelect/lockImage.png");
        backgroundImage = new com.taltavik.platform.Sprite("images/episodeSelect/BG.png");

        try {
            font = new GameFont("images/storeScreen/font/storeFont1");
            fruitImage = new com.taltavik.platform.Sprite("images/powerups/fruit/banana.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        com.taltavik.platform.Sprite backImage = new com.taltavik.platform.Sprite("images/back.png");
        // Given id 0, but it is not in buttons, so the switch in pointerReleased never sees it; it
        // is hit-tested separately after that switch.
        backButton = Sprite.createWithImage(0, backImage.getWidth() / 2, backImage.getHeight() / 2, backImage, backImage.getWidth() * 2, backImage.getHeight() * 2);
        // Button ids 1..4 are what pointerReleased switches on. Episodes are indexed by list position,
        // so buttons must stay added in id order.
        buttons.add(Sprite.createFromImageAt(1, 0.2f * GameManager.screenWidth, 0.56f * GameManager.screenHeight, episode1Image));
        buttons.add(Sprite.createFromImageAt(2, 0.5f * GameManager.screenWidth, 0.56f * GameManager.screenHeight, episode2Image));
        buttons.add(Sprite.createFromImageAt(3, 0.8f * GameManager.screenWidth, 0.56f * GameManager.screenHeight, episode3Image));
        // At 1.1 times the screen width the fourth button starts off screen, so it can be reached
        // only by scrolling the row.
        buttons.add(Sprite.createFromImageAt(4, 1.1f * GameManager.screenWidth, 0.56f * GameManager.screenHeight, episode4Image));
        episodes = new Episode[4];
        for (int i = 0; i < 4; i++) {
            // Every cost in fruitCosts is 0, so each Episode starts unlocked without a Storage
            // lookup.
            episodes[i] = new Episode(i, fruitCosts[i], episodeNames[i]);
        }
        // Delay between a choice and the view switch that update performs.
        delayTimer = new GameTimer(1.0f);

        // showAd asks for the ad; it is asked for unless it is ready or still loading.
        if (!AdController.isReady("start") && !AdController.isLoading("start")) {
            AdController.showAd("start");
        }

        // Two frames each: pointerPressed shows frame 1 while the arrow is held, and pointerReleased
        // restores frame 0.
        CharacterSelectScreen2.previousButton = Sprite.createFromFrames(0, (int) (GameManager.screenWidth * 0.12f / 2), (int) (GameManager.screenHeight * 0.9f), new com.taltavik.platform.Sprite[]{
                new com.taltavik.platform.Sprite("images/levelSelect/back.png"),
                new com.taltavik.platform.Sprite("images/levelSelect/back.png"),
        });
        CharacterSelectScreen2.nextButton = Sprite.createFromFrames(0, (int) (GameManager.screenWidth * 0.93f), (int) (GameManager.screenHeight * 0.9f), new com.taltavik.platform.Sprite[]{
                new com.taltavik.platform.Sprite("images/levelSelect/forward.png"),
                new com.taltavik.platform.Sprite("images/levelSelect/forward.png"),
        });
        // -999 marks that no pointer owns the row.
        touchId = -999;
        for (int i = 0; i < buttons.size(); i++) {
            // Buttons are registered in list order, the first with true and the rest with false.
            if (i == 0)
                TargetSelector.addTarget(buttons.get(i), true);
            else
                TargetSelector.addTarget(buttons.get(i), false);
        }
    }

    @Override
    public void update() {
        // While TargetSelector is off, a held arrow scrolls the row on every frame.
        if (!TargetSelector.isEnabled())
            scrollWhileArrowHeld();
        if (transitioning && delayTimer.isFinished()) {
            // Returning here skips the scroll step for this last frame.
            GameMain.switchView(nextScreen);
            return;
        }
        for (int i = 0; i < buttons.size(); i++) {
            currentButton = buttons.get(i);
            currentButton.setPosition(currentButton.getX(), currentButton.getY());
        }

        //update button positions if no button is pressed
        if (this.touchId == -999) {
            // Runs only while no pointer is down, so the row springs back or coasts only after
            // release.
            this.scrollButtons(this.buttons, 0.1f);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, float interpolation) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        com.taltavik.platform.Sprite.drawImage(g, backgroundImage, 0, 0);
        if (transitioning) {
            font.drawString("Please Wait", g, (GameManager.screenWidth / 2 - font.getStringWidth("Please Wait") / 2), (GameManager.screenHeight / 2 - font.getLineHeight() / 2));
            // While waiting, targets are cleared and TargetSelector is enabled again on every
            // painted frame.
            TargetSelector.clearTargets();
            TargetSelector.enable();
            return;
        }
        //draw episodes
        for (int i = 0; i < buttons.size(); i++) {
            currentButton = buttons.get(i);
            buttons.get(i).draw(g);
            // The index check keeps extra buttons from reading past the four episodes. A lock and
            // the fruit cost are drawn only over locked ones.
            if (i < episodes.length && !episodes[i].unlocked) {
                com.taltavik.platform.Sprite.drawImage(g, lockImage, (currentButton.getX() - (lockImage.getWidth() / 2)), currentButton.getY() - (lockImage.getHeight() / 2), lockImage.getWidth() / 2, lockImage.getHeight() / 2, 0, 0.5f, 0.5f);
                episodes[i].draw(g, fruitImage, font, currentButton.getX() - 40, currentButton.getY());
            }
        }
        // Drawn only in debug mode, but pointerReleased hit-tests the back button in every mode.
        if (GameManager.debugMode)
            backButton.draw(g);
        PlayerData.render(g);


        HealthShop.drawFruitHud(g, font, fruitImage, 0.8f);
        if (!TargetSelector.isEnabled()) {
            // the scroll arrows work only in key mode, so they show only then
            CharacterSelectScreen2.previousButton.draw(g);
            CharacterSelectScreen2.nextButton.draw(g);
        }
    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        // Arrows respond only while TargetSelector is off; holding one sets the flag that makes
        // update scroll the row.
        if (CharacterSelectScreen2.previousButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.leftPressed = true;
            CharacterSelectScreen2.previousButton.frameIndex = 1;
        } else if (CharacterSelectScreen2.nextButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.rightPressed = true;
            CharacterSelectScreen2.nextButton.frameIndex = 1;
        }


        // Needs at least three buttons. A new touch is ignored while the row is scrolled past
        // these limits and a touch is active, in key mode only (the arrows scroll the row there):
        // the host counts the touch being pressed as active.
        if ((buttons.get(0).getX() < -60 || buttons.get(2).getX() > (200)) && (InputManager.instance.touch.isPressed() || InputManager.instance.touch.isHeld()) && !TargetSelector.isEnabled()) {
            return;
        }
        if (this.touchId == -999) {
            // The first pointer down claims the row, and other pointers are ignored until it is
            // released.
            this.touchId = pointer;

            if (TargetSelector.isEnabled()) {
                // lastTouchX is reset only when TargetSelector is enabled; otherwise dragButtons
                // measures from the last stored value.
                this.lastTouchX = x;
            }
            // Reset per touch so the tap-versus-drag test in pointerReleased covers only this gesture.
            this.dragDistance = 0;

        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        ////////////////////////////////// TO ITERATE BETWEEN BUTTONS ////////////////////////////
        if (this.touchId == pointer) {
            this.touchId = -999;
            // A gesture that moved more than 10 in total was a drag, so no button fires. A release
            // from a pointer that does not own the row skips this test.
            if (this.dragDistance > 10) {
                return;
            }
        }
        ////////////////////////////////// TO ITERATE BETWEEN BUTTONS END ////////////////////////////

        // A held arrow is let go wherever the finger lifts.
        if ((CharacterSelectScreen2.leftPressed || CharacterSelectScreen2.previousButton.containsPoint(x, y)) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.leftPressed = false;
            CharacterSelectScreen2.previousButton.frameIndex = 0;
        } else if ((CharacterSelectScreen2.rightPressed || CharacterSelectScreen2.nextButton.containsPoint(x, y)) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.rightPressed = false;
            CharacterSelectScreen2.nextButton.frameIndex = 0;
        } else {
            // The loop does not stop at a hit, so every button under the point is handled.
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i).containsPoint(x, y)) {
                    switch (buttons.get(i).getId()) {
                        //episode1 BUTTon PRESSED
                        case 1: {
                            // Episode 1 has no unlock path: when it is locked, a tap does nothing.
                            if (episodes[i].unlocked) {
                                selectedEpisode = 1;
                                nextScreen = 606;
                                transitioning = true;
                                delayTimer.start();
                            }
                            break;
                        }
                        case 2: {
                            if (episodes[i].unlocked) {
                                selectedEpisode = 2;
                                nextScreen = 609;
                                transitioning = true;
                                delayTimer.start();
                            } else if (canTap) {
                                // canTap blocks a second unlock dialog until handleUserSelection
                                // restores it; the not-enough-fruit path restores it at once.
                                canTap = false;
                                if (!PlayerData.hasFruits(episodes[i].fruitCost)) {
                                    DialogManager.show("Sorry", "You Don't Have Enough Fruits");
                                    canTap = true;
                                } else {
                                    // Remembered so handleUserSelection knows which episode to
                                    // charge and unlock.
                                    unlockingEpisode = i;
                                    DialogManager.show(116, "unlock Episode ", " Unlock Episode " + episodes[i].name + " for " + episodes[i].fruitCost + " Fruits", new String[]
                                            {
                                                    "Yes",
                                                    "No"
                                            });
                                }
                            }
                            break;
                            //episode3 BUTTon PRESSED
                        }
                        case 3: {
                            if (episodes[i].unlocked) {
                                selectedEpisode = 3;
                                nextScreen = 614;
                                transitioning = true;
                                delayTimer.start();
                            } else if (canTap) {
                                canTap = false;
                                if (!PlayerData.hasFruits(episodes[i].fruitCost)) {
                                    DialogManager.show("Sorry", "You Don't Have Enough Fruits");
                                    canTap = true;
                                } else {
                                    unlockingEpisode = i;
                                    DialogManager.show(116, "unlock Episode ", " Unlock Episode " + episodes[i].name + " for " + episodes[i].fruitCost + " Fruits", new String[]{"Yes", "No"});
                                }
                            }
                            break;
                        }
                        //any other button ends the touch handling
                        default:
                            // Id 4 lands here, and returning also skips the back-button test
                            // below.
                            return;

                    }
                }
            }
        }
        // Checked after the arrow and button handling, so a release on the back button also moves
        // to view 601 unless an earlier step returned.
        if (backButton.containsPoint(x, y)) {
            nextScreen = 601;
            transitioning = true;
            delayTimer.start();
        }
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        // Both branches drag the row, so any movement of the owning pointer scrolls it whatever
        // the arrow flags are.
        if (this.touchId == pointer && (CharacterSelectScreen2.leftPressed || CharacterSelectScreen2.rightPressed) && !TargetSelector.isEnabled()) {
            this.dragButtons(x, y, this.buttons);

        } else if (this.touchId == pointer) {
            this.dragButtons(x, y, this.buttons);
        }
    }

    @Override
    public void onBackKey() {
        // Same delayed transition as the back button.
        nextScreen = 601;
        transitioning = true;
        delayTimer.start();
    }

    @Override
    public void handleUserSelection(int id, int selection) {
        // Acts only while an unlock is pending. An id of 0 confirms; any other id leaves
        // unlockingEpisode set and only restores canTap.
        if (unlockingEpisode != -1) {

            // Stage 4 leaves both unlockingEpisode and canTap as they are.
            if(unlockStage == 4)
            {
                unlockStage=-999;
                if(id==0)
               {
                   StoreManager.startPlatformPurchase(40, PurchasePopup.create(40, null));
               }
            }
            else
            {
                if (id == 0) {
                    // Fruits are spent before unlock writes "Episode_" + number as "true" to
                    // Storage. The name for the dialog is read before unlockingEpisode is reset.
                    PlayerData.spendFruits(episodes[unlockingEpisode].fruitCost);
                    episodes[unlockingEpisode].unlock();
                    DialogManager.show("Jungle Adventures 2", episodes[unlockingEpisode].name + " Unlocked");
                    unlockingEpisode = -1;
                    if (GameMain.soundEnabled)
                        CharacterSelectScreen2.oneUpSound.play();
                }
                canTap = true;
            }
        }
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
        // Button sprites are disposed, while the image fields are only dropped.
        TargetSelector.clearTargets();
        backgroundMusicUnused = null;
        backgroundImage = null;
        lockImage = null;
        episode4Image = null;
        episode3Image = null;
        episode2Image = null;
        episode1Image = null;

        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i) != null)
                    buttons.get(i).dispose();
            }
        }
        buttons = null;

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onStatus(String message) {

    }

    /**
     * Rubber-band step, taking lerp(a, b, t) as a + (b - a) * t. If the left edge would sit past
     * 30, the offset becomes a smooth fraction of the gap, cut to int. With left 80 and smooth 0.1
     * that is -5 per frame. With left 39 it is -0.9, cut to 0, so the row stops within 10 of the
     * margin. The right edge is pulled in the same way.
     */
    public void scrollButtons(ObjectList<Sprite> buttons, float smooth) {
        if (buttons.get(0).getLeft() + scrollOffset > 30) {
            scrollOffset = (int) MathUtils.lerp(0, -buttons.get(0).getLeft() + 30, smooth);
        } else if (buttons.get(buttons.size() - 1).getRight() + scrollOffset < GameManager.screenWidth - 30) {
            scrollOffset = (int) MathUtils.lerp(0, (GameManager.screenWidth - buttons.get(buttons.size() - 1).getRight() - 30), smooth);
        } else {
            // With neither edge out of bounds, the offset left over from dragging keeps moving the
            // row, shrinking by 1% each frame, which makes it coast after release.
            scrollOffset = MathUtils.lerp(scrollOffset, 0, 0.01f);
        }
        // The same offset is added to every button, so the row keeps its spacing.
        for (int i = 0; i < buttons.size(); i++) {
            Sprite button = buttons.get(i);
            button.setPosition(button.getX() + scrollOffset, button.getY() + 0);
        }

    }

    public void dragButtons(int x, int y, ObjectList<Sprite> buttons) {
        // Eases halfway toward this move's change in x. From an offset of 0, a move from 200 to
        // 230 gives 15, which alone makes the gesture a drag.
        scrollOffset = TrigMath.lerp(scrollOffset, x - lastTouchX, 0.5f);
        lastTouchX = x;

        // lastTouchX and scrollOffset are already stored, so a jump above 100 moves nothing and
        // adds nothing to the drag, while the next call eases down from it.
        if (Math.abs(scrollOffset) > 100)
            return;
        // Accumulates absolute movement, which pointerReleased compares against 10 px.
        this.dragDistance += Math.abs(scrollOffset);
        for (int i = 0; i < buttons.size(); i++) {
            Sprite button = buttons.get(i);
             button.setPosition((button.getX() + scrollOffset), (button.getY() + 0));
        }

    }

    /**
     * Called from update while an arrow is held. It moves a static offset on
     * CharacterSelectScreen2 by 10 per frame and feeds it to pointerDragged as x. Passing
     * this.touchId makes the pointer check in pointerDragged always match.
     */
    public void scrollWhileArrowHeld() {
        // Each held frame changes the x fed in by 10, so dragButtons sees a change of ±10 and
        // eases the offset toward it.
        if (CharacterSelectScreen2.leftPressed) {
            CharacterSelectScreen2.scrollOffset += 10;
            pointerDragged(this.touchId, CharacterSelectScreen2.scrollOffset, 0);
        } else if (CharacterSelectScreen2.rightPressed) {
            CharacterSelectScreen2.scrollOffset -= 10;
            pointerDragged(this.touchId, CharacterSelectScreen2.scrollOffset, 0);
        }

    }


    /**
     * Index i holds the cost of episode i + 1, and a cost of 0 means unlocked from the start. Both
     * arrays need at least four entries for the constructor loop.
     */
    public static final int[] fruitCosts = new int[]{0, 0, 0, 0};
    public static final String[] episodeNames = new String[]{"Story", "Mystery", "Lost Jungle"
            , "Coming Soon"};
    /**
     * View id handed to GameMain.switchView once delayTimer finishes.
     */
    int nextScreen;
    boolean transitioning;
    /**
     * Scratch reference reused by the loops in update and paintGUI.
     */
    Sprite currentButton;
    //for checks and updates of buttons in various frames
    private int lastTouchX, dragDistance;

    private float scrollOffset;


    private Episode[] episodes;

    private int touchId;

    /**
     * -1 means no unlock is pending; otherwise it is the episodes index awaiting the Yes/No
     * answer.
     */
    private int unlockingEpisode = -1;
    boolean canTap = true;
    private int unlockStage;

    //Episode button IDs from 1 to 4

    ObjectList<Sprite> buttons;
    Sprite backButton;
    GameTimer delayTimer;

    com.taltavik.platform.Sprite episode1Image;
    com.taltavik.platform.Sprite episode2Image;
    com.taltavik.platform.Sprite episode3Image;
    com.taltavik.platform.Sprite episode4Image;
    com.taltavik.platform.Sprite lockImage;
    private com.taltavik.platform.Sprite backgroundImage;

    GameFont font;
    com.taltavik.platform.Sprite fruitImage;

    /**
     * One episode's cost, 1-based number and unlock flag. The flag is read from Storage key
     * "Episode_" + number unless the cost is 0.
     */
    public class Episode {
        int number;
        int fruitCost;
        String name;
        public boolean unlocked;

        public Episode(int n, int cost, String name) {
            number = n + 1;
            this.fruitCost = cost;
            this.name = name;

            if (cost == 0) {
                unlocked = true;
            } else {
                unlocked = Boolean.parseBoolean(Storage.load("Episode_" + number, "false"));
            }
        }

        public void unlock() {
            Storage.save("Episode_" + number, "true");
            unlocked = true;
        }

        public void draw(PolygonSpriteBatch g, com.taltavik.platform.Sprite fruitImage, GameFont font, float x, float y) {
            // The fruit icon ends at x and the cost text starts there, both 16% of screen height
            // below y.
            com.taltavik.platform.Sprite.drawImage(g, fruitImage, x - fruitImage.getWidth(), GameManager.screenHeight * 0.16f + y - fruitImage.getHeight() / 2);
            font.drawString(" " + fruitCost, g, x, GameManager.screenHeight * 0.16f + y - font.getLineHeight() / 2);
        }

    }

}
