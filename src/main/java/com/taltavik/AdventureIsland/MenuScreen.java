/*
 * Runs the main menu screen: it builds three Spine skeleton HUDs (background, main buttons, a
 * fold-out "more" panel), an ad reward popup, a store button and sprite buttons, then drives them
 * frame by frame. A touch in pointerPressed only starts a non-looping press animation. The
 * matching action (switching view, opening a link, showing the exit dialog) runs later in update,
 * once updateMenuButtons or updateMoreButtons sees that animation finish. The menu music track and
 * the return-from-game flag are static, so they carry over from one MenuScreen instance to the
 * next. TargetSelector holds the list of buttons that controller focus can move through.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector22;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.platform.AppContext;
import com.taltavik.platform.Log;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SoundTrack;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.GameConfig;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.AppConfig;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.cloud.savedgames.SavedGames;
import com.taltavik.riextensions.gameservices.GpgsManager;
import com.taltavik.riextensions.social.sharing.SocialLinks;
import com.taltavik.riextensions.utilities.QueryUtils;
import com.taltavik.videoads.VideoAdStatus;

public class MenuScreen extends BaseScreen {
    /**
     * Static, so it outlives one screen. loadAssets only creates it when ads are disabled, and
     * dispose releases it and sets it to null.
     */
    private static Sprite removeAdsSprite;
    /**
     * Set by onReturnFromGame and read once by the next initLayout, which plays the intro
     * animation and clears it, so the intro plays once per return.
     */
    private static boolean returningFromGame = false;
    private static com.taltavik.engine.Sprite promoSprite;
    /**
     * Checked at the top of update; when true, update skips all animation and exits the app
     * instead. resetStatics clears it.
     */
    private static boolean exitRequested = false;
    /**
     * Shared by every instance and by the static music helpers. A null reference means the next
     * startMusic or resumeMusic builds a new track.
     */
    public static SoundTrack menuMusic;

    // Remote config values are applied only once per process
    private static boolean bonusGranted = false;

    /**
     * Points at the live menu: set in the constructor, cleared by dispose and resetStatics.
     */
    public static MenuScreen instance = null;

    /**
     * A one-shot request set by a touch handler. The "Locked" dialog is shown from the next
     * update, and the flag is then cleared.
     */
    boolean showLockedMessage;

    /**
     * Set by onExitPressed and consumed by updateExit after the exit animation ends, so the end ad
     * or exit dialog appears once per press.
     */
    private boolean exitPending = false;
    private boolean exitTimerActive = false;
    /**
     * Blocks another "more" sub-button or social press until updateMoreButtons has run the action
     * of the current one and cleared it.
     */
    private boolean moreActionPending = false;
    /**
     * False during the intro. Only showDefaultMenu sets it true; until then most buttons ignore
     * touches and paintGUI skips the secondary buttons.
     */
    private boolean menuReady = false;
    /**
     * Set by the touch handler so the reward video starts from update rather than inside touch
     * handling.
     */
    private boolean pendingAdTap = false;
    /**
     * Set when the store button is released. While true, every touch is ignored and paintGUI draws
     * the loading text.
     */
    private boolean loadingStore = false;
    /**
     * Written by the background thread in openStoreDelayed and read by update, which does the view
     * switch itself.
     */
    private boolean openStorePending = false;

    private com.taltavik.engine.Sprite overlayButton;
    /**
     * handleUserSelection reads 4 and 5 as one-shot purchase confirmations and resets the value to
     * -999 after use.
     */
    private int dialogAction = 0;

    HudRenderer backgroundSkel;
    HudRenderer menuButtonsSkel;
    HudRenderer moreButtonsSkel;

    /**
     * Each area is a four-corner outline built from screen percentages and hit-tested with
     * Vector22.isInside. The same four left-hand areas serve different buttons depending on which
     * menu animation is showing.
     */
    ButtonArea playBounds, helpBounds, creditsBounds, exitBounds, extraBounds, moreBounds, fbBounds, moreGamesBounds, feedbackBounds, soundBounds;
    Vector22 removeAdsPos;
    /**
     * The sign-in and sign-out images share one position; paintAccountButtons picks one based on
     * the current sign-in state.
     */
    Sprite signInImage, signOutImage, achievementsImage;
    Vector22 signInPos, achievementsPos;
    Sprite saveGamesImage;
    Vector22 saveGamesPos;
    boolean hideAchievements;

    /**
     * Counted up by updateExit every frame after the exit animation finishes, starting from -1.
     */
    private int exitFrames = -1;

    GameTimer fader;

    private com.taltavik.engine.Sprite twitterButton;
    private com.taltavik.engine.Sprite gPlusButton;

    AdRewardPopup adPopup;
    StoreButton storeButton;

    /**
     * The order of calls matters. loadAssets must come before initLayout, which reads the
     * achievements image size. The bounds, popup, store button and social sprites must all exist
     * before resetNavigation registers them with TargetSelector, so that call comes last.
     */
    public MenuScreen() {
        // Enabled first; setupNavigation may disable it again when a controller is in use.
        TargetSelector.enable();
        GameConfig.load();
        try {
            // The remote values are applied only after remote config has reached state 1, and only
            // once per process.
            if (AppConfig.remoteConfigState == 1 && !bonusGranted) {
                // Set before parsing, so a malformed value that throws below is not retried on the
                // next menu.
                bonusGranted = true;
                // A missing key falls back to "200". A non-numeric value throws
                // NumberFormatException, which the catch below only prints.
                PlayerData.setFruitCount(Integer.parseInt(GameConfig.getString("initialFruits", "200")));
                // The default is the current startLives, so a missing key leaves the life count
                // unchanged.
                GameplayScreen.startLives = Integer.parseInt(GameConfig.getString("noOfLives", "" + GameplayScreen.startLives));
                PlayerData.saveProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fader = new GameTimer(2.0F);
        viewId = 601;
        instance = this;
        loadAssets();
        initLayout();
        createButtonAreas();
        startMusic();
        twitterButton = com.taltavik.engine.Sprite.createFromImageAt(745, GameManager.screenWidth * 0.5F, GameManager.screenHeight * 0.88F,
                new Sprite("/images/twitter.png"));
        gPlusButton = com.taltavik.engine.Sprite.createFromImageAt(746, GameManager.screenWidth * 0.58F, GameManager.screenHeight * 0.88F,
                new Sprite("/images/gPlus.png"));
        adPopup = new AdRewardPopup(GameManager.screenWidth * 0.34F, GameManager.screenHeight * 0.87F);
        // The popup shows as ready if at least one of the two video slots has downloaded, and as
        // unavailable only when neither has.
        if (!VideoAdStatus.isAdDownloaded("video1") && !VideoAdStatus.isAdDownloaded("video2")) {
            System.out.println("<<VMMAX_INT>>  adDownloadFailed: ");
            adPopup.setState(Constants.VIDEO_AD_UNAVAILABLE);
        } else {
            System.out.println("<<VMMAX_INT>>  adDownloadCompleted: ");
            adPopup.setState(Constants.VIDEO_AD_READY);
        }
        adPopup.update();
        // Both popups are created before resetNavigation, which registers their skeletons as focus
        // targets.
        storeButton = new StoreButton(GameManager.screenWidth * 0.64F, GameManager.screenHeight * 0.27F);
        resetNavigation();
    }

    /**
     * Drops the music reference without stopping the track, so the next startMusic builds a fresh
     * one. It also marks that the next menu should play its intro.
     */
    public static void onReturnFromGame() {
        returningFromGame = true;
        menuMusic = null;
    }

    /**
     * Puts every static field back to its first-launch state, including the instance pointer and
     * the exit request.
     */
    public static void resetStatics() {
        removeAdsSprite = null;
        menuMusic = null;
        returningFromGame = false;
        instance = null;
        exitRequested = false;
    }

    public static void openStorePage() {
        DialogManager.openUrl("market://details?id=APP_PACKAGE_ID");
    }

    /**
     * Does nothing while sound is off. An existing track that is not disposed is reused, so
     * calling this twice does not stack two tracks.
     */
    public static void startMusic() {
        if (GameMain.soundEnabled) {
            if (menuMusic == null || menuMusic.isDisposed()) {
                menuMusic = new SoundTrack(70, "/audio/menu.ogg", -1);
            }
            if (menuMusic != null) {
                menuMusic.play();
            }
        }
    }

    /**
     * Pauses but keeps the track, so resumeMusic can continue it.
     */
    public static void pauseMusic() {
        if (menuMusic != null) {
            menuMusic.pause();
        }
    }

    /**
     * Stops the track and drops it, so the next start builds a new one. The track is not disposed
     * here; releaseSounds does that.
     */
    public static void stopMusic() {
        if (menuMusic != null) {
            menuMusic.stop();
            menuMusic = null;
        }
    }

    /**
     * Continues the paused track if one exists; otherwise startMusic creates one. Does nothing
     * while sound is off.
     */
    public static void resumeMusic() {
        if (GameMain.soundEnabled) {
            if (menuMusic != null) {
                menuMusic.play();
            } else {
                startMusic();
            }
        }
    }

    /** Frees the menu music before gameplay (stopMusic may already have dropped it). */
    public static void releaseSounds() {
        // Disposes the track rather than just stopping it, then clears the reference so later
        // calls build a new one.
        if (menuMusic != null) {
            menuMusic.dispose();
            menuMusic = null;
        }
    }

    /**
     * Runs on the ViewChanger thread once gameplay has finished a level, with no live menu: the
     * next menu plays its intro, and the level select of the mode just played opens.
     */
    public static void onLevelComplete() {
        // The return flag must be set before switchView builds the next screen, whose initLayout
        // reads it.
        onReturnFromGame();
        GameMain.switchView(GameMain.currentLevelScreen.viewId);
    }

    /**
     * Rebuilds the focus list from scratch. Play is added first and is the only target passed
     * true. The more-menu sub-buttons are left out here; toggleMoreMenu adds them.
     */
    private void setupNavigation() {
        TargetSelector.clearTargets();
        // Keyboard-style focus is turned off when controller mode is on or a controller is
        // connected.
        if (GameManager.controllerMode || AppContext.instance.controllerManager.isControllerConnected()) {
            TargetSelector.disable();
        }
        TargetSelector.addTarget(playBounds, true);
        TargetSelector.addTarget(helpBounds, false);
        TargetSelector.addTarget(creditsBounds, false);
        TargetSelector.addSkeleton(storeButton.animation.spineRenderer.skeleton, false);
        TargetSelector.addTarget(exitBounds, false);
        TargetSelector.addTarget(extraBounds, false);
        TargetSelector.addTarget(moreBounds, false);
        TargetSelector.addTarget(fbBounds, false);
        // The remove-ads button only exists when ads are disabled, matching loadAssets and the
        // paint code.
        if (!GameMain.adsEnabled) {
            removeAdsPos.attachSprite(removeAdsSprite, true);
            TargetSelector.addTarget(removeAdsPos, false);
        }
        signInPos.attachSprite(signInImage, true);
        TargetSelector.addTarget(signInPos, false);
        achievementsPos.attachSprite(achievementsImage, false);
        TargetSelector.addTarget(achievementsPos, false);
        saveGamesPos.attachSprite(saveGamesImage, true);
        TargetSelector.addTarget(saveGamesPos, false);
        TargetSelector.addTarget(twitterButton, false);
        TargetSelector.addTarget(gPlusButton, false);
        TargetSelector.addSkeleton(adPopup.animation.spineRenderer.skeleton, false);
        // Looks through the store skeleton's colliders for the one named "shopBox" and moves it up
        // by 30 units.
        for (BoundingBoxCollider box : TargetSelector.colliders.get(storeButton.animation.spineRenderer.skeleton)) {
            if (box.toString().equals("shopBox")) {
                box.setOffsetY(-30.0F);
            }
        }
    }

    /**
     * All three skeletons use the same 0.4 scale, so the shared anchor set in initLayout lines
     * them up.
     */
    private void loadAssets() {
        backgroundSkel = new HudRenderer("skeletons/menu/background", "background", 0.4F, null);
        menuButtonsSkel = new HudRenderer("skeletons/menu/menuButtons", "menuButtons", 0.4F, null);
        moreButtonsSkel = new HudRenderer("skeletons/menu/moreButtons", "moreButtons", 0.4F, null);
        if (!GameMain.adsEnabled) {
            removeAdsSprite = new Sprite("/images/remove_ads.png");
        }
        signInImage = new Sprite("images/sign_in.png");
        signOutImage = new Sprite("images/sign_out.png");
        achievementsImage = new Sprite("images/achivments.png");
        saveGamesImage = new Sprite("images/save_games.png");
    }

    /**
     * The three skeletons are anchored at the horizontal centre and the top edge of the screen.
     * Their artwork supplies every position, and the ButtonArea percentages are measured to match
     * it.
     */
    public void initLayout() {
        backgroundSkel.skeleton.setX(GameManager.screenWidth / 2);
        backgroundSkel.skeleton.setY(GameManager.screenHeight);
        menuButtonsSkel.skeleton.setX(GameManager.screenWidth / 2);
        menuButtonsSkel.skeleton.setY(GameManager.screenHeight);
        moreButtonsSkel.skeleton.setX(GameManager.screenWidth / 2);
        moreButtonsSkel.skeleton.setY(GameManager.screenHeight);
        backgroundSkel.setAnimation("Menu", true);
        // When returning from gameplay the intro plays instead of the default menu, so menuReady
        // stays false until the intro completes.
        if (returningFromGame) {
            playIntro();
            returningFromGame = false;
        } else {
            showDefaultMenu();
        }
        signInPos = new Vector22(GameManager.screenWidth * 0.21F, GameManager.screenHeight * 0.025F);
        achievementsPos = new Vector22(GameManager.screenWidth * 0.75F + 20.0F, GameManager.screenHeight * 0.09F);
        // Save-games sits above the achievements button, offset by half its size. Example on a
        // 1000x500 screen with a 100x80 achievements image: achievementsPos is (770, 45) and
        // saveGamesPos is (720, 90).
        saveGamesPos = new Vector22(achievementsPos.x - achievementsImage.getWidth() / 2,
                achievementsPos.y + achievementsImage.getHeight() / 2 + 5.0F);
        initMoreButtons();
    }

    /**
     * Each area lists four corners as percentages of screen width and height. Example on a
     * 1000x500 screen: playBounds spans (40,150), (260,200), (250,247.5) and (55,233), a slanted
     * shape that follows the drawn button.
     */
    private void createButtonAreas() {
        playBounds = new ButtonArea(new Vector22(GameManager.screenWidth * 4 / 100,
                GameManager.screenHeight * 30 / 100),
                new Vector22(GameManager.screenWidth * 26 / 100, GameManager.screenHeight * 40 / 100),
                new Vector22(GameManager.screenWidth * 25 / 100,
                49.5F * GameManager.screenHeight / 100.0F),
                new Vector22(5.5F * GameManager.screenWidth / 100.0F,
                46.6F * GameManager.screenHeight / 100.0F));
        helpBounds = new ButtonArea(new Vector22(6.2F * GameManager.screenWidth / 100.0F,
                50.4F * GameManager.screenHeight / 100.0F),
                new Vector22(21.3F * GameManager.screenWidth / 100.0F,
                GameManager.screenHeight * 55 / 100),
                new Vector22(GameManager.screenWidth * 20.8F / 100.0F,
                GameManager.screenHeight * 62 / 100),
                new Vector22(7.2F * GameManager.screenWidth / 100.0F,
                58.7F * GameManager.screenHeight / 100.0F));
        creditsBounds = new ButtonArea(new Vector22(8.12F * GameManager.screenWidth / 100.0F,
                66.2F * GameManager.screenHeight / 100.0F),
                new Vector22(20.2F * GameManager.screenWidth / 100.0F,
                65.2F * GameManager.screenHeight / 100.0F),
                new Vector22(20.6F * GameManager.screenWidth / 100.0F,
                70.6F * GameManager.screenHeight / 100.0F),
                new Vector22(10.1F * GameManager.screenWidth / 100.0F,
                73.7F * GameManager.screenHeight / 100.0F));
        exitBounds = new ButtonArea(new Vector22(8.2F * GameManager.screenWidth / 100.0F,
                76.4F * GameManager.screenHeight / 100.0F),
                new Vector22(GameManager.screenWidth * 22 / 100,
                81.6F * GameManager.screenHeight / 100.0F),
                new Vector22(GameManager.screenWidth * 20 / 100, GameManager.screenHeight * 90 / 100),
                new Vector22(8.1F * GameManager.screenWidth / 100.0F,
                GameManager.screenHeight * 86 / 100));
        extraBounds = new ButtonArea(new Vector22(25.2F * GameManager.screenWidth / 100.0F,
                86.2F * GameManager.screenHeight / 100.0F),
                new Vector22(34.0F * GameManager.screenWidth / 100.0F,
                87.9F * GameManager.screenHeight / 100.0F),
                new Vector22(33.7F * GameManager.screenWidth / 100.0F,
                GameManager.screenHeight * 94.0F / 100.0F),
                new Vector22(26.1F * GameManager.screenWidth / 100.0F,
                GameManager.screenHeight * 93.3F / 100.0F));
        moreBounds = new ButtonArea(new Vector22(84.2F * GameManager.screenWidth / 100.0F,
                5.4F * GameManager.screenHeight / 100.0F),
                new Vector22(95.3F * GameManager.screenWidth / 100.0F,
                6.6F * GameManager.screenHeight / 100.0F),
                new Vector22(94.7F * GameManager.screenWidth / 100.0F,
                GameManager.screenHeight * 20.8F / 100.0F),
                new Vector22(85.6F * GameManager.screenWidth / 100.0F,
                21.8F * GameManager.screenHeight / 100.0F));
        fbBounds = new ButtonArea(new Vector22(85.3F * GameManager.screenWidth / 100.0F,
                78.1F * GameManager.screenHeight / 100.0F),
                new Vector22(96.3F * GameManager.screenWidth / 100.0F,
                79.3F * GameManager.screenHeight / 100.0F),
                new Vector22(96.0F * GameManager.screenWidth / 100.0F,
                93.0F * GameManager.screenHeight / 100.0F),
                new Vector22(86.1F * GameManager.screenWidth / 100.0F,
                94.7F * GameManager.screenHeight / 100.0F));
        // The remove-ads position is truncated to whole pixels and treated as the sprite's
        // top-left corner by isTouchInside and the paint code.
        removeAdsPos = new Vector22((int) (GameManager.screenWidth * 0.62F),
                (int) (GameManager.screenHeight * 0.83F));
        moreGamesBounds = new ButtonArea(new Vector22(GameManager.screenWidth * 86 / 100,
                26.2F * GameManager.screenHeight / 100.0F),
                new Vector22(GameManager.screenWidth * 94.1F / 100.0F,
                27.7F * GameManager.screenHeight / 100.0F),
                new Vector22(GameManager.screenWidth * 93.3F / 100.0F,
                36.6F * GameManager.screenHeight / 100.0F),
                new Vector22(88.8F * GameManager.screenWidth / 100.0F,
                36.8F * GameManager.screenHeight / 100.0F));
        feedbackBounds = new ButtonArea(new Vector22(86.7F * GameManager.screenWidth / 100.0F,
                41.6F * GameManager.screenHeight / 100.0F),
                new Vector22(GameManager.screenWidth * 94.0F / 100.0F,
                43.5F * GameManager.screenHeight / 100.0F),
                new Vector22(93.5F * GameManager.screenWidth / 100.0F,
                52.7F * GameManager.screenHeight / 100.0F),
                new Vector22(86.8F * GameManager.screenWidth / 100.0F,
                53.75F * GameManager.screenHeight / 100.0F));
        soundBounds = new ButtonArea(new Vector22(86.6F * GameManager.screenWidth / 100.0F,
                57.5F * GameManager.screenHeight / 100.0F),
                new Vector22(GameManager.screenWidth * 94.1F / 100.0F,
                59.7F * GameManager.screenHeight / 100.0F),
                new Vector22(GameManager.screenWidth * 94.0F / 100.0F,
                68.7F * GameManager.screenHeight / 100.0F),
                new Vector22(87.1F * GameManager.screenWidth / 100.0F,
                69.3F * GameManager.screenHeight / 100.0F));
    }

    /**
     * The only place menuReady becomes true, so every path to an interactive menu passes through
     * here.
     */
    private void showDefaultMenu() {
        menuReady = true;
        menuButtonsSkel.setAnimation("default", true);
    }

    /**
     * "start" plays once; updateMenuButtons then moves it to the looping "start2", which waits for
     * a tap.
     */
    private void playIntro() {
        menuButtonsSkel.setAnimation("start", false);
    }

    private void initMoreButtons() {
        moreButtonsSkel.setAnimation("default", false);
    }

    /**
     * Each frame, the more-panel actions run first, then the animations advance, then any pending
     * store switch, so a store request seen this frame switches view on the same frame.
     */
    @Override
    public void update() {
        if (exitRequested) {
            exitGame();
        } else {
            updateMoreButtons();
            backgroundSkel.update();
            adPopup.update();
            storeButton.update();
            updateMenuButtons();
            if (openStorePending) {
                GameMain.switchView(612);
                openStorePending = false;
            }
        }
    }

    public void resetNavigation() {
        setupNavigation();
    }

    /**
     * A state machine keyed on the current button animation. For each press animation, a true
     * result from update is treated as the end of the animation and triggers its follow-up, so
     * actions wait for the press animation to finish.
     */
    private void updateMenuButtons() {
        showLockedMessageIfNeeded();
        if (pendingAdTap) {
            pendingAdTap = false;
            GameMain.showRewardVideo(adPopup);
        }
        if (menuButtonsSkel.currentAnimation.equals("start")) {
            if (menuButtonsSkel.update()) {
                // The intro continues into the looping "start2", which waits for the tap that
                // pointerPressed turns into "start3".
                menuButtonsSkel.setAnimation("start2", true);
            }
        } else if (menuButtonsSkel.currentAnimation.equals("start3")) {
            if (menuButtonsSkel.update()) {
                showDefaultMenu();
            }
        } else if (menuButtonsSkel.currentAnimation.equals("play")) {
            if (menuButtonsSkel.update()) {
                GameMain.switchView(615);
            }
        } else if (menuButtonsSkel.currentAnimation.equals("scores")) {
            if (menuButtonsSkel.update()) {
                GameMain.switchView(603);
            }
        } else if (menuButtonsSkel.currentAnimation.equals("help")) {
            if (menuButtonsSkel.update()) {
                // Help opens one of two views depending on whether the controller manager is
                // active.
                if (AppContext.instance.controllerManager.isActive()) {
                    GameMain.switchView(616);
                } else {
                    GameMain.switchView(604);
                }
            }
        } else if (menuButtonsSkel.currentAnimation.equals("credits")) {
            if (menuButtonsSkel.update()) {
                GameMain.switchView(605);
            }
        } else if (menuButtonsSkel.currentAnimation.equals("back")) {
            if (menuButtonsSkel.update()) {
                showDefaultMenu();
            }
        } else if (menuButtonsSkel.currentAnimation.equals("exit")) {
            if (menuButtonsSkel.update()) {
                updateExit();
            }
        } else {
            menuButtonsSkel.update();
        }
    }

    private void showLockedMessageIfNeeded() {
        if (showLockedMessage) {
            DialogManager.show("Locked", "Please complete upto level 5 in story mode to play survival.");
            showLockedMessage = false;
        }
    }

    /**
     * The end ad is preferred when one is available and not skipped. endAdShowing then keeps
     * resume from restarting the music while the ad is up.
     */
    private void updateExit() {
        if (exitPending) {
            exitPending = false;
            if (AdManager.isAdAvailable("end") && !GameMain.skipEndAd) {
                GameMain.endAdShowing = true;
                AdManager.showAd("end");
            } else {
                showExitDialog();
            }
        }
        exitFrames++;
        if (exitTimerActive && exitFrames > 43) {
            menuButtonsSkel.setAnimation("exit", false);
            exitTimerActive = false;
        }
    }

    /**
     * Button 0 is "Yes" and exits the app; any other answer goes back to the default menu.
     */
    public void showExitDialog() {
        // Dialog id 107 is answered in handleUserSelection
        DialogManager.show(107, "Exit", "Do you want to quit?", new String[]{"Yes", "No"});
    }

    /**
     * Stops the music before the app exits.
     */
    private void exitGame() {
        stopMusic();
        DialogManager.exitApp();
    }

    // Runs the action of a "more" sub-button once its press animation has finished
    private void updateMoreButtons() {
        // Three groups of press animations each carry their own action. Any other animation is
        // only advanced. Clearing moreActionPending after an action lets the next sub-button press
        // through.
        if (!moreButtonsSkel.currentAnimation.equals("feedbackSoundon") && !moreButtonsSkel.currentAnimation.equals("feedbackSoundoff")) {
            if (!moreButtonsSkel.currentAnimation.equals("moregamesSoundon") && !moreButtonsSkel.currentAnimation.equals("moregamesSoundoff")) {
                if (!moreButtonsSkel.currentAnimation.equals("facebook-moreclosed") && !moreButtonsSkel.currentAnimation.equals("facebook-moreopened-soundon")
                        && !moreButtonsSkel.currentAnimation.equals("facebook-moreopened-soundoff")) {
                    moreButtonsSkel.update();
                } else if (moreButtonsSkel.update()) {
                    if (GameMain.webLinksMode) {
                        DialogManager.openUrl("http://facebook.example/studio");
                    } else {
                        SocialLinks.openFacebook();
                    }
                    moreActionPending = false;
                }
            } else if (moreButtonsSkel.update()) {
                // A leading '&' is removed from the device query string before appending it.
                // Example: "&a=1&b=2" becomes "a=1&b=2".
                String query = QueryUtils.toQueryString(QueryUtils.getDeviceParams(false));
                DialogManager.openUrl("http://www.microsoft.com/moreapps.php?"
                        + (query.startsWith("&") ? query.substring(1) : query));
                moreActionPending = false;
            }
        } else if (moreButtonsSkel.update()) {
            DialogManager.openFeedback();
            moreActionPending = false;
        }
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        // Drawing order sets the layering: a black background, then the background skeleton, then
        // the main buttons. Secondary buttons and the fruit HUD are drawn on top only once the
        // menu is ready.
        Sprite.fillRect(batch, 0.0F, 0.0F, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0,
                255);
        if (backgroundSkel != null) {
            HudRenderer.draw(batch, backgroundSkel.skeleton);
        }
        if (menuButtonsSkel != null) {
            HudRenderer.draw(batch, menuButtonsSkel.skeleton);
        }
        if (GameMain.showPromo && StoreManager.getCurrentLevel(41) == -1) {
            promoSprite.draw(batch);
        }
        if (menuReady) {
            // In minimal mode a single overlay button replaces the more panel, account buttons and
            // social buttons.
            if (GameMain.minimalMenu) {
                overlayButton.draw(batch);
            } else {
                if (moreButtonsSkel != null) {
                    HudRenderer.draw(batch, moreButtonsSkel.skeleton);
                }
                paintAccountButtons(batch);
                paintAchievementsButton(batch);
                if (twitterButton != null) {
                    twitterButton.draw(batch);
                }
                if (gPlusButton != null) {
                    gPlusButton.draw(batch);
                }
            }
            if (storeButton != null) {
                storeButton.paint(batch);
            }
            if (!GameMain.hideVideoAdButton && adPopup != null) {
                adPopup.paint(batch);
            }
            HealthShop.drawFruitHudScaled(batch, CharacterSelectScreen2.font, CharacterSelectScreen2.bananaImage, 0.8F, 1.3F);
        }
        // While the store loads, the background is drawn again over everything and the text is
        // centred. Example: a 1000-wide screen and 200-wide text give x = 400.
        if (loadingStore) {
            HudRenderer.draw(batch, backgroundSkel.skeleton);
            GameMain.gameplayFont.drawString("Loading Store...", batch, GameManager.screenWidth / 2 - GameMain.gameplayFont.getStringWidth("Loading Store...") / 2,
                    GameManager.screenHeight / 2, 255, 255, 255, 255, 1.4F);
        }
    }

    /**
     * Hidden in web-links mode. The sign-in and sign-out images share one spot, so the button
     * follows the current sign-in state.
     */
    private void paintAccountButtons(PolygonSpriteBatch batch) {
        if (!GameMain.webLinksMode) {
            if (GpgsManager.isSignedIn()) {
                Sprite.drawImage(batch, signOutImage, (int) signInPos.x, (int) signInPos.y);
            } else {
                Sprite.drawImage(batch, signInImage, (int) signInPos.x, (int) signInPos.y);
            }
            Sprite.drawImage(batch, saveGamesImage, (int) saveGamesPos.x, (int) saveGamesPos.y);
        }
    }

    private void paintAchievementsButton(PolygonSpriteBatch batch) {
        if (!GameMain.webLinksMode) {
            if (!hideAchievements && achievementsImage != null) {
                // Unlike the sign-in and save-games images, this one is centred on its position.
                // The hit test in pointerPressed uses the same centred box.
                Sprite.drawImage(batch, achievementsImage, (int) achievementsPos.x - achievementsImage.getWidth() / 2, (int) achievementsPos.y - achievementsImage.getHeight() / 2);
            }
            if (!GameMain.adsEnabled) {
                Sprite.drawImage(batch, removeAdsSprite, removeAdsPos.x, removeAdsPos.y);
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, float alpha) {}

    /**
     * The flag is set from a background thread after a 50 ms sleep, and update on the screen's own
     * thread does the view switch. This leaves a few frames for the "Loading Store..." text to
     * draw first.
     */
    public void openStoreDelayed() {
        new Thread() {
            @Override
            public void run() {
                DialogManager.sleep(50);
                MenuScreen.this.openStorePending = true;
            }
        }.start();
    }

    @Override
    public void keyPressed(int keyCode) {}

    @Override
    public void keyReleased(int keyCode) {}

    /**
     * A rectangle test with the position as the top-left corner, grown by margin on every side.
     * Example: position (600, 400), a 100x50 sprite and margin 0.1 accept x from 599.9 to 700.1,
     * both ends excluded.
     */
    public boolean isTouchInside(int x, int y, Vector22 position, Sprite sprite, float margin) {
        return x > position.x - margin && x < position.x + sprite.getWidth() + margin && y > position.y - margin && y < position.y + sprite.getHeight() + margin;
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // Every touch is ignored while the store is loading.
        if (!loadingStore) {
            // A tap on the ad popup's attachments takes precedence over all other buttons. The
            // video itself starts from the next update through pendingAdTap.
            if (menuReady && TrigMath.getAttachmentNameAt(x, y, adPopup.animation.spineRenderer) != null) {
                if (!GameMain.hideVideoAdButton) {
                    // When the popup is not in its unavailable state and either video slot is not
                    // ready, a load of "video1" is requested.
                    if (adPopup.animation.currentAnimation != Constants.VIDEO_AD_UNAVAILABLE && (!VideoAdStatus.isAdReady("video1") || !VideoAdStatus.isAdReady("video2"))) {
                        AdManager.loadAd("video1");
                    }
                    GameMain.playClick();
                    pendingAdTap = true;
                    adPopup.update();
                }
            } else {
                Vector22 touchPoint = new Vector22(x, y);
                // In minimal mode only the overlay button reacts, and it toggles sound.
                if (GameMain.minimalMenu) {
                    if (menuReady && overlayButton.containsPoint(x, y)) {
                        GameMain.playClick();
                        toggleSound();
                    }
                } else {
                    // A separate if, not part of the chain below, so the same touch can also match
                    // a social or account button.
                    if (!GameMain.adsEnabled && menuReady && isTouchInside(x, y, removeAdsPos, removeAdsSprite, 0.1F)) {
                        PlatformService.purchaseProduct("remove_ads", "");
                    }
                    // Only the first matching button in this chain reacts. Web-links mode opens
                    // plain links instead of the social SDK calls.
                    if (menuReady && twitterButton.containsPoint(x, y)) {
                        GameMain.playClick();
                        if (GameMain.webLinksMode) {
                            DialogManager.openUrl("https://twitter.example/studio");
                        } else {
                            SocialLinks.openTwitter();
                        }
                    } else if (menuReady && gPlusButton.containsPoint(x, y)) {
                        GameMain.playClick();
                        if (GameMain.webLinksMode) {
                            DialogManager.openUrl("https://plus.example/studio");
                        } else {
                            SocialLinks.openGooglePlus();
                        }
                    } else if (!GameMain.webLinksMode && x > signInPos.x && x < signInPos.x + signInImage.getWidth() && y > signInPos.y && y < signInPos.y + signInImage.getHeight()) {
                        GameMain.playClick();
                        // The choice is stored under "shouldConnectGPGS". Sign-out runs
                        // immediately; sign-in runs on a new thread, and any error it throws is
                        // only printed.
                        if (GpgsManager.isSignedIn()) {
                            GpgsManager.signOut();
                            Storage.save("shouldConnectGPGS", "false");
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Storage.save("shouldConnectGPGS", "true");
                                        GpgsManager.signIn();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    } else if (!GameMain.webLinksMode && !hideAchievements && x > achievementsPos.x - achievementsImage.getWidth() / 2 && x < achievementsPos.x + achievementsImage.getWidth() / 2
                            && y > achievementsPos.y - achievementsImage.getHeight() / 2 && y < achievementsPos.y + achievementsImage.getHeight() / 2) {
                        GameMain.playClick();
                        GpgsManager.showAchievements();
                    } else if (!GameMain.webLinksMode && x > saveGamesPos.x && x < saveGamesPos.x + saveGamesImage.getWidth() && y > saveGamesPos.y && y < saveGamesPos.y + saveGamesImage.getHeight()) {
                        Log.print("pointer Pressed ");
                        GameMain.playClick();
                        SavedGames.showSavedGames();
                    }
                }
                // During the intro loop, a tap anywhere continues into "start3" and no button
                // reacts.
                if (menuButtonsSkel.currentAnimation.equals("start2")) {
                    GameMain.playClick();
                    menuButtonsSkel.setAnimation("start3", false);
                } else if (menuReady) {
                    // The four left-hand areas only react while a resting animation is showing, so
                    // taps during a press animation cannot start a second action.
                    if (menuButtonsSkel.currentAnimation.equals("default")) {
                        if (Vector22.isInside(touchPoint, playBounds)) {
                            menuButtonsSkel.setAnimation("play", false);
                            GameMain.playClick();
                        } else if (Vector22.isInside(touchPoint, helpBounds)) {
                            TargetSelector.clearTargets();
                            menuButtonsSkel.setAnimation("help", false);
                            GameMain.playClick();
                        } else if (Vector22.isInside(touchPoint, creditsBounds)) {
                            TargetSelector.clearTargets();
                            menuButtonsSkel.setAnimation("credits", false);
                            GameMain.playClick();
                        } else if (Vector22.isInside(touchPoint, exitBounds)) {
                            // Exit and extra return at once, so the same touch is not also checked
                            // against the more panel.
                            onExitPressed();
                            return;
                        } else if (Vector22.isInside(touchPoint, extraBounds)) {
                            GameMain.playClick();
                            GameMain.switchView(618);
                            return;
                        }
                    } else if (menuButtonsSkel.currentAnimation.equals("defaultPlayMenu")) {
                        if (Vector22.isInside(touchPoint, playBounds)) {
                            menuButtonsSkel.setAnimation("story", false);
                            GameMain.playClick();
                        } else if (Vector22.isInside(touchPoint, helpBounds)) {
                            // Survival needs at least 5 unlocked levels. Otherwise only the
                            // locked-message flag is set; it plays no click or animation.
                            if (GameMain.unlockedLevels >= 5) {
                                menuButtonsSkel.setAnimation("survival", false);
                                GameMain.playClick();
                            } else {
                                showLockedMessage = true;
                            }
                        } else if (Vector22.isInside(touchPoint, creditsBounds)) {
                            menuButtonsSkel.setAnimation("help", false);
                            GameMain.playClick();
                        } else if (Vector22.isInside(touchPoint, exitBounds)) {
                            menuButtonsSkel.setAnimation("back", false);
                            GameMain.playClick();
                        }
                    }
                    // More-panel sub-buttons are hit-tested only while isMoreMenuOpen reports the
                    // panel open. The social area is checked whether the panel is open or not.
                    // moreActionPending stops a second press before the first action has run.
                    if (Vector22.isInside(touchPoint, moreBounds)) {
                        GameMain.playClick();
                        toggleMoreMenu();
                    } else if (isMoreMenuOpen() && Vector22.isInside(touchPoint, moreGamesBounds)) {
                        if (!moreActionPending) {
                            GameMain.playClick();
                            Log.print("More Games");
                            onMoreGamesPressed();
                            moreActionPending = true;
                        }
                    } else if (isMoreMenuOpen() && Vector22.isInside(touchPoint, feedbackBounds)) {
                        if (!moreActionPending) {
                            GameMain.playClick();
                            Log.print("Feedback");
                            onFeedbackPressed();
                            moreActionPending = true;
                        }
                    } else if (isMoreMenuOpen() && Vector22.isInside(touchPoint, soundBounds)) {
                        GameMain.playClick();
                        Log.print("sound");
                        toggleSound();
                    } else if (Vector22.isInside(touchPoint, fbBounds) && !moreActionPending) {
                        GameMain.playClick();
                        Log.print("FB");
                        onFacebookPressed();
                        moreActionPending = true;
                    }
                }
            }
        }
    }

    /**
     * Shared by the exit button and the back key. updateExit shows the ad or dialog after the exit
     * animation ends.
     */
    private void onExitPressed() {
        menuButtonsSkel.setAnimation("exit", false);
        GameMain.playClick();
        exitPending = true;
    }

    /**
     * Picks the press animation that matches the panel's current look. The two opened variants
     * appear in isMoreMenuOpen's list, so the panel counts as open during the press;
     * "facebook-moreclosed" does not.
     */
    private void onFacebookPressed() {
        if (!isMoreMenuOpen()) {
            moreButtonsSkel.setAnimation("facebook-moreclosed", false);
        } else if (GameMain.soundEnabled && isMoreMenuOpen()) {
            moreButtonsSkel.setAnimation("facebook-moreopened-soundon", false);
        } else if (!GameMain.soundEnabled && isMoreMenuOpen()) {
            moreButtonsSkel.setAnimation("facebook-moreopened-soundoff", false);
        }
    }

    /**
     * Flips the global sound setting and follows it with the music. The sound animations appear in
     * isMoreMenuOpen's list, so the panel stays open.
     */
    private void toggleSound() {
        GameMain.soundEnabled = !GameMain.soundEnabled;
        if (GameMain.soundEnabled) {
            moreButtonsSkel.setAnimation("soundoff", false);
            resumeMusic();
        } else {
            moreButtonsSkel.setAnimation("soundon", false);
            pauseMusic();
        }
    }

    private void onFeedbackPressed() {
        if (GameMain.soundEnabled) {
            moreButtonsSkel.setAnimation("feedbackSoundon", false);
        } else {
            moreButtonsSkel.setAnimation("feedbackSoundoff", false);
        }
    }

    private void onMoreGamesPressed() {
        if (GameMain.soundEnabled) {
            moreButtonsSkel.setAnimation("moregamesSoundon", false);
        } else {
            moreButtonsSkel.setAnimation("moregamesSoundoff", false);
        }
    }

    /**
     * Four variants from open/closed crossed with sound on/off. The sub-buttons join or leave the
     * focus list in step, so controller focus only reaches them while the panel is open.
     */
    private void toggleMoreMenu() {
        if (GameMain.soundEnabled) {
            if (isMoreMenuOpen()) {
                moreButtonsSkel.setAnimation("more-close-soundon", false);
                removeMoreButtonsFromNavigation();
            } else {
                moreButtonsSkel.setAnimation("more-open-soundon", false);
                addMoreButtonsToNavigation();
            }
        } else if (isMoreMenuOpen()) {
            moreButtonsSkel.setAnimation("more-close-soundoff", false);
            removeMoreButtonsFromNavigation();
        } else {
            moreButtonsSkel.setAnimation("more-open-soundoff", false);
            addMoreButtonsToNavigation();
        }
    }

    private void addMoreButtonsToNavigation() {
        TargetSelector.addTarget(moreGamesBounds, false);
        TargetSelector.addTarget(feedbackBounds, false);
        TargetSelector.addTarget(soundBounds, false);
    }

    private void removeMoreButtonsFromNavigation() {
        TargetSelector.removeTarget(moreGamesBounds);
        TargetSelector.removeTarget(feedbackBounds);
        TargetSelector.removeTarget(soundBounds);
    }

    /**
     * The open state is derived only from the current panel animation name; there is no separate
     * flag. Close animations, "default" and "facebook-moreclosed" all count as closed, and a null
     * skeleton or animation counts as closed.
     */
    private boolean isMoreMenuOpen() {
        return moreButtonsSkel != null && moreButtonsSkel.currentAnimation != null && (moreButtonsSkel.currentAnimation.equals("more-open-soundon") || moreButtonsSkel.currentAnimation.equals("more-open-soundoff")
                || moreButtonsSkel.currentAnimation.equals("facebook-moreopened-soundon") || moreButtonsSkel.currentAnimation.equals("facebook-moreopened-soundoff")
                || moreButtonsSkel.currentAnimation.equals("soundon") || moreButtonsSkel.currentAnimation.equals("soundoff") || moreButtonsSkel.currentAnimation.equals("moregamesSoundon")
                || moreButtonsSkel.currentAnimation.equals("moregamesSoundoff") || moreButtonsSkel.currentAnimation.equals("feedbackSoundon") || moreButtonsSkel.currentAnimation.equals("feedbackSoundoff"));
    }

    /**
     * The store acts on release rather than press. Setting loadingStore blocks all further presses
     * until the view switches.
     */
    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        if (menuReady && TrigMath.getAttachmentNameAt(x, y, storeButton.animation.spineRenderer) != null) {
            GameMain.playClick();
            loadingStore = true;
            openStoreDelayed();
        }
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {}

    @Override
    public void onBackKey() {
        // The back key only starts the exit flow from the resting default menu; in any other state
        // it is ignored.
        if (menuButtonsSkel.currentAnimation.equals("default")) {
            onExitPressed();
        }
    }

    @Override
    public void handleUserSelection(int buttonIndex, int dialogId) {
        // Dialog 107 is the exit prompt. The other branches key off dialogAction and reset it to
        // -999 before completing a purchase, so each confirmation fires at most once.
        if (dialogId == 107) {
            if (buttonIndex == 0) {
                exitGame();
            } else {
                showDefaultMenu();
            }
        } else if (dialogAction == 4) {
            dialogAction = -999;
            if (buttonIndex == 0) {
                StoreManager.completePurchase(40, null);
            }
        } else if (dialogAction == 5) {
            dialogAction = -999;
            if (buttonIndex == 0) {
                StoreManager.completePurchase(41, null);
            }
        }
    }

    @Override
    public void handleSwipe(int buttonIndex, int dialogId) {}

    @Override
    public void pause() {
        pauseMusic();
    }

    /**
     * Music stays paused while the end ad set up by updateExit is showing.
     */
    @Override
    public void resume() {
        if (!GameMain.endAdShowing) {
            resumeMusic();
        }
    }

    /**
     * Assets are handed to ResourceManager before the skeletons are disposed. Every reference is
     * then set to null, including the static remove-ads sprite, so the next MenuScreen loads its
     * own copy. Focus targets and controller state are cleared for the next screen.
     */
    @Override
    public void dispose() {
        instance = null;
        ResourceManager.release(backgroundSkel);
        ResourceManager.release(menuButtonsSkel);
        ResourceManager.release(moreButtonsSkel);
        ResourceManager.release(removeAdsSprite);
        ResourceManager.release(saveGamesImage);
        ResourceManager.release(signInImage);
        ResourceManager.release(signOutImage);
        ResourceManager.release(achievementsImage);
        removeAdsSprite = null;
        saveGamesImage = null;
        signInImage = null;
        signOutImage = null;
        achievementsImage = null;
        playBounds = null;
        helpBounds = null;
        creditsBounds = null;
        exitBounds = null;
        extraBounds = null;
        moreBounds = null;
        fbBounds = null;
        moreGamesBounds = null;
        feedbackBounds = null;
        soundBounds = null;
        if (twitterButton != null) {
            twitterButton.dispose();
            twitterButton = null;
        }
        if (gPlusButton != null) {
            gPlusButton.dispose();
            gPlusButton = null;
        }
        if (backgroundSkel != null) {
            backgroundSkel.dispose();
        }
        backgroundSkel = null;
        if (menuButtonsSkel != null) {
            menuButtonsSkel.dispose();
        }
        menuButtonsSkel = null;
        if (moreButtonsSkel != null) {
            moreButtonsSkel.dispose();
        }
        moreButtonsSkel = null;
        if (adPopup != null && adPopup.animation != null) {
            adPopup.animation.dispose();
        }
        adPopup = null;
        achievementsPos = null;
        signInPos = null;
        saveGamesPos = null;
        if (storeButton != null && storeButton.animation != null) {
            storeButton.animation.dispose();
        }
        storeButton = null;
        AppContext.instance.controllerManager.reset();
        TargetSelector.clearTargets();
    }

    /**
     * A message for either video slot marks the popup ready.
     */
    @Override
    public void onMessage(String adKey) {
        if (adKey.equalsIgnoreCase("video1") || adKey.equalsIgnoreCase("video2")) {
            adPopup.setState(Constants.VIDEO_AD_READY);
        }
    }

    /**
     * A status for either slot marks the popup unavailable, but only if it is not already ready,
     * so a ready popup is never downgraded here.
     */
    @Override
    public void onStatus(String adKey) {
        if ((adKey.equalsIgnoreCase("video1") || adKey.equalsIgnoreCase("video2")) && adPopup.animation.currentAnimation != Constants.VIDEO_AD_READY) {
            adPopup.setState(Constants.VIDEO_AD_UNAVAILABLE);
        }
    }

    /**
     * Returns 0 once the menu accepts input and -1 while the intro is still running.
     */
    public int getFocusState() {
        return menuReady ? 0 : -1;
    }
}
