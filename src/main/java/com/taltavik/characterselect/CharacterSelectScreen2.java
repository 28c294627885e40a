/*
 * Runs a store hub screen that shows category buttons placed on the bones of a shop skeleton. Once
 * a category is chosen, it passes updates, drawing and input to that sub-screen, and it slides the
 * picked character off screen before switching view. Nearly all state is static so sub-screens and
 * popups can reach it. currentState decides whether the category menu or a sub-screen is active,
 * scrollState tracks the pointer dragging the menu, and the picked flags read from
 * CharacterSelectScreen lock input during the slide. loadStaticAssets must run before the
 * constructor, and dispose releases the shared atlases and sub-screens and clears the statics.
 */
package com.taltavik.characterselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.AdventureIsland.Assets;
import com.taltavik.AdventureIsland.MenuScreen;
import com.taltavik.AdventureIsland.Constants;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.Player;
import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.AdventureIsland.ResourceManager;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.ads.AdController;
import com.taltavik.store.popup.ItemPopup;
import com.taltavik.store.popup.PopupScreen;
import com.taltavik.store.popup.PurchasePopup;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.SpineSprite;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.InputListener;
import com.taltavik.platform.Log;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.SoundEffect;
import com.taltavik.platform.TouchListener;

import java.io.IOException;

/**
 * Receives the engine's frame calls (update, paintGUI) and pointer and key events. Pointer events
 * go to the overlay first, then to currentState, and reach the category menu only when both are
 * null.
 */
public class CharacterSelectScreen2 extends com.taltavik.engine.BaseScreen implements InputListener, TouchListener {
    /**
     * Category buttons shown while currentState is null: three without the fruit packs item during
     * gameplay, four otherwise. enterState focuses index 0, so the array must not be empty once
     * createCategories has run.
     */
    public static SpineSprite menuItems[];
    public static com.taltavik.engine.Sprite backButton;
    public static com.taltavik.engine.Sprite removeAdsButton;
    public static CharacterSelectScreen2 instance;
    public static HudRenderer classicSkin;
    public static HudRenderer girlSkin;
    public static HudRenderer roboSkin;
    public static HudRenderer bladeSkin;
    public static HudRenderer santaSkin;
    public static GameFont font;
    public static SoundEffect oneUpSound;
    public static Sprite bananaImage;
    public static Sprite fruitPlusImage;
    public static Sprite fruitPlusBarImage;
    public static TextureAtlas paletteAtlas;
    public static SkeletonData paletteSkeleton;
    public static Sprite storeBackground;
    public static Sprite levelSelectBackground;
    public static com.taltavik.engine.Sprite previousButton;
    public static com.taltavik.engine.Sprite nextButton;
    /**
     * Set while a finger holds the previous or next arrow. Each update then shifts scrollOffset by
     * 10 and feeds it to the menu as a drag, until pointerReleased clears both flags.
     */
    public static boolean leftPressed;
    public static boolean rightPressed;
    /**
     * Accumulated x passed to pointerDragged by the arrow scroll. It grows by 10 per update for
     * the previous arrow and shrinks by 10 for the next one, and nothing in this class resets it.
     */
    public static int scrollOffset;
    public static TextureAtlas shopAtlas;
    public static SkeletonData shopSkeleton;
    public static TextureAtlas palette2Atlas;
    public static SkeletonData palette2Skeleton;
    /**
     * Active sub-screen; null means the category menu is showing. Only changeState assigns it,
     * after pausing the previous one.
     */
    public static BaseScreen currentState;
    public static BaseScreen characterState;
    public static BaseScreen powerUpState;
    public static BaseScreen utilitiesState;
    public static BaseScreen charactersState;
    public static BaseScreen fruitPackState;
    public static BaseScreen removeAdsState;
    public static BaseScreen scrollState;
    public static final int comingId = DialogManager.getId("coming");
    public static final int defaultId = DialogManager.getId("default");
    public static final int default2Id = DialogManager.getId("default2");
    public static final int goingId = DialogManager.getId("going");
    public static final String animationNames[] = {"coming", "default", "going", null};

    Bone fruitPacksBone;

    HudRenderer skinPreview1;
    HudRenderer skinPreview2;
    HudRenderer skinPreview3;
    HudRenderer skinPreview6;
    HudRenderer skinPreview4;
    HudRenderer skinPreview5;
    PopupScreen overlay;

    private Sprite backImage;
    private Sprite charactersCategoryImage;
    private Sprite powerUpsCategoryImage;
    private Sprite utilitiesCategoryImage;
    private Sprite fruitPacksCategoryImage;
    Bone charactersBone;
    Bone powerUpsBone;
    Bone utilitiesBone;
    int touchId = -999;
    int dragStartX = 0;
    int dragStartY = 0;
    int scrollIndex = 0;
    /**
     * Set by the back button or the back key and consumed at the start of the next update, so the
     * switch to view 601 happens from the frame loop rather than inside an input callback.
     */
    private boolean backPressed;

    /**
     * Loads the font and the banana, fruit-plus and fruit-plus bar images used by paintGUI and the
     * constructor. It must run before the constructor, which builds removeAdsButton from
     * fruitPlusImage. An IOException is only printed, leaving the fields after the failing one
     * unchanged.
     */
    public static void loadStaticAssets() {
        try {
            font = new GameFont("images/storeScreen/font/storeFont1");
            bananaImage = new Sprite("images/powerups/fruit/banana.png");
            fruitPlusImage = new Sprite("images/products/fruitplus");
            fruitPlusBarImage = new Sprite("images/products/fruitplus_bar");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * These images must exist before backButton is built and before createCategories reads them.
     */
    private void loadCategoryImages() {
        backImage = new Sprite("images/back.png");
        charactersCategoryImage = new Sprite("images/products/category/Characters.png");
        powerUpsCategoryImage = new Sprite("images/products/category/powerUps.png");
        utilitiesCategoryImage = new Sprite("images/products/category/Utilities.png");
        fruitPacksCategoryImage = new Sprite("images/products/category/FruitsPacks.png");
    }

    /**
     * Shop skeleton renderer whose bones give the category positions; it is updated and drawn only
     * while currentState is null.
     */
    HudRenderer mainSkeleton;

    /**
     * Construction order matters. The shop skeleton is loaded before mainSkeleton is built from
     * it, and mainSkeleton is centered before findBones and createCategories read bone offsets
     * from it. backButton, removeAdsButton and menuItems all exist before reapplyState registers
     * them as focus targets. Setting instance lets the static changeState and setOverlay reach
     * this object.
     */
    public CharacterSelectScreen2() {
        viewId = 612;
        Constants.init();
        loadPaletteAssets();
        backPressed = false;
        storeBackground = new Sprite("images/storeScreen/background.png");
        levelSelectBackground = new Sprite("images/levelSelect/background.png");
        loadSpineAssets();
        createStates();
        // Centering puts the skeleton origin at mid screen, for example (400, 240) on an 800 by
        // 480 screen; the category buttons are placed relative to this point.
        mainSkeleton = new HudRenderer(this, shopAtlas, shopSkeleton);
        mainSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        loadCategoryImages();
        // The back button is positioned at half the image size, while the last two arguments
        // double the image size; enterState later applies setSizeScale(0.5f) to it.
        backButton = com.taltavik.engine.Sprite.createWithImage(7, backImage.getWidth() / 2, backImage.getHeight() / 2, backImage, backImage.getWidth() * 2.0f, backImage.getHeight() * 2.0f);
        // Placed at 95% of the width and 7% of the height, truncated to int: on an 800 by 480
        // screen that is (760, 33).
        removeAdsButton = com.taltavik.engine.Sprite.createFromImage(8, (int) (GameManager.screenWidth * 0.95f), (int) (GameManager.screenHeight * 0.07f), fruitPlusImage);
        createSkinPreviews();

        findBones();
        createCategories();
        BaseScreen.loadResources();
        loadSkins();
        AdController.showAd("start");
        oneUpSound = new SoundEffect(100, "/audio/1up.ogg", 1);
        instance = this;

        touchId = -999;
        // Both arrows use two frames of the same image, with frameIndex 1 while pressed and 0
        // after release. The previous arrow's x is 6% of the width (48 on an 800-wide screen), the
        // next arrow's is 93% (744), and both sit at 90% of the height.
        previousButton = com.taltavik.engine.Sprite.createFromFrames(0, (int) ((GameManager.screenWidth * 0.12f) / 2), (int) (GameManager.screenHeight * 0.9f), new Sprite[]{new Sprite("images/levelSelect/back.png"), new Sprite("images/levelSelect/back.png")});
        nextButton = com.taltavik.engine.Sprite.createFromFrames(0, (int) (GameManager.screenWidth * 0.93f), (int) (GameManager.screenHeight * 0.9f), new Sprite[]{new Sprite("images/levelSelect/forward.png"), new Sprite("images/levelSelect/forward.png")});

        // -999 means no pointer is dragging the menu. pointerPressed starts a drag only in that
        // case, and update eases the scroll back only then.
        scrollState.selectedId = -999;

        reapplyState();
        if (GameMain.inGameplay) {
            scrollState.setScrollLimit(110);
        }
        MenuScreen.startMusic();


    }

    /**
     * Loads the five character skins that paintGUI draws and update slides during a transition.
     * Each loadSkin call reads its own atlas and skeleton file.
     */
    private void loadSkins() {
        classicSkin = loadSkin(Player.Skin.CLASSIC);
        bladeSkin = loadSkin(Player.Skin.BLADE);
        roboSkin = loadSkin(Player.Skin.ROBO);
        santaSkin = loadSkin(Player.Skin.SANTA);
        girlSkin = loadSkin(Player.Skin.GIRL);
    }

    private HudRenderer loadSkin(Player.Skin id) {
        String skinName = Assets.getSkinPath(id);
        TextureAtlas atlas = Assets.loadAtlas(skinName + ".atlas");
        SkeletonJson json = new SkeletonJson(atlas);
        // The skin is read at 0.08 scale, so a bone 1000 units from the origin in the file lands
        // 80 pixels away.
        json.setScale(0.08f);
        SkeletonData data = json.readSkeletonData(Gdx.files.internal(skinName + ".json"));
        return new HudRenderer(this, atlas, data);
    }

    /**
     * Runs on every construction and reads the files again with no check for data already loaded,
     * replacing both fields.
     */
    public static void loadPaletteAssets() {
        // Reads the same palette files as loadPaletteSkeleton but passes 1.1f instead of 1.0f. The
        // results are kept in separate fields and dispose disposes each one separately.
        paletteAtlas = Assets.loadAtlas("images/storeScreen/palette/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(paletteAtlas);
        json.setScale(1.1f);
        paletteSkeleton = json.readSkeletonData(Gdx.files.internal("images/storeScreen/palette/skeleton" + ".json"));
    }

    /**
     * Builds the sub-screens, each given a numeric id and this screen. scrollState, a
     * CharacterSelectScreen with id -1, is used here only for its drag fields and scroll methods.
     * The remove-ads screen is created only outside gameplay, so removeAdsState stays null during
     * gameplay.
     */
    private void createStates() {
        Assets.loadStoreResources();
        characterState = new CharacterSelectScreen(1, this);
        scrollState = new CharacterSelectScreen(-1, this);
        powerUpState = new PowerUpScreen(2, this);
        fruitPackState = new FruitPackScreen(5, this);
        if (!GameMain.inGameplay) {
            removeAdsState = new RemoveAdsScreen(6, this);
        }
    }

    /**
     * Creates one PowerUpItem per category at its bone's position relative to the centered
     * skeleton: x adds the bone x and y subtracts the bone y. With the skeleton at (400, 240), a
     * bone at (-100, 50) gives (300, 190). Each item reports to this screen through setListener.
     */
    private void createCategories() {
        PowerUpItem charactersButton = PowerUpItem.create(-1, charactersBone.getX() + mainSkeleton.skeleton.getX(), -charactersBone.getY() + mainSkeleton.skeleton.getY(), null, charactersCategoryImage, null, "Characters");
        PowerUpItem powerUpsButton = PowerUpItem.create(-2, powerUpsBone.getX() + mainSkeleton.skeleton.getX(), -powerUpsBone.getY() + mainSkeleton.skeleton.getY(), null, powerUpsCategoryImage, null, "Power Ups");
        PowerUpItem utilitiesButton = PowerUpItem.create(-5, utilitiesBone.getX() + mainSkeleton.skeleton.getX(), -utilitiesBone.getY() + mainSkeleton.skeleton.getY(), null, utilitiesCategoryImage, null, "Utilities");
        PowerUpItem fruitPacksItem = PowerUpItem.create(-6, fruitPacksBone.getX() + mainSkeleton.skeleton.getX(), -fruitPacksBone.getY() + mainSkeleton.skeleton.getY(), null, fruitPacksCategoryImage, null, "Fruit Packs");
        charactersButton.setListener(this);
        powerUpsButton.setListener(this);
        utilitiesButton.setListener(this);
        fruitPacksItem.setListener(this);

        charactersButton.titleLabel.yOffset = 50;
        powerUpsButton.titleLabel.yOffset = 40;
        utilitiesButton.titleLabel.yOffset = 40;
        fruitPacksItem.titleLabel.yOffset = 40;

        charactersButton.speed = 10;
        powerUpsButton.speed = 100;
        utilitiesButton.speed = 100;
        fruitPacksItem.speed = 10;

        charactersButton.categoryName = "character";
        powerUpsButton.categoryName = "power";
        utilitiesButton.categoryName = "utilities";
        fruitPacksItem.categoryName = "fruitPacks";
        // During gameplay the fruit packs item is created but left out of menuItems, so it is
        // never drawn, updated, hit-tested or focused.
        if (GameMain.inGameplay) {
            menuItems = new SpineSprite[]{charactersButton, powerUpsButton, utilitiesButton};
        } else {
            menuItems = new SpineSprite[]{charactersButton, powerUpsButton, utilitiesButton, fruitPacksItem};
        }

        // layoutItems runs after menuItems is final, so it lays out the same array that update,
        // paintGUI and pointerReleased iterate.
        BaseScreen.layoutItems(menuItems);
    }

    /**
     * Spine's findBone returns null for a missing name, and createCategories would then fail when
     * it reads that bone's position.
     */
    private void findBones() {
        charactersBone = mainSkeleton.skeleton.findBone("characters");
        powerUpsBone = mainSkeleton.skeleton.findBone("powerUps");
        utilitiesBone = mainSkeleton.skeleton.findBone("utilities");
        fruitPacksBone = mainSkeleton.skeleton.findBone("fruitPacks");
    }

    /**
     * All six renderers share the palette2 atlas and skeleton data, so loadPaletteSkeleton must
     * have run first; the constructor ensures this through loadSpineAssets.
     */
    private void createSkinPreviews() {
        skinPreview1 = new HudRenderer(this, palette2Atlas, palette2Skeleton);
        skinPreview2 = new HudRenderer(this, palette2Atlas, palette2Skeleton);
        skinPreview3 = new HudRenderer(this, palette2Atlas, palette2Skeleton);
        skinPreview6 = new HudRenderer(this, palette2Atlas, palette2Skeleton);
        skinPreview4 = new HudRenderer(this, palette2Atlas, palette2Skeleton);
        skinPreview5 = new HudRenderer(this, palette2Atlas, palette2Skeleton);
    }

    private static void loadSpineAssets() {
        loadPaletteSkeleton();
        loadShopSkeleton();
    }

    /**
     * Reads the palette skeleton at scale 1.0 into palette2Atlas and palette2Skeleton on every
     * call. These back the six skin previews.
     */
    public static void loadPaletteSkeleton() {
        palette2Atlas = Assets.loadAtlas("images/storeScreen/palette/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(palette2Atlas);
        json.setScale(1.0f);
        palette2Skeleton = json.readSkeletonData(Gdx.files.internal("images/storeScreen/palette/skeleton" + ".json"));
    }

    public static void loadShopSkeleton() {
        // The shop skeleton is loaded once and then reused. dispose nulls shopAtlas, so the
        // next construction loads it again.
        if (shopAtlas == null) {
            shopAtlas = Assets.loadAtlas("images/storeScreen/shop/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(shopAtlas);
            json.setScale(1.0f);
            shopSkeleton = json.readSkeletonData(Gdx.files.internal("images/storeScreen/shop/skeleton" + ".json"));
        }
    }


    /**
     * One frame: a pending back press wins and switches view. Otherwise the overlay and either the
     * active sub-screen or the category menu update, and then the menu scroll is pulled back into
     * range.
     */
    @Override
    public void update() {
        if (backPressed) {
            backPressed = false;
            GameMain.switchView(601);
        } else {
            // The overlay updates in addition to the state below it, whereas pointer input reaches
            // only the overlay.
            if (overlay != null) {
                overlay.update();
            }
            if (currentState != null) {
                currentState.update();
                // slide the chosen character off screen, then open the next view
                if (GameMain.transitioning) {
                    if (CharacterSelectScreen.bladePicked) {
                        // The root x is set to scrollIndex before the step is added, so with a
                        // step of 4 the x values run 0, 4, 8 and so on. On an 800-wide screen x
                        // first exceeds 800 at 804, on the 202nd update. Classic moves 5 and santa
                        // 3 per update, and only the first set flag in this chain is used.
                        bladeSkin.skeleton.getRootBone().setX(scrollIndex);
                        scrollIndex += 4;

                        if (bladeSkin.skeleton.getRootBone().getX() > GameManager.screenWidth) {
                            GameMain.switchView(613);
                        }

                    } else if (CharacterSelectScreen.girlPicked) {
                        girlSkin.skeleton.getRootBone().setX(scrollIndex);
                        scrollIndex += 4;

                        if (girlSkin.skeleton.getRootBone().getX() > GameManager.screenWidth) {
                            GameMain.switchView(613);
                        }
                    } else if (CharacterSelectScreen.roboPicked) {
                        roboSkin.skeleton.getRootBone().setX(scrollIndex);
                        scrollIndex += 4;

                        if (roboSkin.skeleton.getRootBone().getX() > GameManager.screenWidth) {
                            GameMain.switchView(613);
                        }
                    } else if (CharacterSelectScreen.classicPicked) {
                        classicSkin.skeleton.getRootBone().setX(scrollIndex);
                        scrollIndex += 5;

                        if (classicSkin.skeleton.getRootBone().getX() > GameManager.screenWidth) {
                            GameMain.switchView(613);
                        }
                    } else if (CharacterSelectScreen.santaPicked) {
                        santaSkin.skeleton.getRootBone().setX(scrollIndex);
                        scrollIndex += 3;

                        if (santaSkin.skeleton.getRootBone().getX() > GameManager.screenWidth) {
                            GameMain.switchView(613);
                        }
                    }
                }

            } else {
                // In menu mode, a held arrow moves the menu as if the pointer stored in
                // scrollState.selectedId were dragged to scrollOffset. Because that same id is
                // passed in, pointerDragged's id check passes and the items scroll, unless an
                // overlay takes the drag.
                mainSkeleton.update();
                if (leftPressed && !TargetSelector.isEnabled()) {
                    scrollOffset += 10;
                    pointerDragged(scrollState.selectedId, scrollOffset, 0);
                } else if (rightPressed && !TargetSelector.isEnabled()) {
                    scrollOffset -= 10;
                    pointerDragged(scrollState.selectedId, scrollOffset, 0);
                }
                for (SpineSprite s : menuItems) {
                    s.update();
                }
            }
            // While TargetSelector is disabled, the menu is eased back into range at 0.1 only when
            // no pointer is dragging. While it is enabled, the menu is clamped every frame, and to
            // 100 when nothing drags during gameplay.
            if (!TargetSelector.isEnabled()) {
                if (scrollState != null) {
                    if (scrollState.selectedId == -999) {
                        scrollState.clampScroll(menuItems, 0.1f);
                    }
                }
            } else {
                // Any exception thrown by the clamping here is caught and dropped, so the rest of
                // the frame still runs.
                try {
                    if (scrollState != null) {
                        if (scrollState.selectedId == -999 && GameMain.inGameplay) {
                            BaseScreen.clampScrollTo(100, menuItems, 0.1f);
                        } else {
                            scrollState.clampScroll(menuItems, 0.1f);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * enterState builds the same target list whatever state it is given, so this resets focus to
     * the first category item.
     */
    public void reapplyState() {
        enterState(currentState);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    /**
     * The draw order sets the layering: background, back button, then either the active sub-screen
     * or the shop skeleton with its items, then the overlay, the fruit counter or title, the
     * remove-ads button or tip, and the arrows last, on top.
     */
    @Override
    public void paintGUI(PolygonSpriteBatch g) {
        if (GameMain.transitioning) {
            Sprite.drawImage(g, levelSelectBackground, 0, 0);
        } else {
            if (storeBackground != null) {
                Sprite.drawImage(g, storeBackground, 0, 0);
            }
        }
        backButton.draw(g);
        if (currentState != null) {
            currentState.render(g);
            // All five skins are drawn during a transition, classic last and so on top; only the
            // picked one moves in update.
            if (GameMain.transitioning) {
                HudRenderer.draw(g, santaSkin.skeleton);
                HudRenderer.draw(g, roboSkin.skeleton);
                HudRenderer.draw(g, girlSkin.skeleton);
                HudRenderer.draw(g, bladeSkin.skeleton);
                HudRenderer.draw(g, classicSkin.skeleton);
            }
        } else {
            HudRenderer.draw(g, mainSkeleton.skeleton);
            for (SpineSprite s : menuItems) {
                s.draw(g);
            }
        }
        if (overlay != null) {
            overlay.render(g);
        }
        // Outside a transition, the fruit bar is drawn one banana width left of 67% of the width,
        // and drawLabel puts the banana and count over it.
        if (!GameMain.transitioning) {//not in selection
            Sprite.drawImage(g, fruitPlusBarImage, (GameManager.screenWidth * 0.67f) - bananaImage.getWidth(), bananaImage.getHeight() * .2f);
            drawLabel(g, font, bananaImage, 0.64f * GameManager.screenWidth, 0.12f * GameManager.screenHeight, 0.8f, 1.3f);
        }
        if (GameMain.transitioning) {//in selection
            font.drawString("CHARACTER SELECTION", g, (GameManager.screenWidth / 2) - font.getStringWidth("CHARACTER SELECTION") / 2, (int) (GameManager.screenHeight * 0.08f), 255, 255, 255, 255, 1);
        }
        // Outside gameplay and transitions, the remove-ads button shows in every state except the
        // remove-ads state itself, where a tip replaces it.
        if (!GameMain.transitioning && !GameMain.inGameplay) {
            if (currentState != removeAdsState) {
                removeAdsButton.draw(g);
            } else {
                font.drawString("Tip : Any purchase will remove ads", g, (int) (GameManager.screenWidth * 0.16f), (int) (GameManager.screenHeight * 0.87f), 255, 255, 255, 255, 0.6f);
            }
        }
        if (!TargetSelector.isEnabled()) {
            // the scroll arrows work only in key mode, so they show only then
            previousButton.draw(g);
            nextButton.draw(g);
        }

    }

    /**
     * Draws the image scaled by imageScale next to the fruit count from PlayerData. The offsets
     * are multiples of the unscaled image size, so they do not follow imageScale. The text is
     * centered at x plus 4.8 image widths: with a 20-pixel image and x of 512, it centers at 608.
     */
    public static void drawLabel(PolygonSpriteBatch g, GameFont f, Sprite image, float x, float y, float scale, float imageScale) {

        String label;

        label = "" + PlayerData.getFruitCount();
        Sprite.drawImage(g, image, x + image.getWidth() * 0.2f, y - image.getHeight() * 1.5f, 0.0f, 0.0f, 0.0f, imageScale, imageScale);
        f.drawString(label, g, x + image.getWidth() * 4.8f - f.getStringWidth(label) / 2, y - image.getHeight() * 1.3f, 255, 255, 255, 255, scale);
    }

    @Override
    public void keyReleased(int i) {

    }

    /**
     * Rebuilds the focus list: the back and remove-ads buttons first with false, then the menu
     * items from last to first with true, and selects menuItems[0]. The state argument is not
     * read, so the list is the same for every state. backButton, removeAdsButton and menuItems
     * must already exist.
     */
    public static void enterState(BaseScreen state) {
        TargetSelector.clearTargets();
        backButton.setSizeScale(0.5f);
        TargetSelector.addTarget(backButton, false);
        TargetSelector.addTarget(removeAdsButton, false);

        for (int i = menuItems.length - 1; i >= 0; i--) {
            TargetSelector.addTarget(menuItems[i], true);
        }

        TargetSelector.selectTarget(menuItems[0]);
    }

    /**
     * Order matters. The focus targets are rebuilt, and the old state is paused while currentState
     * still points to it. Then the new state is shown, or the menu items are reset when null
     * returns to the menu. Only after that is currentState replaced.
     */
    public static void changeState(BaseScreen state) {
        enterState(state);
        if (currentState != null) {
            currentState.pause();
        }
        if (state != null) {
            state.show();
        } else {
            if (instance != null) {
                instance.resetItems();
            }
        }
        currentState = state;
    }

    /**
     * Puts every category item back to state 0 and refreshes it. reapplyState runs inside the
     * loop, so focus is rebuilt once per item and ends on menuItems[0].
     */
    public void resetItems() {
        for (SpineSprite item : menuItems) {
            item.setState(0);
            item.update();
            reapplyState();
        }
    }

    @Override
    public void keyPressed(int i) {

    }

    /**
     * The arrows are marked pressed only while TargetSelector is disabled. A press then goes to
     * the overlay, else to the active state, else it starts a menu drag for this pointer if none
     * is held. The transition branch does the same, except that it drops presses while a picked
     * character slides.
     */
    @Override
    public void pointerPressed(int id, int x, int y) {
        if (previousButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            leftPressed = true;
            previousButton.frameIndex = 1;
        } else if (nextButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            rightPressed = true;
            nextButton.frameIndex = 1;
        }
        if (GameMain.transitioning) {
            if (CharacterSelectScreen.bladePicked || CharacterSelectScreen.girlPicked || CharacterSelectScreen.roboPicked || CharacterSelectScreen.santaPicked || CharacterSelectScreen.classicPicked) {
                // input is locked while the chosen character slides out
            } else {
                if (overlay != null) {
                    overlay.onTouchDown(id, x, y);
                } else if (currentState != null) {
                    currentState.touchDown(id, x, y);
                } else {
                    // Only the first pointer to touch down owns the drag; later pointers are
                    // ignored until its release sets selectedId back to -999.
                    if (scrollState.selectedId == -999)
                    {
                        scrollState.selectedId = id;
                        scrollState.dragStartX = x;
                        scrollState.dragDistance = 0;
                    }
                }
            }
        } else {
            if (overlay != null) {
                overlay.onTouchDown(id, x, y);
            } else if (currentState != null) {
                currentState.touchDown(id, x, y);
            } else {
                if (scrollState.selectedId == -999)
                {
                    scrollState.selectedId = id;
                    scrollState.dragStartX = x;
                    scrollState.dragDistance = 0;
                }
            }
        }
    }

    /**
     * Mirrors pointerPressed. Outside the picked-character lock, it clears the arrow state, ends
     * the menu drag if this pointer owned it, and otherwise treats the release as a tap on the
     * overlay, the active state or the menu buttons.
     */
    @Override
    public void pointerReleased(int id, int x, int y) {
        if (GameMain.transitioning) {
            if (CharacterSelectScreen.bladePicked || CharacterSelectScreen.girlPicked || CharacterSelectScreen.roboPicked || CharacterSelectScreen.santaPicked || CharacterSelectScreen.classicPicked) {
                // input is locked while the chosen character slides out
            } else {
                if ((leftPressed || rightPressed) && !TargetSelector.isEnabled()) {
                    leftPressed = false;
                    previousButton.frameIndex = 0;
                    rightPressed = false;
                    nextButton.frameIndex = 0;
                }
                // Releasing the drag pointer returns early when dragDistance is over 10, so a drag
                // of 11 ends with no tap, while a drag of 10 or less still falls through as a tap.
                if (scrollState.selectedId == id)
                {
                    scrollState.selectedId = -999;
                    // a long drag is a scroll, not a tap
                    if (scrollState.dragDistance > 10) {
                        return;
                    }
                }
                if (overlay != null) {
                    overlay.onTouchUp(id, x, y);
                } else if (currentState != null) {
                    currentState.touchUp(id, x, y);
                } else {
                    // The back button saves progress and only sets backPressed; the view switch
                    // follows on the next update.
                    if (backButton != null && backButton.containsPoint(x, y)) {
                        PlayerData.saveProgress();
                        GameMain.playClick();
                        backPressed = true;
                    } else {
                        // Remove-ads is checked only outside gameplay, where removeAdsState
                        // exists. The menu items are hit-tested with the same point afterwards,
                        // and every item is given the point rather than stopping at the first.
                        if (removeAdsButton != null && removeAdsButton.containsPoint(x, y) && !GameMain.inGameplay) {
                            GameMain.playClick();
                            changeState(removeAdsState);
                        }
                        for (SpineSprite p : menuItems) {
                            p.containsPoint(x, y);
                        }
                    }
                }
            }
        } else {
            if ((leftPressed || rightPressed) && !TargetSelector.isEnabled()) {
                leftPressed = false;
                previousButton.frameIndex = 0;
                rightPressed = false;
                nextButton.frameIndex = 0;
            }
            if (scrollState.selectedId == id)
            {
                scrollState.selectedId = -999;
                // a long drag is a scroll, not a tap
                if (scrollState.dragDistance > 10) {
                    return;
                }
            }

            if (overlay != null) {
                overlay.onTouchUp(id, x, y);
            } else if (currentState != null) {
                currentState.touchUp(id, x, y);
            } else {

                if (backButton != null && backButton.containsPoint(x, y)) {
                    PlayerData.saveProgress();
                    GameMain.playClick();
                    backPressed = true;
                } else {
                    if (removeAdsButton != null && removeAdsButton.containsPoint(x, y) && !GameMain.inGameplay) {
                        GameMain.playClick();
                        changeState(removeAdsState);
                    }
                    for (SpineSprite p : menuItems) {
                        p.containsPoint(x, y);
                    }
                }
            }
        }
    }

    /**
     * Both branches route the drag the same way: overlay first, then the active state, then the
     * menu scroll, which moves only for the pointer that owns the drag. update also calls this
     * with the arrow-driven scrollOffset as x.
     */
    @Override
    public void pointerDragged(int id, int x, int y) {

        if ((leftPressed || rightPressed) && !TargetSelector.isEnabled()) {
            if (overlay != null) {
                overlay.onTouchDrag(id, x, y);
            } else if (currentState != null) {
                currentState.touchDragged(id, x, y);
            } else {
                if (scrollState.selectedId == id) {
                    scrollState.scrollItems(x, y, menuItems);
                }
            }
        } else {
            if (overlay != null) {
                overlay.onTouchDrag(id, x, y);
            } else if (currentState != null) {
                currentState.touchDragged(id, x, y);
            } else {
                if (scrollState.selectedId == id) {
                    scrollState.scrollItems(x, y, menuItems);
                }
            }
        }
    }

    /**
     * With an overlay shown, or at the category menu, the back key leaves the screen on the next
     * update; only an active sub-screen with no overlay handles the key itself.
     */
    @Override
    public void onBackKey() {
        if (overlay != null || currentState == null) {
            backPressed = true;
        } else {
            currentState.onBackPressed();
        }
    }

    @Override
    public void handleUserSelection(int selectedItem, int dialogId) {
        // Only button 0 (Yes) of dialog 102 ends the transition and opens the remove-ads state.
        if (dialogId == 102) {
            if (selectedItem == 0) {
                GameMain.transitioning = false;
                changeState(removeAdsState);
            }
        }
    }

    @Override
    public void handleSwipe(int id, int data) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Each atlas is released through ResourceManager before its field and skeleton data are
     * nulled. Besides this screen's own atlases, it releases the shared PurchasePopup, ItemPopup,
     * BaseScreen and Assets atlases.
     */
    @Override
    public void dispose() {
        ResourceManager.release(shopAtlas);
        shopAtlas = null;
        shopSkeleton = null;
        ResourceManager.release(palette2Atlas);
        palette2Atlas = null;
        palette2Skeleton = null;
        ResourceManager.release(PurchasePopup.atlas);
        PurchasePopup.atlas = null;
        PurchasePopup.skeletonData = null;
        ResourceManager.release(ItemPopup.atlas);
        ItemPopup.atlas = null;
        ItemPopup.skeletonData = null;
        ResourceManager.release(BaseScreen.atlas);
        BaseScreen.atlas = null;
        BaseScreen.skeletonData = null;
        ResourceManager.release(paletteAtlas);
        paletteAtlas = null;
        paletteSkeleton = null;
        ResourceManager.release(Assets.sharedAtlas);
        Assets.sharedAtlas = null;
        Assets.sharedSkeletonData = null;
        ResourceManager.release(storeBackground);
        storeBackground = null;
        ResourceManager.release(levelSelectBackground);
        levelSelectBackground = null;
        if (currentState != null) {
            currentState.release();
        }
        if (characterState != null) {
            characterState.release();
        }
        if (powerUpState != null) {
            powerUpState.release();
        }
        if (utilitiesState != null) {
            utilitiesState.release();
        }
        if (charactersState != null) {
            charactersState.release();
        }
        if (fruitPackState != null) {
            fruitPackState.release();
        }
        if (removeAdsState != null) {
            removeAdsState.release();
        }
        if (scrollState != null) {
            scrollState.release();
        }
        // Once instance is cleared, setOverlay does nothing and changeState(null) skips
        // resetItems, until a new screen is constructed.
        scrollState = null;
        removeAdsState = null;
        fruitPackState = null;
        charactersState = null;
        utilitiesState = null;
        powerUpState = null;
        characterState = null;
        currentState = null;
        instance = null;
        if (classicSkin != null) {
            classicSkin.dispose();
        }
        if (bladeSkin != null) {
            bladeSkin.dispose();
        }
        if (girlSkin != null) {
            girlSkin.dispose();
        }
        if (roboSkin != null) {
            roboSkin.dispose();
        }
        if (santaSkin != null) {
            santaSkin.dispose();
        }
        santaSkin = null;
        roboSkin = null;
        girlSkin = null;
        bladeSkin = null;
        classicSkin = null;
        if (oneUpSound != null) {
            oneUpSound.dispose();
        }
        oneUpSound = null;

        // The picked flags are cleared so that input is not locked the next time this screen
        // opens. scrollIndex is reset so the next slide starts from 0.
        CharacterSelectScreen.girlPicked = false;
        CharacterSelectScreen.roboPicked = false;
        CharacterSelectScreen.bladePicked = false;
        CharacterSelectScreen.santaPicked = false;
        CharacterSelectScreen.classicPicked = false;
        scrollIndex = 0;
        if (backButton != null) {
            backButton.dispose();
        }
    }

    @Override
    public void onAnimationComplete(int i) {

    }

    @Override
    public void onEvent(int i, float v, String s) {

    }

    /**
     * Maps a category sprite id to a sub-screen through changeState and logs each click. Ids
     * without a case leave the current state unchanged, and the method returns true in every case.
     */
    @Override
    public boolean onSelect(com.taltavik.engine.Sprite sprite) {
        Log.print("Clicked " + sprite.toString());
        switch (sprite.getId()) {
            case -1:
                changeState(characterState);
                break;
            case -2:
                changeState(powerUpState);

                break;
            case -3:
                changeState(utilitiesState);
                break;
            case -4:
                changeState(charactersState);
                break;
            case -5:
                changeState(fruitPackState);
                break;
            case -6:
                changeState(removeAdsState);
                break;
        }
        return true;
    }

    /**
     * With no live instance the popup is dropped. While set, the popup receives all pointer input
     * and makes the back key leave the screen, and it updates and draws on top of the current
     * view.
     */
    public static void setOverlay(PopupScreen overlay) {
        if (instance != null) {
            instance.overlay = overlay;
        }
    }

    @Override
    public boolean onDeactivate(com.taltavik.engine.Sprite sprite) {
        return false;
    }

    @Override
    public void onMessage(String eventName) {
    }

    @Override
    public void onStatus(String eventName) {
    }
}
