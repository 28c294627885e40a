/*
 * Power-up store page in the character-select flow. A Spine panel centered on screen supplies
 * bones that fix where each of eleven PowerUpItem entries sits, and BaseScreen's drag routines
 * scroll them as a row. The constructor loads the panel atlas and icons. show then runs
 * createContent, which needs the panel and its bones before placing items, followed by openScreen,
 * which registers the items with TargetSelector. Touches and the held previous/next arrows in
 * CharacterSelectScreen2 both drive scrollItems, and update eases the row back inside its limits
 * whenever no pointer is tracked.
 */
package com.taltavik.characterselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.AdventureIsland.Assets;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.Renderable;
import com.taltavik.AdventureIsland.ResourceManager;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.Log;
import com.taltavik.platform.ObjectListIterator;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.TouchListener;

public class PowerUpScreen extends BaseScreen implements TouchListener {

    HudRenderer panel;
    Sprite healthIcon;
    Sprite magnetIcon;
    Sprite reserveIcon;
    Sprite genieIcon;
    Sprite checkpointHealthIcon;
    Sprite checkpointInvisibleIcon;
    Sprite unlimitedStonesIcon;
    Sprite emptyIcon;
    Sprite doubleFruitIcon;
    Sprite singleJumpIcon;
    Sprite jumpHigherIcon;
    Sprite tripleJumpIcon;
    Sprite unlimitedLifeIcon;
    /**
     * Row order of the items; filled by createItems, read by update, draw and the touch handlers,
     * and null after release.
     */
    PowerUpItem[] items;
    private Bone doubleFruitBone;

    public PowerUpScreen(int screenId, com.taltavik.engine.BaseScreen owner) {
        super(screenId, owner);
        loadAtlas();
        loadIcons();
        panel = new HudRenderer(this, atlas3, skeletonData3);
        // Item positions are computed from this skeleton position plus bone offsets, so moving the
        // panel moves every item's start point.
        panel.skeleton.setPosition(GameManager.screenWidth /2, GameManager.screenHeight /2);
    }

    private void loadIcons() {
        healthIcon = new Sprite("images/products/powerUp/health.png");
        magnetIcon = new Sprite("images/products/powerUp/magnet.png");
        genieIcon = new Sprite("images/products/powerUp/genie.png");
        checkpointHealthIcon =  new Sprite("images/products/powerUp/checkpointHealth.png");
        checkpointInvisibleIcon =  new Sprite("images/products/powerUp/checkpointInvisible.png");
        unlimitedStonesIcon =   new Sprite("images/products/powerUp/unlimtedStones.png");
        unlimitedLifeIcon =  new Sprite("images/products/powerUp/unlimitedLife.png");
        doubleFruitIcon =  new Sprite("images/products/powerUp/doubleFruit.png");
        singleJumpIcon =  new Sprite("images/products/powerUp/singleJump.png");
        jumpHigherIcon =  new Sprite("images/products/powerUp/jumpHigher.png");
        tripleJumpIcon =  new Sprite("images/products/powerUp/trippleJump.png");
    }


    /**
     * Instance fields, so the null test in loadAtlas passes for each new screen and each instance
     * loads its own copy.
     */
    TextureAtlas atlas3;
    SkeletonData skeletonData3;

    private void loadAtlas() {
        if (atlas3 == null) {
            atlas3 = Assets.loadAtlas("images/storeScreen/powerUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas3);
            json.setScale(1.0F);
            skeletonData3 = json.readSkeletonData(Gdx.files.internal("images/storeScreen/powerUps/skeleton" + ".json"));
        }
    }

    public void createContent() {
        // Order matters: loadBones reads panel.skeleton and createItems reads the bones, so
        // reversing them leaves the bone fields null when items are placed.
        createSlots();
        loadBones();
        createItems();
        // -999 means no touch pointer is being tracked
        selectedId = -999;
    }

    private void createItems() {
        // Each item sits at its bone's x plus the panel x, and at the panel y minus the bone's y,
        // so the bone's vertical offset is applied with the opposite sign. Only the invisibility
        // item gets more than one description string.
        PowerUpItem item0 = PowerUpItem.create(4, healthBone.getX() + panel.skeleton.getX(), -healthBone.getY() + panel.skeleton.getY(), this, healthIcon, new String[]{"Increases in overall health of Player, makes him stronger."}, "HEALTH");
        PowerUpItem item1 = PowerUpItem.create(6, magnetBone.getX() + panel.skeleton.getX(), -magnetBone.getY() + panel.skeleton.getY(), this, magnetIcon, new String[]{"increases in magnet duration, so you can gather more fruits."}, "MAGNET");
        PowerUpItem item2 = PowerUpItem.create(7, jinnieBone.getX() +panel.skeleton.getX(), -jinnieBone.getY()+ panel.skeleton.getY(), this,genieIcon, new String[]{"Increases in duration of jinnie, so he stays with you longer."}, "Jinnie");
        PowerUpItem item3 = PowerUpItem.create(9, checkpointHealthBone.getX() + panel.skeleton.getX(), -checkpointHealthBone.getY()+ panel.skeleton.getY(), this, checkpointHealthIcon, new String[]{"Receive health every time you touch checkpoint."},"CHKPT HEALTH ");
        PowerUpItem item4 = PowerUpItem.create(10, checkpointInvisibleBone.getX() +panel.skeleton.getX(), -checkpointInvisibleBone.getY() +panel.skeleton.getY(), this, checkpointInvisibleIcon, new String[]{"Become invisible for 5 seconds to enemies everytime you touch checkpoint.", "Become invisible for 8 seconds to enemies everytime you touch checkpoint.", "Become invisible for 12 seconds to enemies everytime you touch checkpoint.", "Become invisible for 15 secs to enemies everytime you touch checkpoint.", "Become invisible for 20 seconds to enemies everytime you touch checkpoint."}, "INVISIBILITY");
        PowerUpItem item5 = PowerUpItem.create(11, unlimitedStonesBone.getX() +panel.skeleton.getX(), -unlimitedStonesBone.getY() +panel.skeleton.getY(), this, unlimitedStonesIcon, new String[]{"Gives you unlimited stones."}, "` Stones");
        PowerUpItem item6 = PowerUpItem.create(12, unlimitedLifeBone.getX() +panel.skeleton.getX(), -unlimitedLifeBone.getY() +panel.skeleton.getY(), this, unlimitedLifeIcon, new String[]{"Gives you unlimited lives."}, "` Lives");
        PowerUpItem item7 = PowerUpItem.create(34, singleJumpBone.getX() +panel.skeleton.getX(), -singleJumpBone.getY() +panel.skeleton.getY(), this, singleJumpIcon, new String[]{"Kill enemies with single jump"}, "Killer Boots");
        PowerUpItem item8 = PowerUpItem.create(35, tripleJumpBone.getX() +panel.skeleton.getX(), -tripleJumpBone.getY() +panel.skeleton.getY(), this, tripleJumpIcon, new String[]{"Can Jump three times."}, "Triple jump");
        PowerUpItem item9 = PowerUpItem.create(16, doubleFruitBone.getX() + panel.skeleton.getX(), -doubleFruitBone.getY() + panel.skeleton.getY(), this, doubleFruitIcon, new String[]{"Gives you 2 fruits for each fruit collected."}, "Double fruits");
        PowerUpItem item10 = PowerUpItem.create(36, jumpHigherBone.getX() +panel.skeleton.getX(), -jumpHigherBone.getY() +panel.skeleton.getY(), this, jumpHigherIcon, new String[]{"Jumps higher after jumping over enemy."}, "Jump Higher");


        // Array order, not the item numbering, sets the row: the double-fruit item9 comes before
        // item7 and item8, and item10 is last.
        items = new PowerUpItem[]{item0, item1, item2, item3, item4, item5, item6, item9, item7, item8, item10};
        // Keys are assigned after create returns, so create itself runs before any key is set.
        item0.key = "playerHealth";
        item1.key = "magnetDuration";
        item2.key = "maleGinei";
        item3.key = "checkpointHealth";
        item4.key = "checkptInvisibal";
        item5.key = "unlimitedStone";
        item6.key = "unlimitedLife";
        item7.key = "singleJump";
        item8.key = "tripleJump";
        item10.key = "jumpHigher";
        item9.key = "FruitDouble";
        // Runs after the keys are set and staggers hideTimer by array position.
        layoutItems(items);
    }

    Bone healthBone;
    Bone magnetBone;
    Bone jinnieBone;
    Bone checkpointHealthBone;
    Bone checkpointInvisibleBone;
    Bone unlimitedStonesBone;
    Bone unlimitedLifeBone;
    Bone singleJumpBone;
    Bone jumpHigherBone;
    Bone tripleJumpBone;

    private void loadBones() {
        // Spine's findBone matches names exactly and returns null for a missing one, so these
        // strings must match the skeleton as written or createItems fails on getX.
        healthBone = panel.skeleton.findBone("playerHealth");
        magnetBone = panel.skeleton.findBone("magnetDuration");
        jinnieBone = panel.skeleton.findBone("maleJinnie");
        checkpointHealthBone = panel.skeleton.findBone("checkpointHealth");
        checkpointInvisibleBone = panel.skeleton.findBone("checkpointInvisible");
        unlimitedStonesBone = panel.skeleton.findBone("unlimitedStones");
        doubleFruitBone = panel.skeleton.findBone("doubleFruits");
        unlimitedLifeBone = panel.skeleton.findBone("unlimetedLife");
        singleJumpBone = panel.skeleton.findBone("singleJump");
        jumpHigherBone = panel.skeleton.findBone("jumpHigher");
        tripleJumpBone = panel.skeleton.findBone("trippleump");
    }

    HudRenderer slot1;
    HudRenderer slot2;
    HudRenderer slot3;
    HudRenderer slot4;
    HudRenderer slot5;
    HudRenderer slot6;
    HudRenderer slot7;
    HudRenderer slot8;
    HudRenderer slot9;
    HudRenderer slot10;

    /**
     * Ten renderers over CharacterSelectScreen2's shared palette atlas and skeleton; in this class
     * they are only created and later disposed.
     */
    private void createSlots() {
        slot1 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        slot2 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        slot3 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        slot4 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        slot5 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        slot6 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        slot7 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        slot8 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        slot9 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        slot10 = new HudRenderer(this, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);

    }

    @Override
    protected void update() {
        panel.update();
        // Arrow-held scrolling runs only while target selection is off, matching the arrow checks
        // in the touch handlers.
        if(!TargetSelector.isEnabled()){
            updateScroll();
        }
        for (PowerUpItem item : items) {
            item.update();
        }
        // With no finger down, clampScroll closes 10% of the overshoot per frame, a gradual spring
        // instead of the full snap scrollItems asks for with 1.
        if (selectedId == -999) {
            clampScroll(items, 0.1f);
        }
    }

    @Override
    protected void draw(PolygonSpriteBatch batch) {
        // The panel is drawn first so the items appear on top of it.
        HudRenderer.draw(batch, panel.skeleton);
        for (PowerUpItem item : items) {
            item.draw(batch);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void show() {
        // Content is rebuilt on every show, replacing items and slots from any earlier showing.
        createContent();
        openScreen();
    }

    @Override
    public void touchDown(int pointer, int x, int y) {
        // A pointer starts a drag only when none is tracked; further fingers leave dragStartX and
        // dragDistance alone.
        if (selectedId == -999) {
            selectedId = pointer;
            dragStartX = x;
            dragDistance = 0;
        }

        // An arrow press sets the flag that updateScroll reads each frame and shows the button's
        // pressed frame 1; both arrows are ignored while target selection is on.
        if (CharacterSelectScreen2.previousButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.leftPressed = true;
            // the held arrow feeds scrollOffset as the drag x, so its scroll starts from there
            dragStartX = CharacterSelectScreen2.scrollOffset;
            CharacterSelectScreen2.previousButton.frameIndex = 1;
        }else if (CharacterSelectScreen2.nextButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.rightPressed = true;
            dragStartX = CharacterSelectScreen2.scrollOffset;
            CharacterSelectScreen2.nextButton.frameIndex = 1;
        }
    }

    @Override
    public void touchUp(int pointer, int x, int y) {

        // Lifting the tracked pointer ends the drag, so update resumes easing the row back inside
        // its limits.
        if (selectedId == pointer) {
            selectedId = -999;
            // the touch was a drag, not a tap
            if (dragDistance > 10) {
                return;
            }
        }
        // The back and remove-ads checks run for any lift that is not a drag, even one that also
        // lands on an arrow or an item.
        if (CharacterSelectScreen2.backButton.containsPoint(x, y)) {
            onBackPressed();
        }
        // Remove-ads is ignored while gameplay is active.
        if (CharacterSelectScreen2.removeAdsButton.containsPoint(x, y) && !GameMain.inGameplay) {
            GameMain.playClick();
           CharacterSelectScreen2.changeState(CharacterSelectScreen2.removeAdsState);
        }

        // Lifting over an arrow clears its held flag and restores frame 0.
        if (CharacterSelectScreen2.previousButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.leftPressed = false;
            CharacterSelectScreen2.previousButton.frameIndex = 0;
        }else if (CharacterSelectScreen2.nextButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.rightPressed = false;
            CharacterSelectScreen2.nextButton.frameIndex = 0;
        }else  {
            // Any lift not over an arrow offers the point to every item through containsPoint; the
            // returned value is not used here.
            for(PowerUpItem item: items){
                item.containsPoint(x,y);
            }
        }
    }

    @Override
    public void touchDragged(int pointer, int x, int y) {
        // Without a held arrow, or while target selection is on, only the tracked pointer scrolls.
        // With an arrow held, every call scrolls, so updateScroll can pass selectedId even when it
        // is -999.
        if(!CharacterSelectScreen2.leftPressed && !CharacterSelectScreen2.rightPressed || TargetSelector.isEnabled()) {
            if (selectedId == pointer) {
            scrollItems(x, y, items);
                }
        }else {
            scrollItems(x, y, items);
        }

    }


    @Override
    public void onBackPressed() {
        GameMain.playClick();
        // Only items[0] is checked; if its state is already 3, the loop is skipped and a repeated
        // press only plays the click.
        if(items[0].getState()!=3)
        for (PowerUpItem item : items) {
            item.setState(3);
        }
    }

    @Override
    public void release() {

        // Each renderer is disposed only when set and is then nulled, so a second release skips
        // it.
        if(panel!=null){
            panel.dispose();
        }
        panel = null;
        if(slot1!=null){
            slot1.dispose();
        }
        slot1 = null;
        if(slot2!=null){
            slot2.dispose();
        }
        slot2 = null;
        if(slot3!=null){
            slot3.dispose();
        }
        slot3 = null;
        if(slot4!=null){
            slot4.dispose();
        }
        slot4 = null;
        if(slot5!=null){
            slot5.dispose();
        }
        slot5 = null;
        if(slot6!=null){
            slot6.dispose();
        }
        slot6 = null;
        if(slot7!=null){
            slot7.dispose();
        }
        slot7 = null;
        if(slot8!=null){
            slot8.dispose();
        }
        slot8 = null;
        if(slot9!=null){
            slot9.dispose();
        }
        slot9 = null;
        if(slot10!=null){
            slot10.dispose();
        }
        slot10 = null;

        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) items[i].dispose();
            }
        }
        items = null;

        // Icons and atlas3 go back through ResourceManager; BaseScreen's static popup atlas is not
        // released here.
        ResourceManager.release(healthIcon);
        ResourceManager.release(magnetIcon);
        ResourceManager.release(reserveIcon);
        ResourceManager.release(genieIcon);
        ResourceManager.release(singleJumpIcon);
        ResourceManager.release(jumpHigherIcon);
        ResourceManager.release(checkpointHealthIcon);
        ResourceManager.release(checkpointInvisibleIcon);
        ResourceManager.release(unlimitedStonesIcon);
        ResourceManager.release(unlimitedLifeIcon);
        ResourceManager.release(doubleFruitIcon);
        ResourceManager.release(tripleJumpIcon);
        ResourceManager.release(emptyIcon);

        ResourceManager.release(atlas3);

        skeletonData3 = null;

        healthBone = null;
        magnetBone = null;
        jinnieBone = null;
        checkpointHealthBone = null;
        checkpointInvisibleBone = null;
        unlimitedStonesBone = null;
        unlimitedLifeBone = null;
        singleJumpBone = null;
        jumpHigherBone = null;
        tripleJumpBone = null;
        doubleFruitBone = null;
    }

    @Override
    public void onAnimationComplete(int i) {

    }

    @Override
    public void onEvent(int i, float v, String s) {

    }

    @Override
    public boolean onSelect(com.taltavik.engine.Sprite object) {
        // Every selection is answered with false.
        return false;
    }

    @Override
    public void refresh() {
        // Needs items from a prior show; after release items is null.
        for (PowerUpItem item : items) {
            item.refresh();
        }

    }

    public void openScreen() {
        // Clearing first leaves only this screen's items as targets; adding from the last index
        // backward registers the row in reverse order.
        TargetSelector.clearTargets();
        Log.print("powerUpScreen");
        for (int i = items.length - 1; i >= 0; i--) {
            TargetSelector.addTarget(items[i], true);
        }
        // This loop only logs. The cast requires every registered target to be a com.taltavik.engine.Sprite.
        ObjectListIterator<Renderable> iterator = TargetSelector.targets.iterator();
        while (iterator.hasNext()) {
            Log.print(((com.taltavik.engine.Sprite) iterator.next()).toString());
        }
    }

    @Override
    public boolean onDeactivate(com.taltavik.engine.Sprite object) {
        // Passing null clears CharacterSelectScreen2's current state, and the method then returns
        // false.
        CharacterSelectScreen2.changeState(null);
        return false;
    }

    public void updateScroll() {
        // A held previous button adds 10 to scrollOffset each frame and passes it as the drag x.
        // Each frame x - dragStartX is 10, so the delta climbs 5, 7.5, 8.75 toward 10.
        // The next button moves the row the other way.
        if(CharacterSelectScreen2.leftPressed){
            CharacterSelectScreen2.scrollOffset+=10;
            touchDragged(selectedId, CharacterSelectScreen2.scrollOffset, 0);
        }else if(CharacterSelectScreen2.rightPressed){
            CharacterSelectScreen2.scrollOffset-=10;
            touchDragged(selectedId, CharacterSelectScreen2.scrollOffset, 0);
        }
    }
}
