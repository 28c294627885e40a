/*
 * A SpineSprite card drawn by the palette skeleton from CharacterSelectScreen2. An optional icon
 * or character skin sits on top, the title below, and a price or SELECTED line above. The icon
 * factory builds every card, and the skin factory wraps it, then attaches and positions the skin.
 * refresh reads the store item's status and tiers into selected and priceText. onAnimationEnd
 * opens a PurchasePopup only for cards with an owner and a non-negative id.
 */
package com.taltavik.characterselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.SkeletonHitBox;
import com.taltavik.engine.SpineSprite;
import com.taltavik.engine.WrappedText;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.TouchListener;
import com.taltavik.store.popup.PurchasePopup;

/**
 * A store card: the palette skeleton (states 0 entry, 1 idle, 2 press, 3 exit) with an icon or a
 * character skin, its title and its price. A tap plays the press animation, then opens the
 * purchase popup of its store item; category cards (negative ids, no owner) only tell their listener.
 */
public class PowerUpItem extends SpineSprite {
    /** The title drawn on the card, yOffset pixels below its top edge. */
    public static class TitleLabel {
        public String text;
        public float yOffset;
    }

    public boolean selected;
    public final TitleLabel titleLabel = new TitleLabel();
    public int speed;
    public String categoryName;
    public String key;

    private BaseScreen owner;
    private Sprite icon;
    private HudRenderer skin;
    private String[] descriptions;
    private String priceText = "";

    private PowerUpItem(int storeItemId) {
        super(storeItemId);
    }

    /** A character card: the skin skeleton stands on the card, playing defaultAnim. */
    public static PowerUpItem create(int storeItemId, float x, float y, BaseScreen owner, HudRenderer skin, String defaultAnim, String[] descriptions, String title) {
        // The cast picks the icon overload, so the card is built without an icon and the skin is
        // attached afterwards.
        PowerUpItem item = create(storeItemId, x, y, owner, (Sprite) null, descriptions, title);
        item.skin = skin;
        if (defaultAnim != null) {
            skin.setAnimation(defaultAnim, true);
        }
        // Repeated because the first setPosition ran before skin was set; this call places the
        // skin too.
        item.setPosition(x, y);
        return item;
    }

    /** A card with an icon (power-ups, packs, categories); owner and descriptions may be null. */
    public static PowerUpItem create(int storeItemId, float x, float y, BaseScreen owner, Sprite icon, String[] descriptions, String title) {
        PowerUpItem item = new PowerUpItem(storeItemId);
        item.owner = owner;
        item.icon = icon;
        item.descriptions = descriptions;
        item.titleLabel.text = title;
        item.animator = new HudRenderer(item, CharacterSelectScreen2.palette2Atlas, CharacterSelectScreen2.palette2Skeleton);
        item.hitBox = new SkeletonHitBox(item.animator.skeleton);
        // Its skeleton draws it, so it is not a frameless (hidden) sprite to the focus
        item.usesFrames = true;
        item.loadAnimationIds(new String[]{"entry", "idle", "press", "exit"});
        item.setPosition(x, y);
        // State 0 starts the entry animation.
        item.setState(0);
        if (owner instanceof TouchListener) {
            item.setListener((TouchListener) owner);
        }
        // Fills selected and priceText before the first draw; a negative id returns at once and
        // keeps the empty price.
        item.refresh();
        return item;
    }

    @Override
    public void setPosition(float x, float y) {
        // The bounds are read from the hit box, so the bones must follow the move first
        animator.skeleton.setPosition(x, y);
        animator.skeleton.updateWorldTransform();
        super.setPosition(x, y);
        if (skin != null) {
            // The skin stands a quarter of the card's height above its centre: with top 300 and
            // bottom 100 it is raised 50 px.
            skin.skeleton.setPosition(x, y + (top - bottom) / 4);
        }
    }

    @Override
    public void update() {
        super.update();
        // The skin's animation pauses while hideTimer runs.
        if (skin != null && hideTimer <= 0) {
            skin.update();
        }
    }

    @Override
    public void draw(PolygonSpriteBatch batch) {
        super.draw(batch);
        // While hideTimer runs, only the card's own skeleton is drawn; the icon, skin and text are
        // skipped.
        if (hideTimer > 0) {
            return;
        }
        if (icon != null) {
            Sprite.drawImage(batch, icon, posX - icon.getWidth() / 2, posY - icon.getHeight() / 2);
        }
        if (skin != null) {
            HudRenderer.draw(batch, skin.skeleton);
        }
        GameFont font = CharacterSelectScreen2.font;
        font.drawString(titleLabel.text, batch, posX - font.getStringWidth(titleLabel.text) / 2, bottom + titleLabel.yOffset);
        String info = selected ? "SELECTED" : priceText;
        font.drawString(info, batch, posX - font.getStringWidth(info) / 2, top - font.getLineHeight());
    }

    /** Re-reads the price, the level and the owned state from the store. */
    public void refresh() {
        if (id < 0) {
            return;
        }
        int status = StoreManager.getCharacterItemStatus(id);
        // Status 1 means selected; status 2 is treated as owned below.
        selected = status == 1;
        String price = StoreManager.getPriceText(id);
        StoreManager.StoreItem item = StoreManager.getItem(id);
        // A price of "-1" also counts as owned; multi-tier items show MAX instead of OWNED.
        if (status == 2 || "-1".equals(price)) {
            priceText = item.getMaxTier() > 1 ? "MAX" : "OWNED";
        } else if (item.getMaxTier() > 1 && !item.oneTime) {
            // The current tier is zero-based: tier 1 of 3 shows "LV 2/3".
            priceText = price + "  LV " + (item.getCurrentTier() + 1) + "/" + item.getMaxTier();
        } else {
            priceText = price;
        }
    }

    /** The press animation ended: open the purchase popup, with the next level's description. */
    @Override
    public void onAnimationEnd() {
        if (owner == null || id < 0) {
            return;
        }
        String text = titleLabel.text;
        if (descriptions != null && descriptions.length > 0) {
            // The next level is clamped into the array: level -1 picks 0, and level 5 with three
            // descriptions picks 2.
            text = descriptions[Math.max(0, Math.min(StoreManager.getCurrentLevel(id) + 1, descriptions.length - 1))];
        }
        GameFont font = CharacterSelectScreen2.font;
        // The popup gets the same priceText the card shows, wrapped in the screen font.
        CharacterSelectScreen2.setOverlay(PurchasePopup.createWithPopup(id, owner, new WrappedText(font, 400, 160, text, 1f), new WrappedText(font, 300, 60, priceText, 1f)));
    }
}
