/*
 * Base for character-select sub-screens. Subclasses supply input, drawing and lifecycle, while
 * this class holds the shared drag-scroll state and the routines that move a row of SpineSprites
 * sideways and keep it on screen. A drag feeds scrollItems, which eases scrollDelta toward the
 * finger's motion and shifts every item. clampScroll then pulls the row back when its first item's
 * left edge passes scrollLimit, or when its last item's right edge falls short of screenWidth
 * minus scrollLimit. The popup atlas and skeleton are static, so loadResources shares one copy
 * across all screens.
 */
package com.taltavik.characterselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.AdventureIsland.Assets;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.AdventureIsland.TrigMath;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.MathUtils;
import com.taltavik.engine.SpineSprite;
import com.taltavik.platform.InputListener;

public abstract class BaseScreen implements InputListener {

    public static TextureAtlas atlas;

    public static SkeletonData skeletonData;
    protected int dragStartX;
    /**
     * Sum of absolute scroll deltas since the last touchDown reset; subclasses compare it with a
     * threshold to tell a drag from a tap.
     */
    protected int dragDistance;
    protected int selectedId = 1;
    /**
     * Kept between calls and overwritten by both scrollItems and clampScroll, so it behaves as an
     * eased per-event offset rather than a raw finger movement.
     */
    float scrollDelta = 0;
    /**
     * Margin in pixels the row may leave at each screen edge before clampScroll pulls it back.
     */
    int scrollLimit = 30;
    protected int screenId;

    private final com.taltavik.engine.BaseScreen owner;

    public BaseScreen(int screenId, com.taltavik.engine.BaseScreen owner) {
        this.screenId = screenId;
        this.owner = owner;
        TargetSelector.enableAutoSwitch();
    }

    public static void loadResources() {
        loadPopUpAssets();
    }

    private static void loadPopUpAssets() {
        // Only atlas is tested, yet it guards both fields, so later calls do nothing while atlas
        // is set.
        if (atlas == null) {
            atlas = Assets.loadAtlas("images/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.0F);
            skeletonData = json.readSkeletonData(Gdx.files.internal("images/storeScreen/popUps/skeleton" + ".json"));
        }
    }

    public abstract void touchDown(int pointer, int x, int y);

    protected abstract void draw(PolygonSpriteBatch batch);

    public abstract void touchUp(int pointer, int x, int y);

    public void render(PolygonSpriteBatch batch) {
        draw(batch);
    }

    public abstract void touchDragged(int pointer, int x, int y);

    protected abstract void update();

    public abstract void pause();

    public abstract void show();

    public abstract void onBackPressed();

    public abstract void release();

    @Override
    public String toString() {
        return "Screen: " + screenId;
    }

    public abstract void refresh();

    /**
     * Staggers hideTimer by array position: 50, 100, 150 and so on.
     */
    public static void layoutItems(SpineSprite[] items) {
        int x = 50;
        for (int i = 0; i < items.length; i++) {
            items[i].hideTimer = x;
            x += 50;
        }
    }

    public void scrollItems(int x, int y, SpineSprite[] items) {
        // Eases halfway toward this event's movement: with delta 0 and the finger 20 px right of
        // dragStartX, delta becomes 10. dragStartX then moves to x, so the next event measures
        // only new motion.
        scrollDelta = (MathUtils.lerp(scrollDelta, x - dragStartX, 0.5f));
        dragStartX = x;
        // Only a positive jump over 100 is dropped; that event neither moves items nor adds to
        // dragDistance, though dragStartX has already advanced.
        if (scrollDelta > 100) {
            return;
        }
        dragDistance += (int) Math.abs(scrollDelta);
        for (SpineSprite item : items) {
            item.translate(scrollDelta, 0);
        }
        // While target selection is on, the row moves without any edge clamping.
        if(TargetSelector.isEnabled()) return;

        // clampScroll recomputes scrollDelta and translates every item again by that new amount.
        clampScroll(items, 1);

    }

    public void setScrollLimit(int scrollLimit) {
        this.scrollLimit = scrollLimit;
    }

    public void clampScroll(SpineSprite[] items, float lerpAmount) {
        {
            // When items is not null it must be non-empty, since the first and last entries are
            // read. Example with scrollLimit 30, lerpAmount 0.1 and delta 0: a first item at left
            // 50 gives lerp(0, -20, 0.1) = -2 after the int cast, so the row moves 2 px left this
            // call.
            if (items != null) {
                if (items[0].getLeft() + scrollDelta > scrollLimit) {
                    scrollDelta = (int) MathUtils.lerp(0, -items[0].getLeft() + scrollLimit, lerpAmount);
                } else if (items[items.length - 1].getRight() + scrollDelta < GameManager.screenWidth - scrollLimit) {
                    scrollDelta = (int) MathUtils.lerp(0, GameManager.screenWidth - items[items.length - 1].getRight() - scrollLimit, lerpAmount);
                } else {
                    // Inside the bounds the delta decays by 1% per call, leaving a slow glide.
                    scrollDelta = MathUtils.lerp(scrollDelta, 0, 0.01f);
                }
                for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
                    SpineSprite item = items[i];
                    item.translate(scrollDelta, 0);
                }
            }
        }
    }

    /**
     * Same edge test as clampScroll but against margin x and from a zero delta, so it only pulls
     * the row back, carries no momentum and touches no instance state.
     */
    public static void clampScrollTo(int x, SpineSprite[] items, float lerpAmount) {
        int scrollDelta = 0;
        if (items[0].getLeft() + scrollDelta > x) {
            scrollDelta = (int) TrigMath.lerp(0, -items[0].getLeft() + x, lerpAmount);
        } else if (items[items.length - 1].getRight() + scrollDelta < GameManager.screenWidth - x) {
            scrollDelta = (int) TrigMath.lerp(0, GameManager.screenWidth - items[items.length - 1].getRight() - x, lerpAmount);
        }

        for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
            SpineSprite item = items[i];
            item.translate(scrollDelta, 0);
        }
    }

}
