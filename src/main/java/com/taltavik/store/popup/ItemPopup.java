/*
 * Shows one store item as an icon that follows a skeleton bone, with a buy label and a level
 * label. Each update copies the bone's position, scale and rotation into fields that draw then
 * reads, so updatePopup must run before draw for the icon to match the current frame. Touching
 * "buy" starts a purchase with this popup as the result listener, "cancel" plays the exit state,
 * and any back event rebuilds the level label.
 */
package com.taltavik.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.engine.Vector22;
import com.taltavik.engine.WrappedText;
import com.taltavik.platform.Log;
import com.taltavik.platform.Sprite;

public class ItemPopup extends PopupScreen {

	public static TextureAtlas atlas;
	public static SkeletonData skeletonData;
	
	private Bone bone;
	private Sprite renderer2;

	private Vector22 iconPosition = new Vector22();
	private Vector22 buttonPosition = new Vector22();
	private Vector22 scalePosition = new Vector22();
	private Vector22 textPosition = new Vector22();
	private float rotation;

	private WrappedText levelLabel, buyLabel;

	protected ItemPopup() {
		super(0, null);
	}

	/**
	 * Item 201 gets a fixed ads label. When the price text is "-1" the label adds a Cost line with
	 * that text, and otherwise it shows only the level. The shown level is one above the current
	 * one, so current level 2 reads "Level : 3".
	 */
	private void loadScreenItems() {

		if (itemId == 201)
			levelLabel = new WrappedText(
					CharacterSelectScreen2.font, 400, 50, "Remove Ads ", 0.5f);
		else if (StoreManager.getPriceText(itemId).equals("-1"))
			levelLabel = new WrappedText(
					CharacterSelectScreen2.font, 400, 50, "Level : "
							+ (StoreManager.getCurrentLevel(itemId) + 1) + "\nCost : "
							+ StoreManager.getPriceText(itemId), 0.5f);
		else
			levelLabel = new WrappedText(
					CharacterSelectScreen2.font, 400, 50, "Level : "
							+ (StoreManager.getCurrentLevel(itemId) + 1), 0.5f);
	}

	@Override
	protected void draw(PolygonSpriteBatch spriteBatch) {

		Sprite.drawImage(spriteBatch, renderer2, iconPosition.x,
				iconPosition.y, renderer2.getWidth() / 2,
				renderer2.getHeight() / 2,
				rotation, scalePosition.x, scalePosition.y);

		buyLabel.draw(spriteBatch, buttonPosition.x, buttonPosition.y);
		levelLabel.draw(spriteBatch, textPosition.x, textPosition.y);

	}

	/**
	 * Subtracting half the sprite size centres the icon on the bone: bone x 10, skeleton x 400 and
	 * width 64 give x 378.
	 */
	@Override
	protected void updatePopup() {
		// For Icon

		iconPosition.x = bone.getX()
				+ skeleton.skeleton.getX() - renderer2.getWidth()
				/ 2;
		// Unlike x, the bone's y is negated before the skeleton's y is added.
		iconPosition.y = -bone.getY()
				+ skeleton.skeleton.getY() - renderer2.getHeight()
				/ 2;

		// For Scale

		scalePosition.x = bone.getScaleX();
		scalePosition.y = bone.getScaleY();

		// For Rotation

		rotation = bone.getRotation();

		// For Text

		buyLabel.fontScale = bone.getScaleX();
		// Both labels take only the bone's x scale, so text size follows the popup's horizontal
		// scaling.
		levelLabel.fontScale = bone.getScaleX();
	}

	@Override
	protected void handleTouchDown(int x, int y, int pointer) {

	}

	@Override
	protected void handleTouchUp(int x, int y, int pointer) {
		// The hit box turns the touch point into the name of the attachment under it, or something
		// other than "buy" or "cancel" when neither is hit, in which case nothing happens.
		String box = hitBox.attachmentNameAt(x, y);
		Log.print("bounding box "+box);

		if ("buy".equals(box)) {
			StoreManager.purchaseItem(itemId, this);
		}

		else if ("cancel".equals(box)) {
			// State 2 plays the exit animation, and its completion in the base class restores the
			// input targets and clears the overlay.
			setState(2);

		}

	}

	@Override
	protected void handleTouchDrag(int x, int y, int pointer) {
		

	}

	@Override
	public void handleButtonPress(int buttonId) {

	}

	@Override
	public void handleMessage(int id, float message, String message1) {

	}

	@Override
	public void handleBack(int id) {
		// Every id falls through to default, so any back event rebuilds the labels from the
		// store's current values.
		switch (id) {

		default:
			loadScreenItems();

			return;
		}
	}
}
