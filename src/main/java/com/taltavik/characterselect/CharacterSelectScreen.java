/*
 * Shows a character skin picker. A Spine skeleton is loaded from the store characters atlas and
 * JSON and centred on screen, and five of its named bones give the positions of five PowerUpItem
 * entries built each time the screen is shown. Each frame, update first performs any queued view
 * switch, then advances the skeleton, arrow-driven scrolling and the items; draw renders the
 * skeleton and then the items. The touch handlers share selectedId, dragStartX and dragDistance
 * with the base class scrolling, while arrow and button state lives in static fields of
 * CharacterSelectScreen2. initCharacters must run before update, draw, refresh or showScreen,
 * since all of them read characters.
 */
package com.taltavik.characterselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.AdventureIsland.Assets;
import com.taltavik.AdventureIsland.Constants;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.Player;
import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.AdventureIsland.ResourceManager;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.store.popup.PopupScreen;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Sprite;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.Log;
import com.taltavik.platform.TouchListener;

public class CharacterSelectScreen extends BaseScreen implements TouchListener {
    // Set when that character is picked while choosing; its skin then slides off screen
    public static boolean bladePicked;
    public static boolean girlPicked;
    public static boolean classicPicked;
    public static boolean roboPicked;
    public static boolean santaPicked;
    /**
     * the view to switch to on the next update, if -999 then none
     */
    public int pendingAction = -999;
    /**
     * Five renderers share CharacterSelectScreen2's palette atlas and skeleton and are disposed in
     * release, while mainRenderer holds this screen's own character skeleton.
     */
    HudRenderer rendererA, rendererB, rendererC, rendererD, rendererE, mainRenderer;
    /**
     * the character powerups
     */
    PowerUpItem[] characters;
    /**
     * Together with skeletonData2 this is loaded at most once until release clears it.
     */
    private TextureAtlas atlas2;
    private SkeletonData skeletonData2;
    private Bone bladeBone;
    private Bone girlBone;
    private Bone mattyBone;
    private Bone roboBone;
    private Bone santaBone;
    private PopupScreen inputHandler;


    public CharacterSelectScreen(int screenId, com.taltavik.engine.BaseScreen owner) {
        super(screenId, owner);

        // Loading must come before the HudRenderer, which takes the atlas and skeleton data.
        loadCharacterAssets();
        mainRenderer = new HudRenderer(this, atlas2, skeletonData2);
        // Centring the skeleton here fixes the origin that initCharacters adds to each bone
        // offset.
        mainRenderer.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);

        TargetSelector.enableAutoSwitch();

    }

    /**
     * Looks up the character bones of the main skeleton
     */
    private void findBones() {

        // The skeleton must contain all five bones, because initCharacters reads each one's
        // coordinates without a null check.
        bladeBone = mainRenderer.skeleton.findBone("blade");
        girlBone = mainRenderer.skeleton.findBone("girl");
        mattyBone = mainRenderer.skeleton.findBone("matty");
        roboBone = mainRenderer.skeleton.findBone("robo");
        santaBone = mainRenderer.skeleton.findBone("santa");

    }

    /**
     * Called from initCharacters, so the renderers are built anew on every show.
     */
    private void createRenderers() {
        rendererA = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        rendererB = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        rendererC = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        rendererD = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        rendererE = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
    }


    /**
     * Loads the character skeleton if it is not loaded yet
     */
    public void loadCharacterAssets() {
        // atlas2 doubles as the loaded flag, and release sets it back to null so a later call
        // loads again.
        if (atlas2 == null) {
            atlas2 = Assets.loadAtlas("images/storeScreen/characters/skeleton" + ".atlas");

            SkeletonJson json = new SkeletonJson(atlas2);
            // Scale 1 keeps bone coordinates in the JSON's own units, which initCharacters uses
            // directly as screen offsets.
            json.setScale(1);
            skeletonData2 = json.readSkeletonData(Gdx.files.internal("images/storeScreen/characters/skeleton" + ".json"));

        }
    }

    /**
     * Initialize character powerups
     */
    public void initCharacters() {
        createRenderers();
        findBones();
        Log.print("defautl animation  befiore" + Constants.defaultAnimation);

        // Each item sits at its bone's offset plus the skeleton origin, with the bone y negated; a
        // bone at (40, 25) with the skeleton at (400, 240) gives (440, 215). The array position,
        // not the first argument, is the index used by labels, updateSelectedSkin and showScreen.
        characters = new PowerUpItem[]{
                PowerUpItem.create(0, mattyBone.getX() + mainRenderer.skeleton.getX(), -mattyBone.getY() + mainRenderer.skeleton.getY(), this, CharacterSelectScreen2.classicSkin, Constants.defaultAnimation, new String[]{"Addu"}, "Addu"),
                PowerUpItem.create(2, roboBone.getX() + mainRenderer.skeleton.getX(), -roboBone.getY() + mainRenderer.skeleton.getY(), this, CharacterSelectScreen2.roboSkin, Constants.defaultAnimation, new String[]{"Play as Robo addu."}, "Robo"),
                PowerUpItem.create(3, bladeBone.getX() + mainRenderer.skeleton.getX(), -bladeBone.getY() + mainRenderer.skeleton.getY(), this, CharacterSelectScreen2.bladeSkin, Constants.defaultAnimation, new String[]{"Play as bladee."}, "bladee"),
                PowerUpItem.create(33, santaBone.getX() + mainRenderer.skeleton.getX(), -santaBone.getY() + mainRenderer.skeleton.getY(), this, CharacterSelectScreen2.santaSkin, Constants.defaultAnimation, new String[]{"Play as Santa."}, "Santa"),
                PowerUpItem.create(1, girlBone.getX() + mainRenderer.skeleton.getX(), -girlBone.getY() + mainRenderer.skeleton.getY(), this, CharacterSelectScreen2.girlSkin, Constants.defaultAnimation, new String[]{"Play as hazel."}, "hazel")
        };

        // Labels go by array position, so index 4 holds the girl skin even though it was created
        // with id 1.
        characters[0].label = "CLASSIC SKIN";
        characters[1].label = "ROBO SKIN";
        characters[2].label = "BLADE SKIN";
        characters[3].label = "SANTA SKIN";
        characters[4].label = "GIRL SKIN";
        // Marks the item that matches the saved skin; since the skin is a single value, at most
        // one item ends up selected.
        updateSelectedSkin();

        layoutItems(characters);
        // -999 means no pointer owns the drag, which lets update clamp the scroll and lets the
        // next touchDown claim the drag.
        selectedId = -999;

    }

    private void updateSelectedSkin() {
        Player.Skin readSavedSkin = PlayerData.readSavedSkin();
        characters[0].selected = readSavedSkin == Player.Skin.CLASSIC;
        characters[1].selected = readSavedSkin == Player.Skin.ROBO;
        characters[2].selected = readSavedSkin == Player.Skin.BLADE;
        characters[3].selected = readSavedSkin == Player.Skin.SANTA;
        characters[4].selected = readSavedSkin == Player.Skin.GIRL;

    }

    @Override
    protected void update() {
        // The switch runs here rather than in the touch or back handler, and the early return
        // skips the rest of this frame once it has fired.
        if (pendingAction != -999) {
            GameMain.switchView(pendingAction);
            pendingAction = -999;
            return;
        }

        mainRenderer.update();

        //scroll while an arrow button is held
        if (!TargetSelector.isEnabled())
            scrollSelection();

        for (PowerUpItem item : characters)
            item.update();


        // clampScroll runs only while no pointer owns the drag, with factor 0.1.
        if (selectedId == -999) {
            clampScroll(characters, 0.1f);
        }
    }

    @Override
    protected void draw(PolygonSpriteBatch g) {
        // The skeleton is drawn first so the items appear on top of it.
        HudRenderer.draw(g, mainRenderer.skeleton);

        for (PowerUpItem item : characters)
            item.draw(g);
    }

    @Override
    public void pause() {

    }

    @Override
    public void show() {

        // The items are rebuilt first, so showScreen registers the new instances as targets.
        initCharacters();

        showScreen();

    }

    @Override
    public void touchDown(int pointer, int x, int y) {

        //actions
        if (CharacterSelectScreen2.previousButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.leftPressed = true;
            CharacterSelectScreen2.previousButton.frameIndex = 1;
        } else if (CharacterSelectScreen2.nextButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.rightPressed = true;
            CharacterSelectScreen2.nextButton.frameIndex = 1;
        }


        if (inputHandler != null)
            inputHandler.onTouchDown(pointer, x, y);

        // The first pointer down claims the drag, and later pointers are ignored until it lifts.
        if (selectedId == -999) {
            selectedId = pointer;

            // A held arrow feeds scrollOffset as the drag x, so its scroll starts from there.
            dragStartX = CharacterSelectScreen2.leftPressed || CharacterSelectScreen2.rightPressed ? CharacterSelectScreen2.scrollOffset : x;

            dragDistance = 0;
        }


    }

    @Override
    public void touchUp(int pointer, int x, int y) {


        // touches are ignored while the picked character slides out
        if (GameMain.transitioning && (bladePicked || girlPicked || roboPicked || santaPicked || classicPicked)) {
        } else {

            // Lifting the owning pointer frees the drag; after more than 10 units of movement the
            // touch counts as a scroll and no button or item acts on it.
            if (selectedId == pointer) {
                selectedId = -999;
                if (dragDistance > 10)
                    return;
            }


            // Back during a transition only queues view 601, because onBackPressed also defers
            // while transitioning.
            if (CharacterSelectScreen2.backButton.containsPoint(x, y) && GameMain.transitioning)
                pendingAction = 601;

            // This also runs during a transition, when onBackPressed only sets the same
            // pendingAction again.
            if (CharacterSelectScreen2.backButton.containsPoint(x, y))
                onBackPressed();

            // The remove-ads state opens only outside a transition and outside gameplay.
            if (CharacterSelectScreen2.removeAdsButton.containsPoint(x, y) && !GameMain.transitioning && !GameMain.inGameplay) {
                GameMain.playClick();
                CharacterSelectScreen2.changeState(CharacterSelectScreen2.removeAdsState);
            }

            //actions
            if (CharacterSelectScreen2.previousButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
                CharacterSelectScreen2.leftPressed = false;
                CharacterSelectScreen2.previousButton.frameIndex = 0;
            } else if (CharacterSelectScreen2.nextButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
                CharacterSelectScreen2.rightPressed = false;
                CharacterSelectScreen2.nextButton.frameIndex = 0;
            }

            //powerups
            else
                for (PowerUpItem item : characters)
                    item.containsPoint(x, y);

        }


    }

    @Override
    public void touchDragged(int pointer, int x, int y) {

        // While an arrow is held, any pointer, including the calls made by scrollSelection,
        // scrolls the list; otherwise only the pointer that owns the drag does.
        if ((CharacterSelectScreen2.leftPressed || CharacterSelectScreen2.rightPressed) && !TargetSelector.isEnabled())
            scrollItems(x, y, characters);
        else {
            if (selectedId == pointer)
                scrollItems(x, y, characters);
        }
    }

    @Override
    public void onBackPressed() {
        GameMain.playClick();

        // During a transition, back is deferred until the next update through pendingAction 601.
        if (GameMain.transitioning) {
            pendingAction = 601;
        } else {
            // State 3 on the first item means the items were already sent to it, so a repeat press
            // does nothing, and before initCharacters runs there are no items to change.
            if (characters == null || characters[0].getState() == 3)
                return;

            for (PowerUpItem item : characters)
                item.setState(3);
        }

    }

    @Override
    public void release() {
        // The renderer and item disposals are null-guarded, so release also copes with a screen
        // that was never shown.
        if (rendererA != null) {
            rendererA.dispose();
        }
        rendererA = null;
        if (rendererB != null) {
            rendererB.dispose();
        }
        rendererB = null;
        if (rendererC != null) {
            rendererC.dispose();
        }
        rendererC = null;
        if (rendererD != null) {
            rendererD.dispose();
        }
        rendererD = null;
        if (rendererE != null) {
            rendererE.dispose();
        }
        rendererE = null;
        if (mainRenderer != null) {
            mainRenderer.dispose();
        }
        mainRenderer = null;
        ResourceManager.release(atlas2);
        // Clearing atlas2 makes the next loadCharacterAssets call reload both the atlas and the
        // skeleton data.
        atlas2 = null;
        skeletonData2 = null;

        bladeBone = null;
        girlBone = null;
        mattyBone = null;
        roboBone = null;
        santaBone = null;

        if (characters != null) {
            for (int i = 0; i < characters.length; i++) {
                if (characters[i] != null) {
                    characters[i].dispose();
                }
            }
        }
        characters = null;

        // Removes the back button and items that showScreen registered.
        TargetSelector.clearTargets();
    }

    @Override
    public void onAnimationComplete(int currentStateId) {

    }

    @Override
    public void onEvent(int type, float timer, String data) {

    }

    @Override
    public boolean onSelect(com.taltavik.engine.Sprite key) {
        return false;
    }

    @Override
    public boolean onDeactivate(com.taltavik.engine.Sprite key) {
        // Any deactivation resets CharacterSelectScreen2 to a null state, whichever sprite key is
        // passed.
        CharacterSelectScreen2.changeState(null);
        return false;
    }

    public void showScreen() {
        TargetSelector.clearTargets();
        Log.print("characterScreen");
        // The back button is registered first, then the items from last to first, and only the
        // first item is passed true.
        TargetSelector.addTarget(CharacterSelectScreen2.backButton, false);

        for (int i = characters.length - 1; i >= 0; i--) {
            if (i == 0)
                TargetSelector.addTarget(characters[i], true);
            else
                TargetSelector.addTarget(characters[i], false);
        }

    }

    @Override
    public void refresh() {
        for (PowerUpItem item : characters)
            item.refresh();
    }

    /**
     * Each frame, a held left arrow adds 10 to the shared scrollOffset and a held right arrow
     * subtracts 10, and that value is fed in as the drag x. Because touchDown stored the offset as
     * dragStartX, three frames of left pass an x that is 30 above it.
     */
    public void scrollSelection() {
        if (CharacterSelectScreen2.leftPressed) {
            CharacterSelectScreen2.scrollOffset += 10;
            touchDragged(selectedId, CharacterSelectScreen2.scrollOffset, 0);
        } else if (CharacterSelectScreen2.rightPressed) {
            CharacterSelectScreen2.scrollOffset -= 10;
            touchDragged(selectedId, CharacterSelectScreen2.scrollOffset, 0);
        }
    }


}
