/*
 * Holds the game's global state in static fields and drives start-up, view switching, saved
 * progress, in-app product caching and ad callbacks. startGame runs once at launch: it boots the
 * engine, registers a GameMain instance as the ad listener, sets the ad mode, loads stored data
 * through initSystems and the sound and star helpers, starts the Play Games connection and opens
 * SplashScreen. Screens change through switchView, which disposes the current screen and may put
 * an ad in front of openView; when an ad is shown instead, onAdReturn finishes the change using
 * lastViewId. The reward video, Play Games and product refresh helpers do their work on their own
 * threads, which read and write the same static fields and GameplayScreen.instance.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.ads.AdController;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.Bootstrap;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Vector22;
import com.taltavik.engine.ViewChanger;
import com.taltavik.engine.OverlayManager;
import com.taltavik.platform.GameConfig;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Log;
import com.taltavik.platform.MusicManager;
import com.taltavik.platform.PlatformSupport;
import com.taltavik.platform.Storage;
import com.taltavik.platform.SoundEffect;
import com.taltavik.riextensions.admanager.AdEventListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.iap.IAPManager;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.playgames.PlayGamesServices;
import com.taltavik.riextensions.utilities.EventData;
import com.taltavik.screens.CharacterSelectScreen1;
import com.taltavik.characterselect.CharacterSelectScreen2;

import java.io.IOException;

public class GameMain implements AdEventListener
{
    static boolean initialized = false;
    public static boolean adsEnabled = false;
    public static boolean soundEnabled;
    public static String topName;
    public static float topScore;
    public static int unlockedLevels;
    public static int unlockedLevelsXmas;
    public static int unlockedLevelsAux;
    public static GameFont gameplayFont;
    public static GameFont secondaryFont;
    public static boolean needsRestart;
    private static SoundEffect clickSound;
    private static SoundEffect insufficientSound;
    public static int currentLevel;
    public static GameMenuBase currentLevelScreen;
    public static boolean levelComplete;
    public static int maxLevels;
    public static boolean loadingLevel;
    public static boolean adFree;
    public static boolean gameOver;
    public static boolean inGameplay;
    public static boolean iapInProgress;
    public static boolean iapReady;
    /**
     * View id remembered by switchView and openView; onAdReturn reopens it when an ad took the
     * place of the view change. -1 means no view has been requested yet.
     */
    private static int lastViewId;
    public static boolean showingMiddle;
    /**
     * Cleared by every openView call and set again only for view 615.
     */
    public static boolean transitioning;
    /**
     * At most one product refresh thread runs at a time: registerIapProducts starts a new one only
     * when this is null or finished.
     */
    static Thread iapRefreshThread;
    public static boolean gpgsConnecting;
    /**
     * Set by onAdShown and cleared by onAdReturn, grantVideoReward and onVideoDismissed.
     */
    public static boolean adShowing;
    // Menu options: end-ad skip, end ad on screen, links opened in the browser, promo, minimal menu, no video button
    public static boolean skipEndAd, endAdShowing, webLinksMode, showPromo, minimalMenu, hideVideoAdButton;
    /**
     * Saved values per level for episodes 1, 2 and 3, sized by initLevelStars and filled from
     * storage by loadLevelStars.
     */
    public static int[] levelStars1;
    public static int[] levelStars2;
    public static int[] levelStars3;
    
    /**
     * Resets only the sound, completion, session and level-count values; resetState clears the
     * rest of the static state.
     */
    public static void resetGameState() {
        GameMain.soundEnabled = true;
        GameMain.levelComplete = false;
        GameplayScreen.sessionCounter = 0;
        GameplayScreen.sessionFlag = false;
        GameMain.maxLevels = 50;
    }
    
    /**
     * The order matters: settings are loaded before the ad mode is chosen, and initSystems runs
     * before the level stars, fonts and splash screen so stored progress is in place when the
     * first screen is built.
     */
    public static void startGame() {
        Log.print("start game");
        Bootstrap.initialize();
        AdController.setListener(new GameMain());
        GameMain.adsEnabled = PlatformSupport.adsAvailable();
        Constants.loadSettings();
        GameMain.iapInProgress = false;
        GameMain.iapReady = false;
        // In this branch adFree is forced on, lives go to 10 and shop and menu costs are rescaled
        // before the ad mode below is chosen.
        if (GameMain.inGameplay) {
            GameMain.adFree = true;
            Constants.STORY_LIVES = 10;
            HealthShop.scalePrices();
            GameMenuBase.scaleCosts();
        }
        if (GameMain.adFree) {
            GameMain.adsEnabled = true;
        }
        // The ad manager is switched on or off once here from adsEnabled, after the adFree
        // override above.
        if (!GameMain.adsEnabled) {
            AdManager.disableAds();
        }
        else {
            AdManager.enableAds();
        }
        PlayerData.loadSkin();
        // Requests the native, start and first video slots up front so switchView and
        // showRewardVideo can find them ready later.
        AdController.showAd("nativeAd1");
        AdController.showAd("start");
        AdController.showAd("video1");
        CharacterSelectScreen2.loadStaticAssets();
        initSystems();
        initClickSound();
        initInsufficientSound();
        initLevelStars();
        // A missing or unreadable font file is only logged; gameplayFont then keeps its earlier
        // value, which is null on a first start.
        try {
            GameMain.gameplayFont = new GameFont("fonts/gameplay/fonts");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        Log.logLevel = 135;
        connectGpgs();
        // Assigning currentCanvas directly skips switchView, since there is no previous screen to
        // dispose.
        GameManager.currentCanvas = new SplashScreen();
    }
    /**
     * One entry per level, at five levels per world: 55 entries cover 11 worlds in episode 1, 25
     * cover 5 in episode 2, and 20 cover 4 in episode 3.
     */
    public static void initLevelStars() {
        levelStars1 = new int[55];
        levelStars2 = new int[25];
        levelStars3 = new int[20];
        // Arrays are created before loading, so parseStars always has a target even when nothing
        // is stored.
        loadLevelStars();
    }
    public static void loadLevelStars() {
        parseStars(Storage.get(Constants.STARS_KEY_1), levelStars1);
        parseStars(Storage.get(Constants.STARS_KEY_2), levelStars2);
        parseStars(Storage.get(Constants.STARS_KEY_3), levelStars3);
    }
    /**
     * episode must be 1, 2 or 3, because saveStars is called with the chosen array and key.
     */
    public static void saveLevelStars(final int world, final int level, final int episode) {
        int[] stars = null;
        String key = null;
        Log.print("saveLevelComplete");
        if (episode == 1) {
            stars = levelStars1;
            key = Constants.STARS_KEY_1;
        }
        else if (episode == 2) {
            stars = levelStars2;
            key = Constants.STARS_KEY_2;
        }
        else if (episode == 3) {
            stars = levelStars3;
            key = Constants.STARS_KEY_3;
        }
        if (stars != null) {
            // The slot is (world - 1) * 5 + (level - 1). For example, world 3 level 2 gives slot
            // 11. The world and level must keep the slot inside the episode's array.
            stars[(world - 1) * 5 + (level - 1)] = world;
        }
        // For an episode other than 1, 2 or 3, stars and key stay null and reach saveStars as
        // null.
        saveStars(stars, key);
    }
    /**
     * Writes one base-36 character per entry, so {3, 0, 2} becomes "302" and world 10 or 11 is
     * "a" or "b". parseStars reads single characters back, so entries must stay within 0..35.
     */
    public static void saveStars(final int[] stars, final String key) {
        // Entries are concatenated in order, so the string length equals the array length: 55, 25
        // or 20 characters.
        String stateStr = "";
        for (int i = 0; i < stars.length; ++i) {
            stateStr = stateStr + Integer.toString(stars[i], Character.MAX_RADIX);
        }
        Storage.save(key, stateStr);
    }
    /**
     * Nothing stored (null or empty) leaves the array as it is, so freshly created arrays keep all
     * zeros.
     */
    public static void parseStars(String stateStr, final int[] stars) {
        if (stateStr == null || stateStr.equals("")) {
            return;
        }
        // A saved string of a different length is cut to the array length; for a longer one the
        // extra characters are dropped.
        if (stateStr.length() != stars.length) {
            stateStr = stateStr.substring(0, stars.length);
        }
        for (int i = 0; i < stateStr.length(); ++i) {
            // Each character must be a base-36 digit, otherwise parseInt throws.
            stars[i] = Integer.parseInt("" + stateStr.charAt(i), Character.MAX_RADIX);
        }
    }
    
    /**
     * Restores the static fields to their start values; unlike resetGameState, it also sets
     * adsEnabled and adFree to false and drops the sound references so playClick and
     * playInsufficient rebuild them on next use.
     */
    public static void resetState() {
        GameMain.adsEnabled = false;
        GameMain.soundEnabled = true;
        GameMain.topName = "";
        GameMain.topScore = 0.0f;
        GameMain.unlockedLevels = 0;
        GameMain.unlockedLevelsXmas = 0;
        GameMain.unlockedLevelsAux = 0;
        try {
            GameMain.gameplayFont = new GameFont("fonts/gameplay/fonts");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        GameMain.secondaryFont = null;
        GameMain.needsRestart = false;
        GameMain.clickSound = null;
        GameMain.insufficientSound = null;
        GameMain.currentLevel = 0;
        GameMain.currentLevelScreen = null;
        GameMain.levelComplete = false;
        GameMain.maxLevels = 50;
        GameMain.loadingLevel = false;
        GameMain.adFree = false;
        GameMain.gameOver = false;
        inGameplay = false;
        transitioning = false;
        GameMain.lastViewId = -1;
        GameMain.showingMiddle = false;
    }
    
    /**
     * The old screen is disposed before any new view is opened.
     * currentCanvas stays null until openView runs, which is why the ad callbacks check it for
     * null.
     */
    public static void switchView(final int viewId) {
        // Outside gameplay an open overlay is closed first so it does not stay above the new
        // screen.
        if (!inGameplay && OverlayManager.views.size() > 0) { OverlayManager.views.get(0).close(); }

        TargetSelector.autoSwitch = false;
        GameMain.showingMiddle = false;
        // currentCanvas is cleared before dispose, so ad callbacks and message forwarding see no
        // screen during the change.
        final BaseScreen prevScreen = GameManager.currentCanvas;
        GameManager.currentCanvas = null;
        prevScreen.dispose();
        GameMain.lastViewId = viewId;
        // Leaving gameplay for the menu (601) shows the start ad if ready, else the middle ad;
        // only with neither ready is the menu opened at once. In the ad cases no view is opened
        // here, and onAdReturn later opens lastViewId.
        if (prevScreen instanceof GameplayScreen && viewId == 601) {
            if (AdController.isReady("start")) {
                AdController.loadAd("start");
            }
            else if (AdController.isReady("middle")) {
                GameMain.showingMiddle = true;
                AdController.loadAd("middle");
            }
            else {
                openView(viewId);
            }
        }
        else if (viewId == 602) {
            if (AdController.isReady("start")) {
                AdController.loadAd("start");
                AdController.showAd("middle");
                AdController.showAd("end");
            }
            else if (AdController.isLoading("start") || AdController.isLoading("middle") || AdController.isReady("middle")) {
                openView(viewId);
            }
            else {
                openView(viewId);
            }
        }
        else {
            openView(viewId);
        }
    }
    
    /**
     * Each product is first stored as title@id@description@price@currency with local defaults, so
     * the shop has text to show before the store answers or when it fails.
     */
    public static void registerIapProducts() {
        Storage.save("fruit_pack_1", "Fruit Pack 1 (Jungle Adventures)@fruit_pack_1@Get 3000 fruits.@$\u00a01.00@USD");
        Storage.save("fruit_pack_2", "Fruit Pack 2 (Jungle Adventures)@fruit_pack_2@Get 7000 fruits.@$\u00a02.00@USD");
        Storage.save("fruit_pack_3", "Fruit Pack 3 (Jungle Adventures)@fruit_pack_3@Get 12000 fruits.@$\u00a03.00@USD");
        Storage.save("fruit_pack_4", "Fruit Pack 4 (Jungle Adventures)@fruit_pack_4@Get 25000 fruits.@$\u00a05.00@USD");
        Storage.save("fruit_pack_5", "Fruit Pack 5 (Jungle Adventures)@fruit_pack_5@Get 60000 fruits.@$\u00a010.00@USD");
        Storage.save("fruit_pack_6", "Fruit Pack 6 (Jungle Adventures)@fruit_pack_6@Get 150000 fruits.@$\u00a020.00@USD");
        Storage.save("fruit_pack_7", "Fruit Pack 7 (Jungle Adventures)@fruit_pack_7@Get 300000 fruits.@$\u00a030.00@USD");
        Storage.save("fruit_pack_8", "Fruit Pack 8 (Jungle Adventures)@fruit_pack_8@Get 1000000 fruits.@$\u00a050.00@USD");
        Storage.save("combo_pack_1", "Combo Pack Small (Jungle Adventures)@combo_pack_1@Get bladee + Unlimited stones+2000 fruits.@$\u00a01.99@USD");
        Storage.save("combo_pack_2", "Combo Pack Big (Jungle Adventures)@combo_pack_2@Get hazel + santa + Unlimited lives + Unlimited stones+ 10 Checkpoints+ 12000 fruits.@$\u00a04.99@USD");
        Storage.save("combo_pack_3", "Combo Pack Large(Jungle Adventures)@combo_pack_3@Get Robo+santa+hazel+bladee+Unlimited lives+Unlimited stones+triple Jump+killer boots+50 checkPoints+jump higher +45000 fruits.@$\u00a010.00@USD");
        Storage.save("remove_ads", "Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD");
        String[] strings = { "fruit_pack_1", "fruit_pack_2", "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8", "combo_pack_1", "combo_pack_2", "combo_pack_3", "remove_ads" };
        // The store query runs off the calling thread; strings is effectively final, so the
        // Runnable can capture it.
        if (GameMain.iapRefreshThread == null || !GameMain.iapRefreshThread.isAlive()) {
            (GameMain.iapRefreshThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Any failure in the lookup or in splitting a record lands in the catch
                        // below, leaving the default records in storage.
                        final IAPProduct[] IAP_PRODUCTS = IAPManager.getProducts(strings);
                        Log.print("**IAP** IAP_PRODUCT" + "  " + IAP_PRODUCTS.length + "   ");
                        for (int i = 0; i < IAP_PRODUCTS.length; ++i) {
                            // Keep the local title and description, take price and currency from the store
                            final String[] pS = IAP_PRODUCTS[i].getDetails().split("@");
                            // The record saved above for the same id supplies the first three
                            // fields. Example: a default record with price $1.00 keeps its title
                            // but takes fields 3 and 4 from the store details.
                            final String[] pP = Storage.load(IAP_PRODUCTS[i].productId, null).split("@");
                            final String line = pP[0] + "@" + pP[1] + "@" + pP[2] + "@" + pS[3] + "@" + pS[4];
                            Log.print("**IAP**  ID " + IAP_PRODUCTS[i].productId + "  string " + line);
                            Storage.save(IAP_PRODUCTS[i].productId, line);
                        }
                        Log.print("**IAP** Iap Caching successful  " + IAP_PRODUCTS.length + "   ");
                        // An open remove-ads panel is refreshed so it shows the store price just
                        // cached.
                        if (CharacterSelectScreen2.removeAdsState != null) {
                            Log.print("**IAP** Iap Caching Refreshing successful ");
                            CharacterSelectScreen2.removeAdsState.refresh();
                        }
                        // Runs on the same background thread, after the cache is written.
                        consumePurchases();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Log.print("*-*- Error While refreshing IAP cache");
                    }
                }
            })).start();
        }
    }
    
    /**
     * remove_ads is left out of this list, so it is never passed to consumePurchase; every other
     * product with a purchase token is.
     */
    private static void consumePurchases() {
        final String[] skus = { "fruit_pack_1", "fruit_pack_2", "fruit_pack_3", "fruit_pack_4", "fruit_pack_5", "fruit_pack_6", "fruit_pack_7", "fruit_pack_8", "combo_pack_1", "combo_pack_2", "combo_pack_3" };
        final IAPProduct[] product = IAPManager.getProducts(skus);
        try {
            for (int i = 0; i < product.length; ++i) {
                if (product[i] != null) {
                    // Products without a purchase token are skipped; a failure on one product
                    // stops the loop and is only logged.
                    if (product[i].purchaseToken != null) {
                        Log.print("**IAP** Cosuming " + product[i]);
                        IAPManager.consumePurchase(product[i].purchaseToken);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.print("**IAP** " + e.toString());
        }
    }
    
    /**
     * registerIapProducts only starts its thread, so player progress and the shops load while the
     * product refresh may still be running.
     */
    public static void initSystems() {
        registerIapProducts();
        PlayerData.loadProgress();
        StoreManager.initItems();
        BonusInventory.init();
        HealthShop.loadPersistedState();
    }
    
    public static void openView(final int id) {
        Log.print("Changing view to " + id);
        // A new view clears the transition mark; only view 615 sets it again below.
        GameMain.transitioning = false;
        GameManager.currentCanvasId = id;
        // Each id builds one screen; an id not listed here assigns no screen and leaves
        // currentCanvas as it was.
        if (id == 601) {
            GameManager.currentCanvas = new MenuScreen();
        }
        else if (id == 602) {
            // Before gameplay, menu music and sounds are released, and the click sound too when
            // sound is off, since playClick would not use it then.
            TargetSelector.clearTargets();
            MenuScreen.stopMusic();
            MenuScreen.releaseSounds();
            if (!GameMain.soundEnabled) {
                releaseClick();
            }
            GameManager.currentCanvas = new GameplayScreen();
        }
        else if (id == 606) {
            // World selection (606) reads the original unlock count, capped at 50, and the Xmas
            // count.
            loadUnlockedLevels(true, 1);
            GameMain.currentLevelScreen = new WorldSelectView();
            Log.print("unlocked Levels  " + GameMain.unlockedLevels);
            GameManager.currentCanvas = GameMain.currentLevelScreen;
        }
        else if (id == 609) {
            // Level selection (609) reads the count stored under unLockedLevels_New.
            loadUnlockedLevels(false, 2);
            Log.print("unlocked Levels new Before " + GameMain.unlockedLevels);
            GameManager.currentCanvas = GameMain.currentLevelScreen = new LevelSelectScreen();
        }
        else if (id == 614) {
            // The world map (614) reads the count stored under unLockedLevels_U3.
            loadUnlockedLevels(false, 3);
            Log.print("unlocked Levels new Before " + GameMain.unlockedLevels);
            GameManager.currentCanvas = GameMain.currentLevelScreen = new WorldMapScreen();
        }
        else if (id == 603) {
            GameManager.currentCanvas = new HighScoreScreen();
        }
        else if (id == 604) {
            GameManager.currentCanvas = new HelpScreen();
        }
        else if (id == 616) {
            GameManager.currentCanvas = new CharacterSelectScreen1();
        }
        else if (id == 605) {
            GameManager.currentCanvas = new CreditsScreen();
        }
        else if (id == 608) {
            GameManager.currentCanvas = new WorldSelectScreen();
        }
        else if (id == 618) {
            GameManager.currentCanvas = new ExtrasScreen();
        }
        else if (id == 613) {
            GameManager.currentCanvas = new EpisodeSelectScreen();
        }
        else if (id == 612) {
            GameManager.currentCanvas = new CharacterSelectScreen2();
        }
        else if (id == 615) {
            // The plain character screen id is kept as the last view, so a later change to
            // lastViewId builds view 612, not 615.
            GameMain.lastViewId = 612;
            GameMain.transitioning = true;
            final CharacterSelectScreen2 screen = new CharacterSelectScreen2();
            CharacterSelectScreen2.changeState(CharacterSelectScreen2.characterState);
            GameManager.currentCanvas = screen;
        }
        
        // A pending restart request only dismisses the open dialog once a view has been built,
        // then is cleared.
        if (GameMain.needsRestart) {
            GameMain.needsRestart = false;
            DialogManager.dismiss();
        }
    }
    
    /**
     * checkNewMode takes precedence over type: true reads the original and Xmas counts whatever
     * type is, and otherwise type 3 picks U3 and any other value picks New. Example: openView(606)
     * passes (true, 1), openView(614) passes (false, 3).
     */
    private static void loadUnlockedLevels(final boolean checkNewMode, final int type) {
        // The player name and best score are loaded on every call, and stored with defaults
        // "Player" and 0.0 when missing, so later reads find a value.
        final String unLockedDataNull = Storage.get("topName");
        if (unLockedDataNull != null) {
            GameMain.topName = unLockedDataNull;
        }
        else {
            GameMain.topName = "Player";
            Storage.save("topName", GameMain.topName);
        }
        final String topScoreNull = Storage.get("topScore");
        if (topScoreNull != null) {
            GameMain.topScore = Float.parseFloat(topScoreNull);
        }
        else {
            GameMain.topScore = 0.0f;
            Storage.save("topScore", "" + GameMain.topScore);
        }
        if (checkNewMode) {
            final String unLockedData = Storage.get("unLockedLevels");
            if (unLockedData != null) {
                GameMain.unlockedLevels = Integer.parseInt(unLockedData);
                // A stored count above 50 is capped; for example a saved "63" gives 50, though the
                // stored value stays "63" until saveUnlockedLevels runs again.
                if (GameMain.unlockedLevels > 50) {
                    GameMain.unlockedLevels = 50;
                }
            }
            else {
                GameMain.unlockedLevels = 1;
                saveUnlockedLevels();
            }
            final String unLockedDataXmas = Storage.get("unLockedLevels_XMAS");
            if (unLockedDataXmas != null) {
                GameMain.unlockedLevelsXmas = Integer.parseInt(unLockedDataXmas);
            }
            else {
                GameMain.unlockedLevelsXmas = 0;
                saveUnlockedLevelsXmas();
            }
        }
        else if (type == 3) {
            final String unLockedData = Storage.get("unLockedLevels_U3");
            if (unLockedData != null) {
                GameMain.unlockedLevels = Integer.parseInt(unLockedData);
            }
            else {
                GameMain.unlockedLevels = 1;
                saveUnlockedLevelsU3();
            }
        }
        else {
            final String unLockedData = Storage.get("unLockedLevels_New");
            if (unLockedData != null) {
                GameMain.unlockedLevels = Integer.parseInt(unLockedData);
            }
            else {
                GameMain.unlockedLevels = 1;
                saveUnlockedLevelsNew();
            }
        }
    }
    
    /**
     * The four save methods write the current static count under the same key that
     * loadUnlockedLevels reads for that mode.
     */
    public static void saveUnlockedLevels() {
        Log.print("unlocked levels  stored       " + GameMain.unlockedLevels);
        Storage.save("unLockedLevels", "" + GameMain.unlockedLevels);
    }
    
    public static void saveUnlockedLevelsNew() {
        Storage.save("unLockedLevels_New", "" + GameMain.unlockedLevels);
    }
    
    public static void saveUnlockedLevelsU3() {
        Storage.save("unLockedLevels_U3", "" + GameMain.unlockedLevels);
    }
    
    public static void saveUnlockedLevelsXmas() {
        Storage.save("unLockedLevels_XMAS", "" + GameMain.unlockedLevelsXmas);
    }
    
    /**
     * The arguments to SoundEffect are passed through as they stand; the click and insufficient
     * sounds differ only in the first value and file.
     */
    public static void initClickSound() {
        GameMain.clickSound = new SoundEffect(100, "/audio/click.ogg", 1);
    }
    
    public static void initInsufficientSound() {
        GameMain.insufficientSound = new SoundEffect(1, "/audio/insufficient.ogg", 1);
    }
    
    /**
     * With no sound loaded (after releaseClick or resetState) it is built and the call repeats
     * once; initClickSound always assigns a new object, so the recursion stops at the second call.
     */
    public static void playClick() {
        if (GameMain.soundEnabled) {
            if (GameMain.clickSound != null) {
                GameMain.clickSound.play();
            }
            else {
                initClickSound();
                playClick();
            }
        }
    }
    
    public static void playInsufficient() {
        if (GameMain.soundEnabled) {
            if (GameMain.insufficientSound != null) {
                GameMain.insufficientSound.play();
            }
            else {
                initInsufficientSound();
                playInsufficient();
            }
        }
    }
    
    /**
     * Disposes and forgets the click sound; the next playClick with sound on loads it again.
     */
    public static void releaseClick() {
        if (GameMain.clickSound != null) {
            GameMain.clickSound.dispose();
            GameMain.clickSound = null;
        }
    }
    
    /**
     * Called by the ad listener when an ad appears; music is paused under it, and a pause failure
     * is only logged so the ad flow continues.
     */
    @Override
    public void onAdShown() {
        GameMain.adShowing = true;
        Log.print("onadshown", (short)1);
        try {
            MusicManager.instance.pause();
        }
        catch (Exception e) {
            Log.print("Some exception while pausing Music");
        }
    }
    
    @Override
    public void onAdReturn() {
        // A continue video shown from gameplay restarts the world with retryState 1 once the ad
        // closes; the flag is cleared first so a second return does not restart again.
        if (GameplayScreen.videoShown) {
            GameplayScreen.videoShown = false;
            if (GameplayScreen.instance != null) {
                GameplayScreen.instance.retryState = 1;
                GameplayScreen.instance.restartWorld();
            }
        }
        GameMain.adShowing = false;
        Log.print("return", (short)1);
        // The exit ad has closed: the menu asks the quit question as it does without the ad.
        if (GameMain.endAdShowing && MenuScreen.instance != null) {
            GameMain.endAdShowing = false;
            MenuScreen.resumeMusic();
            MenuScreen.instance.showExitDialog();
        }
        // Completes a view change that switchView deferred while an ad was shown (no view is open
        // then); an ad shown over an open view leaves it as it is.
        if (GameManager.currentCanvas == null) {
            ViewChanger.changeViewAsync(GameMain.lastViewId);
        }
    }
    
    /**
     * The connect call blocks, so it runs on its own thread and gpgsConnecting reports progress to
     * other code.
     */
    public static void connectGpgs() {
        GameMain.gpgsConnecting = true;
        new Thread() {
            @Override
            public void run() {
                // A player who declined sign-in (stored "false") is not connected at start
                if (Storage.get("shouldConnectGPGS") != null && !Storage.get("shouldConnectGPGS").equals("true")) {
                    GameMain.gpgsConnecting = false;
                    return;
                }
                System.out.println("shouldConnect" + true);
                System.out.print("connecting. gpgs...................");
                // Status 3 stores "false", so later starts skip connecting until something stores
                // another value; any other status leaves the stored choice as it was.
                final int statusCode = PlayGamesServices.connect();
                System.out.print("status code is...................." + statusCode);
                if (statusCode == 3) {
                    Storage.save("shouldConnectGPGS", "false");
                }
                GameMain.gpgsConnecting = false;
            }
        }.start();
    }
    
    /**
     * The branches are exclusive and checked in this order: the triggered actor, a fruit reward, a
     * replay, then the default fruit bonus. The work runs on a new thread, so the player state
     * changes after this method returns.
     */
    @Override
    public void grantVideoReward() {
        GameMain.adShowing = false;
        new Thread() {
            @Override
            public void run() {
                // The actor is marked as landed and gameplay resumes; with no gameplay screen the
                // flag is only cleared.
                if (BouncingSpineActor.triggeredFlag) {
                    BouncingSpineActor.triggeredFlag = false;
                    BouncingSpineActor.hasLanded = true;
                    if (GameplayScreen.instance != null) {
                        GameplayScreen.instance.resumeAfterVideo();
                    }
                    else {
                        BouncingSpineActor.triggeredFlag = false;
                    }
                }
                else if (GameplayScreen.instance != null && GameplayScreen.instance.fruitRewardPending) {
                    PlayerData.setFruitCount(PlayerData.getFruitCount() + GameplayScreen.instance.pendingFruitReward);
                    PlayerData.saveProgress();
                    DialogManager.show("Congrats!!!", "You received " + GameplayScreen.instance.pendingFruitReward + " more Fruits");
                    GameplayScreen.instance.pendingFruitReward *= 2;
                }
                else if (GameplayScreen.instance != null && GameplayScreen.instance.replayRequested) {
                    GameplayScreen.instance.replayRequested = false;
                    ++GameplayScreen.instance.replayCount;
                    ++GameplayScreen.instance.retryState;
                }
                else {
                    // The configured reward string, falling back to Constants.WATCH_VIDEO_REWARD,
                    // must parse as an int.
                    final int reward = Integer.parseInt(GameConfig.getString("watchVideoReward", "" + Constants.WATCH_VIDEO_REWARD));
                    StoreManager.refreshHud(reward);
                    DialogManager.show("Thank You", "You received " + reward + " Fruits");
                }
                // Cleared after every branch so gameplay can ask for another video.
                if (GameplayScreen.instance != null) {
                    GameplayScreen.instance.adPending = false;
                }
            }
        }.start();
    }
    
    @Override
    public void onVideoDismissed() {
        GameMain.adShowing = false;
        BouncingSpineActor.triggeredFlag = false;
        // Nor does the onAdReturn that follows restart the world for a continue video.
        GameplayScreen.videoShown = false;
        // Nothing asked for stays pending to be granted by a later video or to block an offer.
        if (GameplayScreen.instance != null) {
            GameplayScreen.instance.adPending = false;
            GameplayScreen.instance.fruitRewardPending = false;
            GameplayScreen.instance.replayRequested = false;
        }
    }
    
    /**
     * Both forwarders drop the message while no screen is set, as during switchView.
     */
    @Override
    public void forwardAdEvent(final String message) {
        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.onMessage(message);
        }
    }
    
    @Override
    public void forwardAdFailure(final String message) {
        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.onStatus(message);
        }
    }
    
    @Override
    public void dispatchAdMessage(final EventData msg) {
        // Ad events reach the overlays only outside gameplay, while the session-end callback below
        // acts only during gameplay.
        if (!GameMain.inGameplay) {
            try {
                OverlayManager.dispatch(msg);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onAdSessionEnd() {
        if (GameMain.inGameplay) {
            try {
                OverlayManager.onSessionEnd();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Passes the ad name to the current screen as a message; the failure path passes its text as a
     * status instead.
     */
    public static void onDownloadComplete(final String touchAdName) {
        Log.print("!!! game Download completed for ad " + touchAdName);
        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.onMessage(touchAdName);
        }
    }
    
    public static void onDownloadFailed(final String timeout) {
        Log.print("Ad download failed ");
        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.onStatus(timeout);
        }
    }
    
    /**
     * Ad-free players get no video and no callback; the popup is left as it is.
     */
    public static void showRewardVideo(final AdRewardPopup popup) {
        if (!GameMain.adFree) {
            new Thread() {
                @Override
                public void run() {
                    // Offline, the notice floats beside the player when the actor flag is set and
                    // a player exists, otherwise it is a dialog; the popup plays its failed
                    // animation either way.
                    if (!DialogManager.isConnected()) {
                        if (BouncingSpineActor.triggeredFlag && GameplayScreen.player != null) {
                            GameWorld.floatingText.show("Please Connect to Internet", 1500, new Vector22(GameplayScreen.player.position.x - 100.0f, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2.0f), new Vector22(0.0f, 1.0f));
                        }
                        else {
                            DialogManager.show("No Internet Connection", "Please Connect to Internet");
                        }
                        if (popup != null) {
                            popup.playAnimation(Constants.REWARD_ANIM_FAILED);
                        }
                    }
                    else if (AdController.isReady("video1")) {
                        Log.print("/*//**  Showing video1");
                        AdController.loadAd("video1");
                        AdController.showAd("video2");
                        if (!AdController.isReady("video2") && popup != null) {
                            popup.playAnimation(Constants.REWARD_ANIM_FAILED);
                        }
                    }
                    else if (AdController.isReady("video2")) {
                        Log.print("/*//** Showing video2");
                        AdController.loadAd("video2");
                        AdController.showAd("video1");
                        if (!AdController.isReady("video1") && popup != null) {
                            popup.playAnimation(Constants.REWARD_ANIM_FAILED);
                        }
                    }
                    else {
                        DialogManager.show("No Video", "Sorry No Video Available try after sometime");
                        if (GameplayScreen.instance != null) {
                            GameplayScreen.instance.adPending = false;
                            GameplayScreen.instance.fruitRewardPending = false;
                            GameplayScreen.instance.replayRequested = false;
                        }
                        AdController.showAd("video1");
                    }
                }
            }.start();
        }
    }
    
    static {
        // Runs when the class loads, so these fields hold start values before startGame or
        // resetState run.
        GameMain.topName = "";
        GameMain.levelComplete = false;
        GameMain.maxLevels = 50;
        GameMain.loadingLevel = false;
        GameMain.adFree = false;
        GameMain.gameOver = false;
        GameMain.inGameplay = false;
        GameMain.iapInProgress = false;
        GameMain.iapReady = false;
        GameMain.lastViewId = -1;
        GameMain.showingMiddle = false;
        GameMain.gpgsConnecting = false;
    }
}
