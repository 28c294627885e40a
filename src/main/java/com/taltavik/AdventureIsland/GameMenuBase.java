/*
 * Supplies shared state and helpers for the menu screens that subclass it. It holds static upgrade
 * and bonus price tables that can be scaled down or restored, a pool of sprite, position and
 * button fields for subclasses to fill, and small holder classes for menu items, level entries,
 * slots and cost buttons. MenuItem reads the enclosing screen's unlockedLevel and lockedImage, so
 * a subclass must set both before it creates items. loadSkeleton builds a Spine skeleton from an
 * atlas and JSON and starts its looping animation, and loadFontAtlas loads the overlay font; the
 * listener callbacks here do nothing.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.engine.BaseScreen;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.SkeletonHitBox;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.InputListener;
import com.taltavik.platform.Log;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.SoundEffect;
import com.taltavik.platform.Sprite;

import java.io.IOException;

public abstract class GameMenuBase extends BaseScreen implements InputListener {
	/**
	 * These arrays are static and mutable, so every menu screen sees the same prices. scaleCosts
	 * changes their contents in place, while resetCostTables and restoreDefaultCosts swap in fresh
	 * arrays holding the default values.
	 */
	public static int[] upgradeCosts = new int[] { 50, 100, 200, 350, 500, 650, 800, 1000, 1250, 1500, 2500 };
	public static int[] bonusCosts = new int[] { 50, 100, 200, 400, 650 };
	int cursor;
	// some sprite images
	Sprite backImage, forwardImage, lockImage, coinImage, selectedImage, selectedBorderImage, titleImage, costImage;
	Sprite iconImage, highlightImage, levelIconImage, lockedIconImage, checkImage, arrowImage;
	Sprite shadowImage, gemImage;
	Sprite badgeImage, ribbonImage;
	Sprite rowImage, cardImage, panelImage, buttonImage, lockedImage, bannerImage, headerImage, footerImage, tickImage, dotImage;
	Sprite starImage;

	// some positions
	Vector22 backPosition, forwardPosition, lockPosition, coinPosition, titlePosition, costPosition;
	Vector22 infoPosition;

	ObjectList playButton, upgradeButton, leftButton, levelEntries;
	SoundEffect lockedSound;

	MenuItem selectedItem;
	MenuItem hoveredItem;
	boolean isPurchasing;
	int selectedIndex;

	protected int currentLevel;
	protected int unlockPrice;
	int startLevel = 1;
	protected int unlockedLevel;
	int scoreLimit = 2001;
	float scrollOffset;
	int levelCount = 0;
	boolean isTouchHeld;
	GameFont overlayFont;

	// SPINE
	protected boolean unlockRequested;
	HudRenderer skeletonActor;
	SkeletonHitBox skeletonRenderer;
	float animationTime;
	protected int frameCounter;
	
	class MenuItem {
		public Vector22 position;
		public com.taltavik.platform.Sprite image;
		public int level;
		public boolean isUnlocked;

		public float scaleX;
		public float scaleY;

		public boolean isLockedByProgress;

		/**
		 * Locking by progress overrides the given image. With unlockedLevel 3, an item for level 5
		 * shows lockedImage and gets isLockedByProgress true even when isUnlocked is passed as
		 * true; isUnlocked itself is stored unchanged.
		 */
		public MenuItem(Vector22 position, int level, com.taltavik.platform.Sprite image, boolean isUnlocked) {
			this.position = position;
			this.level = level;
			this.image = image;

			this.isUnlocked = isUnlocked;
			Log.print("type: " + level + ", unlock: " + isUnlocked, (short) (1));
			if (this.level > unlockedLevel) {
				this.image = lockedImage;
				isLockedByProgress = true;
			}

			this.scaleX = 1.0f;
			this.scaleY = 1.0f;
		}
	}

	class LevelEntry {
		public Vector22 levelPosition;
		public int levelIndex;
		public boolean isUnlocked;
		public int stars;

		public boolean isSelected;

		public LevelEntry(int i, int s, Vector22 p, boolean l) {
			levelIndex = i;
			levelPosition = p;
			isUnlocked = l;
			stars = s;
		}
	}

	class PositionedSlot {
		public int slotIndex;
		public Vector22 slotPosition;

		public PositionedSlot(int i, Vector22 p) {
			slotIndex = i;
			slotPosition = p;
		}
	}

	class CostEntry {
		public int costIndex;
		public ObjectList costButton;

		public CostEntry(int i, ObjectList b) {
			costIndex = i;
			costButton = b;
		}
	}

	public static void resetCostTables() {
		upgradeCosts = new int[] { 50, 100, 200, 350, 500, 650, 800, 1000, 1250, 1500, 2500 };
		bonusCosts = new int[] { 50, 100, 200, 400, 650 };
	}

	@Override
	public void onAnimationComplete(int animationId) {

	}

	@Override
	public void onMessage(String url) {

	}

	@Override
	public void onEvent(int keyCode, float deltaTime, String animationUpdated) {

	}

	@Override
	public void onStatus(String error) {

	}

	/**
	 * Integer division by 5 truncates, so 50 becomes 10 and 350 becomes 70. The change compounds:
	 * a second call turns 10 into 2, so restore the defaults before scaling again.
	 */
	public static void scaleCosts() {
		for (int i = 0; i < upgradeCosts.length; i++)
			upgradeCosts[i] /= 5;
		for (int i = 0; i < bonusCosts.length; i++)
			bonusCosts[i] /= 5;
	}

	public static void restoreDefaultCosts() {
		upgradeCosts = new int[] { 50, 100, 200, 350, 500, 650, 800, 1000, 1250, 1500, 2500 };
		bonusCosts = new int[] { 50, 100, 200, 400, 650 };
	}

	protected void loadFontAtlas() {
		try {
			overlayFont = new GameFont("images/gui/gameOver/fonts");
		} catch (IOException e) {
			// On failure the error is only printed, and overlayFont keeps its previous value,
			// which is null unless it was set earlier.
			e.printStackTrace();
		}
	}

	public void loadSkeleton() {
		TextureAtlas skeletonAtlas = Assets.loadAtlas("skeletons/jungleAdventures2_promo/skeleton.atlas");
		SkeletonJson skelJson = new SkeletonJson(skeletonAtlas);
		// The scale is applied while reading, so all sizes from the JSON come in at 0.13 of their
		// authored size; the root bone's 1.25 set below multiplies on top of that.
		skelJson.setScale(0.13f);
		SkeletonData skelData = skelJson.readSkeletonData(Gdx.files.internal("skeletons/jungleAdventures2_promo/skeleton.json"));
		skeletonActor = new HudRenderer(this, skeletonAtlas, skelData);
		// Anchors the skeleton at 90% of the screen width on the bottom edge.
		skeletonActor.skeleton.setPosition(GameManager.screenWidth*0.90f, 0.0f);
		skeletonActor.skeleton.getRootBone().setScale(1.25f);
		skeletonRenderer = new SkeletonHitBox(skeletonActor.skeleton);
		skeletonActor.setAnimation("icon", true);
	}
}
