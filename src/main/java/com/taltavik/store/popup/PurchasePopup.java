/*
 * Asks the player to confirm buying an item and applies the reward once the store reports it.
 * create builds the popup on a shared skeleton and starts the entry animation. Touching a box
 * plays a press animation whose completion reaches handleButtonPress through the base class. A buy
 * either reports too few fruits and closes, or calls StoreManager.purchaseItem with this popup as
 * listener and plays the exit state. Every update also polls the item's status through
 * checkPurchase, which applies owned characters and closes the popup for items already bought or
 * maxed. The static setAnimation maps an item id to its reward and is also called from the base
 * class's purchase result.
 */
package com.taltavik.store.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.AdventureIsland.AdRewardPopup;
import com.taltavik.AdventureIsland.Assets;
import com.taltavik.AdventureIsland.GameMain;
import com.taltavik.AdventureIsland.GameplayScreen;
import com.taltavik.AdventureIsland.HealthShop;
import com.taltavik.AdventureIsland.Player;
import com.taltavik.AdventureIsland.PlayerData;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.characterselect.BaseScreen;
import com.taltavik.characterselect.CharacterSelectScreen;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.SkeletonHitBox;
import com.taltavik.engine.Vector22;
import com.taltavik.engine.WrappedText;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.Log;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.Storage;

public class PurchasePopup extends PopupScreen {

	/***
	 * Constructor of PurchasePopup class
	 * 
	 */
	protected PurchasePopup(int itemId, BaseScreen owner) {
		super(itemId, owner);
	}

	/**
	 * Loads the shared atlas, skeleton data and button actions on first use. It then centres the
	 * skeleton on screen and starts entry state 0, and finally sets the default question text and
	 * looks up the bone named "bone".
	 */
	public static PurchasePopup create(int itemId, BaseScreen owner) {
		PurchasePopup popup = new PurchasePopup(itemId, owner);
		loadAssets();
		createButtonActions();

		popup.skeleton = new HudRenderer(popup, atlas, skeletonData);
		popup.skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
		popup.hitBox = new SkeletonHitBox(popup.skeleton.skeleton);
		popup.setState(0);
		popup.popup = new WrappedText(CharacterSelectScreen2.font, 400, 100, "\nAre you sure?", 1f);
		popup.popup.setHorizontalAlign(1);
		popup.popup.setVerticalAlign(1);
		popup.bone = popup.skeleton.skeleton.findBone("bone");
		popup.position = new Vector22();
		return popup;
	}

	/**
	 * Works like create but with caller text. The caller's main label object is changed in place
	 * and reflowed to 400 by 160. The sub label is copied, reflowed to width 300 and scaled to
	 * 0.7.
	 */
	public static PurchasePopup createWithPopup(int itemId,
                                                BaseScreen owner, WrappedText popUp, WrappedText subLabel) {
		PurchasePopup popup = null;

		popup = create(itemId, owner);
		popup.popup = popUp;
		popup.popup.width = 400;
		popup.popup.height = 160;
		popup.popup.wrapText();
		popup.popup.setHorizontalAlign(1);
		popup.popup.setVerticalAlign(1);
		popup.secondPopup = subLabel.copy();
		popup.secondPopup.width = 300;
		popup.secondPopup.wrapText();
		popup.secondPopup.scale = 0.7f;

		return popup;
	}

	/**
	 * Works like createWithPopup, but the caller picks the scales: cScale for the main label and
	 * bScale for the copied sub label.
	 */
	public static PurchasePopup createWithPopups(int id, BaseScreen owner,
                                                 WrappedText popUp, WrappedText subLabel, float cScale,
                                                 float bScale) {
		PurchasePopup popup = null;

		popup = create(id, owner);
		popup.popup = popUp;
		popup.popup.width = 400;
		popup.popup.height = 160;
		popup.popup.wrapText();
		popup.popup.setHorizontalAlign(1);
		popup.popup.setVerticalAlign(1);
		popup.secondPopup = subLabel.copy();
		popup.secondPopup.width = 300;
		popup.secondPopup.wrapText();
		popup.secondPopup.scale = bScale;
		popup.popup.scale = cScale;
		return popup;
	}

	/**
	 * Purchase Popup Specific DialogManager Ids
	 */
	public static final int buyPressId = DialogManager.getId("buyPress");
	public static final int cancelPressId = DialogManager.getId("cancelPress");

	/**
	 * Has two entries, matching the two labels passed with it in handleButtonPress. The first
	 * switches the character screen to removeAdsState, and the second is null.
	 */
	private static Runnable[] buttonActions;

	public static SkeletonData skeletonData;
	public static TextureAtlas atlas;

	private Vector22 position;
	private WrappedText popup, secondPopup;

	/**
	 * Guarded by atlas, so the atlas and the skeleton data, read at scale 1.2, are loaded once and
	 * shared by every popup.
	 */
	public static void loadAssets() {
		if (atlas == null) {
			String sFile = "images/storeScreen/popUps/skeleton";
			atlas = Assets.loadAtlas(sFile + ".atlas");
			SkeletonJson json = new SkeletonJson(atlas);
			json.setScale(1.2f);
			skeletonData = json.readSkeletonData(Gdx.files.internal(sFile
                    + ".json"));
		}
	}

	/**
	 * Creates buttonActions, once.
	 */
	public static void createButtonActions() {
		if (buttonActions == null) {
			buttonActions = new Runnable[] {
							new Runnable() {
								@Override
								public void run() {
									CharacterSelectScreen2.changeState(CharacterSelectScreen2.removeAdsState);
								}
							}, null };
		}
	}

	private Bone bone;
	/**
	 * Drops by 16 on each draw, and labels appear only once it is below zero. From 100 that takes
	 * seven draws (100, 84, 68, 52, 36, 20, 4, then -12), so text first shows on the eighth draw.
	 */
	private int slideOffset = 100;

	@Override
	protected void draw(PolygonSpriteBatch spriteBatch) {
		// Covers the whole screen with black at alpha 150 behind the skeleton.
		Sprite.fillRect(spriteBatch, 0, 0, GameManager.screenWidth,
                GameManager.screenHeight, 0, 0, 0, 150);
		HudRenderer.draw(spriteBatch, skeleton.skeleton);

		if (slideOffset < 0) {
			if (popup != null) {
				position.x = (GameManager.screenWidth / 2)
						- (popup.width / 2);
				position.y = 100;

				// While idle is playing, the label scale is left unchanged, so text keeps the size
				// it had when entry ended.
				if (DialogManager.getId(skeleton.currentAnimation) != stateAnimations[1]) {
					popup.fontScale = bone.getScaleX();

					if (secondPopup != null) {
						secondPopup.fontScale = bone.getScaleX();
					}
				}
				popup.draw(spriteBatch, position.x, position.y);
				if (secondPopup != null) {
					position.x = (GameManager.screenWidth / 2)
							- (secondPopup.width / 2);
					// The sub label is drawn at y 140 plus 80% of the main label's height, so a
					// 160-high main label puts it at 268.
					position.y = 140;
					secondPopup.draw(spriteBatch, position.x, position.y
							+ (popup.height * 0.8f));
				}
			}
		} else {
			slideOffset -= 16;
		}

	}

	@Override
	protected void updatePopup() {
		// Status is checked every frame before the skeleton and hit box advance.
		checkPurchase();

		skeleton.update();
		hitBox.update();
	}

	/**
	 * Character status 1 or 2 is handled as owned: the reward is applied, the owner is refreshed,
	 * and the overlay is closed at once, without the exit animation. The setAnimation call here is
	 * this class's static reward method, because the base class's skeleton setAnimation is
	 * private.
	 */
	private void checkPurchase() {
		switch (StoreManager.getCharacterItemStatus(itemId)) {
		case 1:
		case 2: {
			setAnimation(itemId, true);
			if (owner != null) {
				owner.refresh();
			}
			CharacterSelectScreen2.setOverlay((PopupScreen) null);
			popup = null;

			CharacterSelectScreen2.setOverlay((PopupScreen) null);
			popup = null;
			return;
		}
		default:
			break;
		}
		// Item status 2 closes the popup with a dialog. Category 0 reports the item as already
		// bought, and any other category reports it as upgraded to its maximum level. The inner
		// switch reads the status again.
		switch (StoreManager.getItemStatus(itemId)) {
		case 2: {
			switch (StoreManager.getItemStatus(itemId)) {
			case 0:
			case 1:
				DialogManager.show("Hurray!!!", "You have already purchased this item.");
				break;
			case 2:
				if (StoreManager.getItemCategory(itemId) == 0) {
					DialogManager.show(
                            "Hurray!!!",
                            "You have already purchased this item.");
				} else {
					DialogManager
							.show("Hurray!!!", "You have upgraded this item to maximum level.");
				}
				break;
			default:
				break;
			}
			CharacterSelectScreen2.setOverlay((PopupScreen) null);
			popup = null;
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void handleTouchDown(int x, int y, int pointer) {
	}

	@Override
	protected void handleTouchUp(int x, int y, int pointer) {
		String box = hitBox.attachmentNameAt(x, y);
		Log.print("bounding box " + box);

		// These animation ids are the ones handleButtonPress compares against once they reach
		// onAnimationComplete.
		if ("buybox".equals(box)) {
			// The buy press plays no click sound here, while cancel does.
			skeleton.setAnimation(buyPressId, false);
		}

		else if ("cancelbox".equals(box)) {
			skeleton.setAnimation(cancelPressId, false);
			GameMain.playClick();
		}
	}

	@Override
	protected void handleTouchDrag(int x, int y, int pointer) {

	}

	/**
	 * Handles button press events in Purchase popup.
	 * 
	 * @param buttonId
	 *            Button Id that has been pressed.
	 */
	@Override
	public void handleButtonPress(int buttonId) {
		// Hands TargetSelector the targets saved when entry finished, before either branch runs.
		if (buttonId == buyPressId) {
			TargetSelector.replaceTargets(savedTargets);

			// Item status 1 is treated as not enough fruits. Outside gameplay the dialog offers
			// Yes/No with buttonActions, and inside gameplay it only informs. Either way the
			// overlay closes without the exit animation, so restoreSavedTargets is not called.
			if (StoreManager.getItemStatus(itemId) == 1) {
				GameMain.playInsufficient();
				if (!GameMain.inGameplay)
					DialogManager
							.show(
                                    102,
                                    "Sorry",
                                    "You don't have enough fruits to buy this item. Would you like to buy fruits?",
                                    new String[] { "Yes", "No" },
                                    buttonActions);
				else {
					DialogManager.show("Sorry",
                            "You don't have enough fruits to buy this item.");
				}
				CharacterSelectScreen2.setOverlay((PopupScreen) null);
			} else {
				// This popup is passed to the store so onPurchaseResult can receive the outcome.
				// The exit animation starts right after the call.
				StoreManager.purchaseItem(itemId, this);
				setState(2);

				TargetSelector.restoreTargets();
			}
		} else if (buttonId == cancelPressId) {
			setState(2);
		}
	}

	@Override
	public void handleMessage(int id, float message, String message1) {

	}

	@Override
	public void handleBack(int id) {
		// Only id 1 acts: it applies the reward with isValid false, refreshes the owner and closes
		// the overlay without an exit animation.
		switch (id) {
		case 1:
			setAnimation(itemId, false);
			if (owner != null) {
				owner.refresh();
			}
			CharacterSelectScreen2.setOverlay((PopupScreen) null);
			popup = null;
		}
	}

	/**
	 * Applies the reward for itemId. Skins are saved, and while transitioning its picked flag is
	 * set on the character screen. Ids 202-213 refresh the HUD with a fixed amount and remove ads,
	 * and 206 starts a reward video. Unlisted ids grant nothing but still reach the code below.
	 */
	public static void setAnimation(int itemId, boolean isValid) {
		// Ids 0, 1, 2, 3 and 33 save a skin. Ids 207 to 209 are combo packs that grant fruit and
		// items from rewardsByItem, then remove ads.
		switch (itemId) {
		case 0: {
			PlayerData.saveSkin(Player.Skin.CLASSIC);
			if (GameMain.transitioning) {
				CharacterSelectScreen.classicPicked = true;
			}
			break;
		}
		case 1: {
			PlayerData.saveSkin(Player.Skin.GIRL);
			if (GameMain.transitioning) {
				CharacterSelectScreen.girlPicked = true;
			}
			break;
		}
		case 33: {
			PlayerData.saveSkin(Player.Skin.SANTA);
			if (GameMain.transitioning) {
				CharacterSelectScreen.santaPicked = true;
			}
			break;
		}
		case 2: {
			PlayerData.saveSkin(Player.Skin.ROBO);
			if (GameMain.transitioning) {
				CharacterSelectScreen.roboPicked = true;
			}
			break;
		}
		case 3: {
			PlayerData.saveSkin(Player.Skin.BLADE);
			if (GameMain.transitioning) {
				CharacterSelectScreen.bladePicked = true;
			}
			break;
		}
		case 11: {
			PlayerData.setPersistFlag(true);
			break;
		}
		case 12:
			HealthShop.setPerkUnlocked(true);
			break;
		case 207:
			Log.print("COMBO pack...");
			grantComboItems(itemId);
			removeAds();
			break;
		case 208:
			Log.print("COMBO pack...");
			grantComboItems(itemId);
			removeAds();
			break;
		case 209:
			Log.print("COMBO pack...");
			grantComboItems(itemId);
			removeAds();
			break;

		case 34:
			HealthShop.setRewardUnlocked(true);
			break;

		case 35:
			HealthShop.setBonusUnlocked(true);
			break;

		case 37:
			HealthShop.addCheckpoints(1);
			break;

		case 38:
			HealthShop.addCheckpoints(3);
			break;

		case 39:
			HealthShop.addCheckpoints(5);
			break;

		case 36:
			HealthShop.setGiftUnlocked(true);
			break;
		case 9:
			unlockPowerUps();
			break;
		case 201: {
			removeAds();
			break;
		}
		case 4: {
			unlockPowerUpBonus();
			break;
		}
		case 6: {
			refillPowerUps();
			break;
		}

		case 7: {
			unlockPowerUpSpecial();
			break;
		}
		case 10: {
			unlockPowerUpAll();
			break;
		}
		case 16: {
			unlockPowerUpExtra();
			break;
		}
		case 17: {
			unlockPowerUp1();
			break;
		}
		case 18: {
			unlockPowerUp2();
			break;
		}
		case 19: {
			unlockPowerUp5();
			break;
		}
		case 20: {
			unlockPowerUp10();
			break;
		}
		case 25: {
			// The multiplier is a static field of StoreManager.StoreItem, so it is shared by all
			// items rather than set on this one.
			StoreManager.StoreItem.priceMultiplier = 0.5f;
			break;
		}
		case 40: {
			StoreManager.getItem(itemId).upgradeTier();
			removeAds();
			break;
		}
		case 41: {
			StoreManager.getItem(itemId).upgradeTier();
			removeAds();
			break;
		}
		case 202: {
			StoreManager.refreshHud(3000);
			removeAds();
			break;
		}
		case 203: {
			StoreManager.refreshHud(7000);
			removeAds();
			break;
		}
		case 204: {
			StoreManager.refreshHud(12000);
			removeAds();
			break;
		}
		case 205: {
			StoreManager.refreshHud(25000);
			removeAds();
			break;
		}
		case 210: {
			StoreManager.refreshHud(60000);
			removeAds();
			break;
		}
		case 211: {
			StoreManager.refreshHud(150000);
			removeAds();
			break;
		}
		case 212: {
			StoreManager.refreshHud(300000);
			removeAds();
			break;
		}
		case 213: {
			StoreManager.refreshHud(1000000);
			removeAds();
			break;
		}

		case 206: {
			Log.print("/*//** showAd fulfill");
			GameMain
					.showRewardVideo((AdRewardPopup) null);
			break;
		}
		}

		// restart gameplay
		if (GameplayScreen.screenState == 223) {
			// After any reward, a gameplay screen in state 223 with more than 600 fruits spends
			// 600 and restarts with one life. For example, 650 fruits leave 50, while exactly 600
			// does nothing.
			if (PlayerData.getFruitCount() > 600) {
				PlayerData.spendFruits(600);
				GameplayScreen.instance.lives = 1;
				GameplayScreen.instance.restartWorld();
			}
		}

		if (itemId == 206) {
			// Dont play sound when video is watched
			Log.print("/*//**  Dont play sound");

		} else {
			// play oneup sound when reward comes
			if (CharacterSelectScreen2.oneUpSound != null) {
				// Reached for every id except 206, and the one-up sound plays only when it is
				// loaded and sound is enabled.
				if (GameMain.soundEnabled) {
					CharacterSelectScreen2.oneUpSound.play();
				}
			}
		}

		// Called for every id, including ones the switch does not list.
		com.taltavik.riextensions.purchase.PurchaseTracker.onItemGranted();
	}

	private static void unlockPowerUps() {
		HealthShop.setHealthPurchasedOnCheckpoint();
	}

	/**
	 * Raises item 201's tier and saves ADS_REMOVED as TRUE. It is called for 201, the coin packs,
	 * the combo packs and ids 40 and 41.
	 */
	public static void removeAds() {
		StoreManager.getItem(201).upgradeTier();
		Log.print("Removing ads...", (short) 1);
		Storage.save("ADS_REMOVED", "TRUE");
		GameMain.adsEnabled = true;
		Log.print("Removing ads..." + GameMain.adsEnabled, (short) 1);
	}

	private static void unlockPowerUp1() {
		HealthShop.addLives(1);
	}

	private static void unlockPowerUp2() {
		HealthShop.addLives(2);
	}

	private static void unlockPowerUp5() {
		HealthShop.addLives(5);
	}

	private static void refillPowerUps() {
		HealthShop.chooseRandomTime();
	}

	private static void unlockPowerUp10() {
		HealthShop.addStones(10);
	}

	private static void unlockPowerUpAll() {
		HealthShop.chooseHealthLevel();
	}

	private static void unlockPowerUpExtra() {
		HealthShop.chooseImmuneTime();

	}

	private static void unlockPowerUpSpecial() {
		HealthShop.loadPlayerLimit();
	}

	private static void unlockPowerUpBonus() {
		HealthShop.setStartingHealthFlag();
	}

	/**
	 * rewardsByItem must hold an array with at least one element for itemId. Element 0 is the
	 * fruit amount and the rest are item ids. For example, {500, 11, 37} adds 500 fruits, raises
	 * item 11's tier and sets the persist flag, then raises item 37's tier and adds one
	 * checkpoint.
	 */
	private static void grantComboItems(int itemId) {
		Log.print("ITEM ID:" + StoreManager.ItemRewards.rewardsByItem.get(itemId));

		int[] items = StoreManager.ItemRewards.rewardsByItem.get(itemId);

		// adding coins to player
		PlayerData.addFruits(items[0]);

		for (int i = 1; i <= (items.length - 1); i++) {
			StoreManager.getItem(items[i]).upgradeTier();

			// Repeats the matching setAnimation cases for ids that set a flag or add checkpoints.
			// Any other id only has its tier raised.
			switch (items[i]) {
			case 11:
				PlayerData.setPersistFlag(true);
				break;
			case 12:
				HealthShop.setPerkUnlocked(true);
				break;
			case 34:
				HealthShop.setRewardUnlocked(true);
				break;
			case 35:
				HealthShop.setBonusUnlocked(true);
				break;
			case 36:
				HealthShop.setGiftUnlocked(true);
				break;
			case 37:
				HealthShop.addCheckpoints(1);
				break;
			case 38:
				HealthShop.addCheckpoints(3);
				break;
			case 39:
				HealthShop.addCheckpoints(5);
				break;
			}

		}
	}
}
