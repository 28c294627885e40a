/*
 * One store page of PowerUpItem cards, built from parallel arrays of item ids and titles. The
 * public constructor fills in the Utilities items, and the protected one takes another page's
 * arrays. show builds the cards, lays them out and registers them with TargetSelector. A drag by
 * one pointer, or a held arrow that update turns into drags at scrollOffset, scrolls the row; a
 * release without a drag is passed to every card. selectedId -999 means no pointer is dragging,
 * and only then does clampScroll pull the row back.
 */
package com.taltavik.characterselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Sprite;
import com.taltavik.platform.TouchListener;

/**
 * The store's Utilities page (fruitPackState): lives, stones, checkpoints, half price and a free
 * video, bought with fruits. A row of PowerUpItems scrolls by drag or by holding
 * CharacterSelectScreen2's previous/next buttons; back plays the exit animations, then the
 * category menu returns.
 */
public class FruitPackScreen extends BaseScreen implements TouchListener {
    /**
     * Parallel to titles: itemIds[i] is titled titles[i], so both arrays need the same length.
     */
    private final int[] itemIds;
    private final String[] titles;
    private final com.taltavik.platform.Sprite icon;
    PowerUpItem[] items;

    public FruitPackScreen(int screenId, com.taltavik.engine.BaseScreen owner) {
        this(screenId, owner, new int[]{17, 18, 19, 20, 37, 38, 39, 25, 206},
                new String[]{"+1 LIFE", "+2 LIVES", "+5 LIVES", "+10 STONES", "+1 CHECKPOINT", "+3 CHECKPOINTS", "+5 CHECKPOINTS", "HALF PRICE", "FREE FRUITS"}, null);
    }

    /** A page of the given store items, each card with its title and the icon (may be null). */
    protected FruitPackScreen(int screenId, com.taltavik.engine.BaseScreen owner, int[] itemIds, String[] titles, com.taltavik.platform.Sprite icon) {
        super(screenId, owner);
        this.itemIds = itemIds;
        this.titles = titles;
        this.icon = icon;
    }

    @Override
    public void show() {
        // Cards 180 px apart from x 130 at mid height; real-money products show their store description
        items = new PowerUpItem[itemIds.length];
        for (int i = 0; i < itemIds.length; i++) {
            // Items without a product entry pass null, and the card's popup then falls back to its
            // title.
            String[] description = StoreManager.productsByItemId.get(itemIds[i]) != null ? new String[]{StoreManager.getDescription(itemIds[i])} : null;
            // For example, the third card (i 2) sits at x 490.
            items[i] = PowerUpItem.create(itemIds[i], 130 + 180 * i, GameManager.screenHeight * 0.5f, this, icon, description, titles[i]);
        }
        layoutItems(items);
        // -999 marks no pointer down; update clamps the scroll only in this state.
        selectedId = -999;
        TargetSelector.clearTargets();
        // Registered in reverse order, with true passed only for the first card.
        for (int i = items.length - 1; i >= 0; i--) {
            TargetSelector.addTarget(items[i], i == 0);
        }
    }

    @Override
    protected void update() {
        // Arrows scroll only while target selection is off; each update adds or subtracts 10 and
        // replays scrollOffset as a drag x, so 30 held updates shift it 300.
        if (!TargetSelector.isEnabled()) {
            if (CharacterSelectScreen2.leftPressed) {
                CharacterSelectScreen2.scrollOffset += 10;
                touchDragged(selectedId, CharacterSelectScreen2.scrollOffset, 0);
            } else if (CharacterSelectScreen2.rightPressed) {
                CharacterSelectScreen2.scrollOffset -= 10;
                touchDragged(selectedId, CharacterSelectScreen2.scrollOffset, 0);
            }
        }
        for (PowerUpItem item : items) {
            item.update();
        }
        if (selectedId == -999) {
            // Only while no pointer is dragging, so the row is never pulled back under a finger.
            clampScroll(items, 0.1f);
        }
    }

    @Override
    protected void draw(PolygonSpriteBatch batch) {
        for (PowerUpItem item : items) {
            item.draw(batch);
        }
    }

    @Override
    public void touchDown(int pointer, int x, int y) {
        // Only the first pointer down becomes the drag pointer until it lifts.
        if (selectedId == -999) {
            selectedId = pointer;
            dragStartX = x;
            dragDistance = 0;
        }
        if (CharacterSelectScreen2.previousButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.leftPressed = true;
            // the held arrow feeds scrollOffset as the drag x, so its scroll starts from there
            dragStartX = CharacterSelectScreen2.scrollOffset;
            CharacterSelectScreen2.previousButton.frameIndex = 1;
        } else if (CharacterSelectScreen2.nextButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.rightPressed = true;
            dragStartX = CharacterSelectScreen2.scrollOffset;
            CharacterSelectScreen2.nextButton.frameIndex = 1;
        }
    }

    @Override
    public void touchUp(int pointer, int x, int y) {
        // A drag of more than 10 px is a scroll, not a tap
        if (selectedId == pointer) {
            // The pointer is freed before the distance check, so even a release that counts as a
            // scroll ends the drag.
            selectedId = -999;
            if (dragDistance > 10) {
                return;
            }
        }
        // No return follows, so the same release is still checked against the other buttons.
        if (CharacterSelectScreen2.backButton.containsPoint(x, y)) {
            onBackPressed();
        }
        // Skipped during gameplay and when this page is itself the remove-ads state.
        if (CharacterSelectScreen2.removeAdsButton.containsPoint(x, y) && !GameMain.inGameplay && this != CharacterSelectScreen2.removeAdsState) {
            GameMain.playClick();
            CharacterSelectScreen2.changeState(CharacterSelectScreen2.removeAdsState);
        }
        if (CharacterSelectScreen2.previousButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.leftPressed = false;
            CharacterSelectScreen2.previousButton.frameIndex = 0;
        } else if (CharacterSelectScreen2.nextButton.containsPoint(x, y) && !TargetSelector.isEnabled()) {
            CharacterSelectScreen2.rightPressed = false;
            CharacterSelectScreen2.nextButton.frameIndex = 0;
        } else {
            // A release away from the arrows goes to every card, and each card runs its own hit
            // test; the results are not used here.
            for (PowerUpItem item : items) {
                item.containsPoint(x, y);
            }
        }
    }

    @Override
    public void touchDragged(int pointer, int x, int y) {
        // With no arrow held, or with selection on, only the drag pointer scrolls. While an arrow
        // is held, every call scrolls, including the ones update makes.
        if (!CharacterSelectScreen2.leftPressed && !CharacterSelectScreen2.rightPressed || TargetSelector.isEnabled()) {
            if (selectedId == pointer) {
                scrollItems(x, y, items);
            }
        } else {
            scrollItems(x, y, items);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void onBackPressed() {
        GameMain.playClick();
        // The exit starts once: a second back press while the cards are leaving only plays the
        // click.
        if (items[0].getState() != 3) {
            for (PowerUpItem item : items) {
                item.setState(3);
            }
        }
    }

    @Override
    public void release() {
        // items is null before show and after an earlier release, so release can be called again.
        if (items != null) {
            for (PowerUpItem item : items) {
                item.dispose();
            }
        }
        items = null;
    }

    @Override
    public void refresh() {
        // Also called from the store's price refresh thread, possibly before the page was shown
        if (items != null) {
            for (PowerUpItem item : items) {
                item.refresh();
            }
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onEvent(int intValue, float floatValue, String stringValue) {
    }

    @Override
    public boolean onSelect(Sprite s) {
        return false;
    }

    /** A card finished its exit animation: back to the category menu. */
    @Override
    public boolean onDeactivate(Sprite s) {
        // Every card calls this when its exit ends; the state check lets only the first call
        // change state.
        if (CharacterSelectScreen2.currentState == this) {
            CharacterSelectScreen2.changeState(null);
        }
        return false;
    }
}
