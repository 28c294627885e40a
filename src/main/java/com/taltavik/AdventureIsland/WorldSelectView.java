/*
 * Runs a level-select screen with two modes kept in scoreLimit. In 2001, eleven world icons sit in
 * a strip one screen width apart, and the strip scrolls to center startLevel. In 2002, the five
 * levels of that world are shown, and 2003 asks update to switch to the view in frameCounter.
 * Unlock state comes from GameMain.unlockedLevels, with world 8 counted separately in
 * unlockedLevelsXmas; computeUnlockedWorlds turns it into cursor, which gates the world icons and
 * picks the opening world. Touch, swipe and key handlers only set fields such as animationTime,
 * startLevel, scoreLimit, unlockRequested and backPending, which update consumes each frame and
 * paint draws from.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.Log;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.SoundEffect;
import com.taltavik.platform.Sprite;
import com.taltavik.store.popup.PurchasePopup;

public class WorldSelectView extends GameMenuBase {

    /**
     * Static, so its value outlives any one instance until resetStatic clears it.
     */
    private static boolean resetFlagSet = false;
    /**
     * Set to 1 whenever handleLevelTap arms a level purchase; handleUserSelection reads it after a
     * dialog closes.
     */
    private int unlockStep =0;
    /**
     * Set by onBackKey only when scoreLimit is neither 2001 nor 2002 and no opening scroll is
     * running.
     */
    private boolean exitRequested = false;
    /**
     * Tick drawn over a grid level whose isSelected flag is set, placed relative to forwardImage's
     * size rather than its own.
     */
    Sprite tickImage2;
    /**
     * Set by the grid's back button in pointerPressed and consumed at the top of the next update,
     * which then skips all other per-frame work for that frame.
     */
    private boolean backPending;


    /**
     * The call order is required. computeUnlockedWorlds sets cursor before createWorldButtons
     * reads it. loadImages loads coinImage, lockImage and checkImage before initNavPositions and
     * createWorldButtons measure them. lockedSound is built only when sound is enabled, so every
     * later use checks it for null.
     */
    public WorldSelectView() {
        this.viewId = 606;
        this.unlockedLevel = 11;

        Log.print("ViewSelectWorld const.");
        computeUnlockedWorlds();
        loadSkeleton();
        loadImages();
        initNavPositions();
        createWorldButtons();
        createWorldNodes();
        createLevelMarkers();

        costPosition = new Vector22();
        infoPosition = new Vector22();

        // Paired with DialogManager.onScreenDisposed in dispose.
        DialogManager.onScreenCreated();
        MenuScreen.startMusic();
        tickImage2 = new Sprite("images/levelSelect/tick.png");

        if (GameMain.soundEnabled) {
            lockedSound = new SoundEffect(100, "/audio/lockedLevel.ogg", 1);

        }
        // Input focus restarts from an empty list with a single target at the screen center
        // carrying checkImage, and both branches below select it.
        TargetSelector.clearTargets();
        TargetSelector.disable();

        Vector22 centerPoint = new Vector22(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        centerPoint.attachSprite(this.checkImage, false);

        TargetSelector.addTarget(centerPoint, true);

        // With cursor above 1 the screen opens on a later world. Worked case: unlockedLevels 12
        // gives cursor 3, which is not a multiple of five, so world 3 becomes selectedItem. With
        // unlockedLevels 10, cursor is 3 but 10 % 5 == 0, so targetType drops to world 2. With
        // cursor 8 (unlockedLevels 35) the drop is undone and world 8 is chosen.
        if (this.cursor > 1) {
            this.isPurchasing = true;
            this.isTouchHeld = false;
            this.levelCount = 0;

            int targetType = this.cursor;

            if (GameMain.unlockedLevels % 5 == 0) {
                targetType = this.cursor - 1;
            }

            if (this.cursor == 8) {
                targetType = this.cursor;
            }

            for (int idx = 0; idx < playButton.size(); idx++) {
                MenuItem candidate = (MenuItem) playButton.get(idx);

                if (candidate.level == targetType) {
                    TargetSelector.selectTarget(centerPoint);
                    this.selectedItem = candidate;

                    Log.print("world.type " + candidate.level);
                    // selectedIndex is added to every item's position.x each frame in update while
                    // isPurchasing is set, so -12 is the scroll step.
                    this.selectedIndex = -12;
                }
            }
        } else {
            // With cursor 1 or below no world is picked here, and this branch leaves startLevel
            // untouched.
            MenuItem firstWorld = (MenuItem) this.playButton.get(0);
            TargetSelector.selectTarget(centerPoint);
        }

        // Centers selectedItem at once instead of scrolling: each item ahead of it in playButton
        // shifts the whole strip left by one screen width. Example: world 3 sits at index 2, so
        // two shifts move it from 250% to 50% of the width, less half its icon. The loop stops at
        // selectedItem and sets startLevel. isPurchasing is then cleared, so update does not run
        // the per-frame scroll.
        if (this.isPurchasing) {
            for (int idx = 0; idx < this.playButton.size(); idx++) {
                MenuItem candidate = (MenuItem) this.playButton.get(idx);

                if (candidate.level == this.selectedItem.level) {
                   startLevel = candidate.level;
                   break;
                }

                for (int inner = 0; inner < playButton.size(); inner++) {
                    MenuItem order = (MenuItem) playButton.get(inner);
                    order.position.x = order.position.x - GameManager.screenWidth;
                }
            }

            this.isPurchasing = false;
        }

        Log.print("viewSelectWorld cont end ");
    }

    /**
     * Clears the static resetFlagSet, which would otherwise keep its value across instances of
     * this view.
     */
    public static void resetStatic() {
        resetFlagSet = false;
    }

    /**
     * Builds eleven marker dots at 90% of the height, one per world, with slotIndex 1 to 11
     * matching MenuItem.level. Slot n sits at 15% + (n - 1) × 6.6666665% of the width, so slot 1
     * is at 15% and slot 11 near 81.7%. paint draws costImage at every slot and titleImage over
     * the slot equal to startLevel.
     */
    private void createLevelMarkers() {
        leftButton = new ObjectList();

        float levelX = (GameManager.screenWidth * 15.0F) / 100.0F;
        // screenHeight is an int, so the 90% height is truncated by integer division, while the x
        // values keep their fractions.
        float levelY = (GameManager.screenHeight * 90) / 100;

        Vector22 levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(1, levelPosition));


        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(2, levelPosition));

        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(3, levelPosition));

        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F + 6.6666665F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(4, levelPosition));

        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(5, levelPosition));

        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(6, levelPosition));

        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(7, levelPosition));

        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(8, levelPosition));

        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(9, levelPosition));

        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(10, levelPosition));

        levelX = (GameManager.screenWidth * (15.0F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F + 6.6666665F)) / 100.0F;
        levelY = (GameManager.screenHeight * 90) / 100;
        levelPosition = new Vector22(levelX, levelY);
        leftButton.add(new PositionedSlot(11, levelPosition));
    }

    /**
     * Maps GameMain.unlockedLevels to cursor, the highest world whose icon is open. The first
     * chain takes blocks of five: up to 5 gives 1, up to 10 gives 2, and so on to 7 for up to 35.
     * Counts 36 to 40 then give 9, skipping world 8, which has its own counter. Above 50 the count
     * is clamped to 50 with cursor 11.
     */
    private void computeUnlockedWorlds() {
        Log.print("unlocked Levels" + GameMain.unlockedLevels);

        this.cursor = 0;

        if (GameMain.unlockedLevels <= 5 + 0) {
            this.cursor = 1;
        } else if (GameMain.unlockedLevels <= 5 + 5) {
            this.cursor = 2;
        } else if (GameMain.unlockedLevels <= 5 + 10) {
            this.cursor = 3;
        } else if (GameMain.unlockedLevels <= 5 + 15) {
            this.cursor = 4;
        } else if (GameMain.unlockedLevels <= 5 + 20) {
            this.cursor = 5;
        } else if (GameMain.unlockedLevels <= 5 + 25) {
            this.cursor = 6;
        } else if (GameMain.unlockedLevels <= 5 + 30) {
            this.cursor = 7;
        } else if (GameMain.unlockedLevels <= 5 + 35) {
            this.cursor = 9;
        } else if (GameMain.unlockedLevels <= 5 + 40) {
            this.cursor = 10;
        } else if (GameMain.unlockedLevels <= 5 + 45) {
            this.cursor = 11;
        } else if (this.cursor == 0) {
            GameMain.unlockedLevels = 5 + 45;
            this.cursor = 11;
        }

        // Exact multiples of five move one world on: 10 gives 3 rather than 2, 35 gives 8, 40
        // gives 10 rather than 9, and 45 gives 11, while 50 keeps 11 from the first chain.
        if (GameMain.unlockedLevels == 5) {
            this.cursor = 2;
        } else if (GameMain.unlockedLevels == 10) {
            this.cursor = 3;
        } else if (GameMain.unlockedLevels == 15) {
            this.cursor = 4;
        } else if (GameMain.unlockedLevels == 20) {
            Log.print("World 5");
            this.cursor = 5;
        } else if (GameMain.unlockedLevels == 25) {
            Log.print("World 6");
            this.cursor = 6;
        } else if (GameMain.unlockedLevels == 30) {
            Log.print("World 7");
            this.cursor = 7;
        } else if (GameMain.unlockedLevels == 35) {
            this.cursor = 8;
        } else if (GameMain.unlockedLevels == 40) {
            this.cursor = 10;
        } else if (GameMain.unlockedLevels == 45) {
            this.cursor = 11;
        }

        // Five in unlockedLevelsXmas lifts cursor to at least 9, opening world 9 even while the
        // regular count is below 36.
        if (GameMain.unlockedLevelsXmas == 5 && this.cursor < 9) {
            this.cursor = 9;
        }
    }

    /**
     * Rebuilds upgradeButton from scratch with one CostEntry per world, 1 to 11, each holding five
     * LevelEntry items whose unlock flags reflect the counters at call time. handleUserSelection
     * calls it again after a purchase so the new flag shows. The lookup at the end then points
     * levelEntries at the rebuilt list for the current startLevel.
     */
    private void createWorldNodes() {
        upgradeButton = new ObjectList();

        upgradeButton.add(createWorldNode(1));
        upgradeButton.add(createWorldNode(2));
        upgradeButton.add(createWorldNode(3));
        upgradeButton.add(createWorldNode(4));
        upgradeButton.add(createWorldNode(5));
        upgradeButton.add(createWorldNode(6));
        upgradeButton.add(createWorldNode(7));
        upgradeButton.add(createWorldNode(8));
        upgradeButton.add(createWorldNode(9));
        upgradeButton.add(createWorldNode(10));
        upgradeButton.add(createWorldNode(11));

        // startLevel may not be final yet while the constructor runs, so handleWorldTap fetches
        // levelEntries again before the grid is shown.
        levelEntries = findWorldLevels();
    }


    /**
     * Linear search for the CostEntry whose costIndex equals startLevel. Returns null when no
     * entry matches.
     */
    private ObjectList findWorldLevels() {
        for (int p = 0; p < upgradeButton.size(); p++) {
            CostEntry node = (CostEntry) upgradeButton.get(p);

            if (node.costIndex == startLevel) {
                return node.costButton;
            }
        }

        return null;
    }

    /**
     * Builds the five levels of one world. lock copies world for 1 to 11 and is 0 otherwise.
     * worldSlot gives the world's place in the regular count, so level k is open when (worldSlot -
     * 1) × 5 + k <= unlockedLevels. Example: world 9 has worldSlot 8, so its level 1 needs 36, and
     * world 3 level 2 needs 12. World 8 instead opens level k when k <= unlockedLevelsXmas.
     */
    CostEntry createWorldNode(int world) {
        int lock = 0;

        switch (world) {
            case 1:
                lock = 1;
                break;
            case 2:
                lock = 2;
                break;
            case 3:
                lock = 3;
                break;
            case 4:
                lock = 4;
                break;
            case 5:
                lock = 5;
                break;
            case 6:
                lock = 6;
                break;
            case 7:
                lock = 7;
                break;
            case 8:
                lock = 8;
                break;
            case 9:
                lock = 9;
                break;
            case 10:
                lock = 10;
                break;
            case 11:
                lock = 11;
                break;
            default:
                lock = 0;
        }

        ObjectList collection = new ObjectList();

        int worldSlot;

        boolean isLevel1Unlocked = false;


        // World 8 has its own unlock counter, so later worlds continue the regular numbering one slot lower.
        if (lock >= 9) {
            worldSlot = lock - 1;
        } else {
            worldSlot = lock;
        }

        isLevel1Unlocked = (worldSlot - 1) * 5 + 1 <= GameMain.unlockedLevels;

        if (lock == 8) {
            isLevel1Unlocked = 1 <= GameMain.unlockedLevelsXmas;
        }

        // Levels 1 to 3 form the top row at 12%, 36% and 60% of the width. Levels 4 and 5 sit at
        // 23% and 50% of the width, 58% of the height.
        LevelEntry entry = new LevelEntry(1, world, new Vector22(GameManager.screenWidth * 12 / 100, GameManager.screenHeight * 25 / 100), isLevel1Unlocked);

        collection.add(entry);
        // isSelected is set when the levelStars1 entry at (stars - 1) × 5 + (levelIndex - 1), five
        // slots per row, equals stars. For stars 2 and levelIndex 3 that is slot 7.
        entry.isSelected = GameMain.levelStars1[(entry.stars - 1) * 5 + (entry.levelIndex - 1)] == entry.stars;

        boolean isLevel2Unlocked = false;

        isLevel2Unlocked = (worldSlot - 1) * 5 + 2 <= GameMain.unlockedLevels;

        if (lock == 8) {
            isLevel2Unlocked = 2 <= GameMain.unlockedLevelsXmas;
        }

        LevelEntry mid = new LevelEntry(2, world, new Vector22(GameManager.screenWidth * 36 / 100, GameManager.screenHeight * 24 / 100), isLevel2Unlocked);

        collection.add(mid);
        mid.isSelected = GameMain.levelStars1[(mid.stars - 1) * 5 + (mid.levelIndex - 1)] == mid.stars;

        boolean isLevel3Unlocked = false;

        isLevel3Unlocked = (worldSlot - 1) * 5 + 3 <= GameMain.unlockedLevels;

        if (lock == 8) {
            isLevel3Unlocked = 3 <= GameMain.unlockedLevelsXmas;
        }

        LevelEntry right = new LevelEntry(3, world, new Vector22(GameManager.screenWidth * 60 / 100, GameManager.screenHeight * 25 / 100), isLevel3Unlocked);

        collection.add(right);
        right.isSelected = GameMain.levelStars1[(right.stars - 1) * 5 + (right.levelIndex - 1)] == right.stars;

        boolean isLevel4Unlocked = false;

        isLevel4Unlocked = (worldSlot - 1) * 5 + 4 <= GameMain.unlockedLevels;

        if (lock == 8) {
            isLevel4Unlocked = 4 <= GameMain.unlockedLevelsXmas;
        }

        LevelEntry bottomLeft = new LevelEntry(4, world, new Vector22(GameManager.screenWidth * 23 / 100, GameManager.screenHeight * 58 / 100), isLevel4Unlocked);

        collection.add(bottomLeft);
        bottomLeft.isSelected = GameMain.levelStars1[(bottomLeft.stars - 1) * 5 + (bottomLeft.levelIndex - 1)] == bottomLeft.stars;

        boolean isLevel5Unlocked = false;

        isLevel5Unlocked = (worldSlot - 1) * 5 + 5 <= GameMain.unlockedLevels;

        if (lock == 8) {
            isLevel5Unlocked = 5 <= GameMain.unlockedLevelsXmas;
        }

        LevelEntry bottomRight = new LevelEntry(5, world, new Vector22(GameManager.screenWidth * 50 / 100, GameManager.screenHeight * 58 / 100), isLevel5Unlocked);

        collection.add(bottomRight);
        bottomRight.isSelected = GameMain.levelStars1[(bottomRight.stars - 1) * 5 + (bottomRight.levelIndex - 1)] == bottomRight.stars;

        return new CostEntry(world, collection);
    }

    /**
     * Places world n at (100n - 50)% of the screen width, less half the icon width, so each icon
     * is one screen width from the next and world 1 starts centered. Every image passed is the one
     * sprite shared in loadImages, so measuring with checkImage matches each item. Worlds other
     * than 8 open once cursor reaches their number.
     */
    private void createWorldButtons() {
        playButton = new ObjectList();

        Log.print("UNLOCK WORLDS " + this.cursor);

        MenuItem world1 = new MenuItem(new Vector22(GameManager.screenWidth * 50 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 1, this.checkImage, this.cursor >= 1);
        playButton.add(world1);
        MenuItem world2 = new MenuItem(new Vector22(GameManager.screenWidth * 150 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 2, this.arrowImage, this.cursor >= 2);
        playButton.add(world2);
        MenuItem world3 = new MenuItem(new Vector22(GameManager.screenWidth * 250 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 3, this.shadowImage, this.cursor >= 3);
        playButton.add(world3);
        MenuItem world4 = new MenuItem(new Vector22(GameManager.screenWidth * 350 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 4, this.gemImage, this.cursor >= 4);
        playButton.add(world4);
        MenuItem world5 = new MenuItem(new Vector22(GameManager.screenWidth * 450 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 5, this.badgeImage, this.cursor >= 5);
        playButton.add(world5);
        MenuItem world6 = new MenuItem(new Vector22(GameManager.screenWidth * 550 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 6, this.ribbonImage, this.cursor >= 6);
        playButton.add(world6);
        MenuItem world7 = new MenuItem(new Vector22(GameManager.screenWidth * 650 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 7, this.highlightImage, this.cursor >= 7);
        playButton.add(world7);
        // World 8 ignores cursor. It opens once unlockedLevelsXmas is at least 1, or when
        // unlockedLevels is exactly 35, the case where computeUnlockedWorlds gives cursor 8.
        MenuItem world8 = new MenuItem(new Vector22(GameManager.screenWidth * 750 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 8, this.rowImage, GameMain.unlockedLevelsXmas >= 1 || GameMain.unlockedLevels == 35);
        playButton.add(world8);
        MenuItem world9 = new MenuItem(new Vector22(GameManager.screenWidth * 850 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 9, this.cardImage, this.cursor >= 9);
        playButton.add(world9);
        MenuItem world10 = new MenuItem(new Vector22(GameManager.screenWidth * 950 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 10, this.cardImage, this.cursor >= 10);
        playButton.add(world10);
        MenuItem world11 = new MenuItem(new Vector22(GameManager.screenWidth * 1050 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 11, this.cardImage, this.cursor >= 11);
        playButton.add(world11);
    }

    /**
     * backPosition and forwardPosition share one point, mid-width at 10% height, used as centers
     * by drawAtPoint. lockPosition sits at x 0 and coinPosition at the right edge, each offset
     * from screenHeight by an image's height. They are sized by coinImage and lockImage
     * respectively, matching how pointerPressed tests them, so both images must be loaded first.
     */
    private void initNavPositions() {
        this.backPosition = new Vector22(GameManager.screenWidth / 2, (GameManager.screenHeight * 10) / 100);
        this.forwardPosition = new Vector22(GameManager.screenWidth / 2, (GameManager.screenHeight * 10) / 100);
        this.lockPosition = new Vector22(0.0F, GameManager.screenHeight - this.coinImage.getHeight());
        this.coinPosition = new Vector22(GameManager.screenWidth - this.lockImage.getWidth(), GameManager.screenHeight - this.lockImage.getHeight());
        this.titlePosition = new Vector22(0.0F, 0.0F);
    }

    /**
     * One sprite fills eleven image fields, so giving one world its own icon means loading a
     * separate sprite for that field. loadFontAtlas must run before scrollOffset reads
     * overlayFont's line height.
     */
    private void loadImages() {
        this.levelIconImage = new Sprite("images/levelSelect/background.png");
        this.starImage = new Sprite("images/levelSelect/selectWorld.png");
        this.lockedIconImage = new Sprite("images/levelSelect/selectLevel.png");
        this.iconImage = new Sprite("images/levelSelect/unlock.png");
        Sprite sharedIcon = new Sprite("images/levelSelect/world.png");
        this.buttonImage = sharedIcon;
        this.panelImage = sharedIcon;
        this.cardImage = sharedIcon;
        this.rowImage = sharedIcon;
        this.highlightImage = sharedIcon;
        this.ribbonImage = sharedIcon;
        this.badgeImage = sharedIcon;
        this.gemImage = sharedIcon;
        this.shadowImage = sharedIcon;
        this.arrowImage = sharedIcon;
        this.checkImage = sharedIcon;
        loadFontAtlas();
        this.scrollOffset = overlayFont.getLineHeight();
        this.lockImage = new Sprite("images/levelSelect/forward.png");
        this.coinImage = new Sprite("images/levelSelect/back.png");
        this.selectedImage = new Sprite("images/levelSelect/lock_world.png");
        this.selectedBorderImage = new Sprite("images/levelSelect/locl_level.png");
        this.bannerImage = new Sprite("images/levelSelect/level1.png");
        this.headerImage = new Sprite("images/levelSelect/level1Alt.png");
        this.footerImage = new Sprite("images/levelSelect/level2.png");
        this.tickImage = new Sprite("images/levelSelect/level2Alt.png");
        this.dotImage = new Sprite("images/levelSelect/level3.png");
        this.backImage = new Sprite("images/levelSelect/level4.png");
        this.forwardImage = new Sprite("images/levelSelect/level5.png");
        this.titleImage = new Sprite("images/levelSelect/circleFg.png");
        this.costImage = new Sprite("images/levelSelect/circleBg.png");
    }

    /**
     * Runs once per frame and consumes, in this order: the pending back switch, a pending unlock
     * request, the opening scroll, and then either the strip's snap scroll or a pending view
     * switch. It advances the skeleton last. Each early return skips the skeleton update for that
     * frame.
     */
    @Override
    public void update() {
        if (backPending) {
            backPending = false;
            GameMain.switchView(viewId);
            return;
        }
        // unlockRequested is set by a level-grid tap on a level that can be bought. It is consumed
        // once here, so the dialog opens only once. unlockPrice holds that level's price from
        // upgradeCosts.
        if (unlockRequested) {
            // hasFruits decides between two outcomes. One is the unlock dialog, id 101, answered
            // in handleUserSelection with Yes as button 0. The other is a notice of the shortfall.
            // Example: a price of 50 with 20 fruits reports need more 30.
            if (PlayerData.hasFruits(this.unlockPrice)) {
                DialogManager.show(101, "Jungle Adventures ", "Would you like to unlock this level?", new String[] { "Yes", "No" });

            } else {
                String message = "Sorry you don't have sufficient Fruits need more " + (this.unlockPrice - PlayerData.getFruitCount());

                GameMain.playInsufficient();
                DialogManager.show("Sorry", message);
            }
            unlockRequested = false;
        }

        // Per-frame scroll started by the constructor. levelCount counts its frames, and
        // pointerPressed ignores touches until it passes 93.
        if (isPurchasing) {
            levelCount++;

            for (int p = 0; p < this.playButton.size(); p++) {
                MenuItem world = (MenuItem) this.playButton.get(p);

                world.position.x = world.position.x + this.selectedIndex;

                // A held touch on an item stops the scroll once that item's position.x + image.getWidth() / 2
                // reaches half the screen width. The item is snapped there and becomes startLevel.
                if (this.isTouchHeld && this.hoveredItem != null && this.hoveredItem.level == world.level && world.position.x + world.image.getWidth() / 2 <= GameManager.screenWidth / 2) {
                    world.position.x = GameManager.screenWidth / 2 - world.image.getWidth() / 2;
                    this.selectedIndex = 0;
                    this.isPurchasing = false;
                    this.startLevel = world.level;
                    this.isTouchHeld = false;
                    this.levelCount = 0;

                    break;
                }

                // Without a held touch, the scroll ends when selectedItem's center reaches the
                // screen center; it is snapped there and becomes startLevel.
                if (world.level == this.selectedItem.level && this.selectedItem.position.x + this.selectedItem.image.getWidth() / 2 <= GameManager.screenWidth / 2) {
                    this.selectedItem.position.x = GameManager.screenWidth / 2 - this.selectedItem.image.getWidth() / 2;
                    this.selectedIndex = 0;
                    this.isPurchasing = false;
                    this.startLevel = this.selectedItem.level;

                    break;
                }
            }
        }

        // In the strip the snap scroll runs every frame; with animationTime 0 it adds nothing and
        // leaves the icons in place. State 2003 switches to frameCounter, which is 601 from
        // exitToMenu or 602 from a level tap, and returns.
        if (scoreLimit == 2001) {
            scrollWorldsToTarget();
        } else if (scoreLimit == 2003) {
            Log.print("changing to view " + frameCounter);

            GameMain.switchView(frameCounter);

            return;
        }

        skeletonActor.update();
        skeletonRenderer.update();
    }

    /**
     * Moves every icon by animationTime: negative for a higher world, positive for a lower one.
     * This continues until the startLevel icon's center crosses the screen center in that
     * direction. The icon is then snapped to the center and animationTime is zeroed, which
     * re-enables selectNextWorld and selectPreviousWorld. At 20 per frame, an 800-wide screen
     * takes 40 frames.
     */
    private void scrollWorldsToTarget() {
        for (int p = 0; p < this.playButton.size(); p++) {
            MenuItem world = (MenuItem) this.playButton.get(p);

            world.position.x = world.position.x + animationTime;

            if (this.startLevel == world.level) {
                if (this.animationTime < 0.0F && world.position.x + world.image.getWidth() / 2 <= GameManager.screenWidth / 2) {
                    world.position.x = GameManager.screenWidth / 2 - world.image.getWidth() / 2;
                    this.animationTime = 0.0F;

                    return;
                }

                if (this.animationTime >= 0.0F && world.position.x + world.image.getWidth() / 2 >= GameManager.screenWidth / 2) {
                    world.position.x = GameManager.screenWidth / 2 - world.image.getWidth() / 2;
                    this.animationTime = 0.0F;

                    return;
                }
            }
        }
    }

    /**
     * Draws the background and the exit image at titlePosition, then either the world strip (2001)
     * or the level grid (2002). It then draws the skeleton HUD outside the strip and the fruit
     * counter in every state.
     */
    @Override
    public void paint(PolygonSpriteBatch batch, float alpha) {
        // hidden is reset on both corner points every frame; only the grid loop clears it again,
        // and only on lockPosition.
        if (this.lockPosition != null) {
            this.lockPosition.hidden = true;
        }

        if (this.coinPosition != null) {
            this.coinPosition.hidden = true;
        }

        drawCentered(batch, this.levelIconImage, GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        Sprite.drawImage(batch, this.coinImage, this.titlePosition.x, this.titlePosition.y);

        if (scoreLimit == 2001) {
            drawAtPoint(batch, this.starImage, this.backPosition);

            if (overlayFont == null) {
                loadFontAtlas();
            }

            int index = 0;

            while (index < this.playButton.size()) {
                MenuItem world = (MenuItem) this.playButton.get(index);

                Sprite.drawImage(batch, world.image, world.position.x, world.position.y, 0.0F, 0.0F, 0.0F, world.scaleX, world.scaleY);
                // Each label is centered by subtracting part of its width: width / 2.7 for indices
                // up to 8, and width / 1.9 from index 9 on, which labels worlds 10 and 11. Its y
                // is the icon's y plus its height, less three line heights.
                float w = overlayFont.getStringWidth(index + 1 + "") / 2.7F;

                if (index > 8) {
                    w = overlayFont.getStringWidth(index + 1 + "") / 1.9F;
                }

                overlayFont.drawString(index + 1 + "", batch, world.position.x + world.image.getWidth() / 2 - w, world.position.y + world.image.getHeight() - this.scrollOffset * 3.0F);

                // A locked world gets selectedImage centered on its icon.
                if (!world.isUnlocked) {
                    Sprite.drawImage(batch, this.selectedImage, world.position.x + world.image.getWidth() / 2 - this.selectedImage.getWidth() / 2, world.position.y + world.image.getHeight() / 2 - this.selectedImage.getHeight() / 2);
                }

                ++index;
            }

            // Marker dots: costImage at every slot, with titleImage laid over the one for the
            // centered world.
            for (index = 0; index < this.leftButton.size(); index++) {
                PositionedSlot key = (PositionedSlot) this.leftButton.get(index);

                Sprite.drawImage(batch, this.costImage, key.slotPosition.x, key.slotPosition.y);

                if (this.startLevel == key.slotIndex) {
                    Sprite.drawImage(batch, this.titleImage, key.slotPosition.x, key.slotPosition.y);
                }
            }
        } else if (scoreLimit == 2002) {
            drawAtPoint(batch, this.lockedIconImage, this.forwardPosition);

            int index1 = 0;

            while (index1 < this.levelEntries.size()) {
                LevelEntry level = (LevelEntry) this.levelEntries.get(index1);

                // Each of the five levels uses its own image; level 1 switches to headerImage when
                // stars is 3.
                switch (level.levelIndex) {
                    case 1:

                        if (level.stars == 3) {
                            Sprite.drawImage(batch, this.headerImage, level.levelPosition.x, level.levelPosition.y);
                            break;
                        }

                        Sprite.drawImage(batch, this.bannerImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                    case 2:
                        Sprite.drawImage(batch, this.footerImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                    case 3:
                        Sprite.drawImage(batch, this.dotImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                    case 4:
                        Sprite.drawImage(batch, this.backImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                    case 5:
                        Sprite.drawImage(batch, this.forwardImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                }

                if (level.isSelected) {
                    Sprite.drawImage(batch, this.tickImage2, level.levelPosition.x + this.forwardImage.getWidth() / 2 - this.tickImage2.getWidth() / 2, level.levelPosition.y + this.forwardImage.getHeight() * 0.6F);
                }

                // The conditions below must match handleLevelTap, or a price would show on a level
                // that cannot be bought, or be missing from one that can.
                if (!level.isUnlocked) {
                    Sprite.drawImage(batch, this.selectedBorderImage, level.levelPosition.x + this.forwardImage.getWidth() / 2 - this.selectedBorderImage.getWidth() / 2, level.levelPosition.y + this.forwardImage.getHeight() / 2 - this.selectedBorderImage.getHeight() / 2);
                    // Example below world 8: world 3 with unlockedLevels 12 gives 12 - 10 + 1 = 3,
                    // and 3 % 3 == 0 puts the price on level 3, the first locked one. Worlds above
                    // 8 subtract one block less, so world 9 with 37 gives 37 - 35 + 1 = 3. World 8
                    // uses unlockedLevelsXmas + 1 instead. The price drawn is
                    // upgradeCosts[startLevel - 1], one per world.
                    if ((GameMain.unlockedLevels - 5 * (this.startLevel - 2) + 1) % level.levelIndex == 0 && this.startLevel > 8) {
                        Sprite.drawImage(batch, this.iconImage, level.levelPosition.x + this.forwardImage.getWidth() / 2 - this.iconImage.getWidth() / 2, level.levelPosition.y + this.forwardImage.getHeight() * 0.75F);
                        GameMain.gameplayFont.drawString(upgradeCosts[this.startLevel - 1] + "", batch, level.levelPosition.x + this.forwardImage.getWidth() * 0.61F, level.levelPosition.y + this.forwardImage.getHeight() * 0.79F);
                    } else if ((GameMain.unlockedLevelsXmas + 1) % level.levelIndex == 0 && this.startLevel == 8) {
                        Sprite.drawImage(batch, this.iconImage, level.levelPosition.x + this.forwardImage.getWidth() / 2 - this.iconImage.getWidth() / 2, level.levelPosition.y + this.forwardImage.getHeight() * 0.75F);
                        GameMain.gameplayFont.drawString(upgradeCosts[this.startLevel - 1] + "", batch, level.levelPosition.x + this.forwardImage.getWidth() * 0.61F, level.levelPosition.y + this.forwardImage.getHeight() * 0.79F);
                    } else if ((GameMain.unlockedLevels - 5 * (this.startLevel - 1) + 1) % level.levelIndex == 0 && this.startLevel < 8) {
                        Sprite.drawImage(batch, this.iconImage, level.levelPosition.x + this.forwardImage.getWidth() / 2 - this.iconImage.getWidth() / 2, level.levelPosition.y + this.forwardImage.getHeight() * 0.75F);
                        GameMain.gameplayFont.drawString(upgradeCosts[this.startLevel - 1] + "", batch, level.levelPosition.x + this.forwardImage.getWidth() * 0.64F, level.levelPosition.y + this.forwardImage.getHeight() * 0.8F);
                    }
                }

                this.lockPosition.hidden = false;
                Sprite.drawImage(batch, this.coinImage, this.lockPosition.x, this.lockPosition.y);
                ++index1;
            }
        }

        if (scoreLimit != 2001) {
            HudRenderer.draw(batch, skeletonActor.skeleton);
        }

        // The fruit balance is drawn at 76% width and 10% height, with the character-select
        // screen's font and image.
        HealthShop.drawFruitHudAt(batch, CharacterSelectScreen2.font, CharacterSelectScreen2.bananaImage, 0.76F * GameManager.screenWidth, 0.1F * GameManager.screenHeight, 0.8F, 1.3F);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
    }

    /**
     * Turns a center point into the corner Sprite.drawImage takes by subtracting half the image
     * size on each axis.
     */
    private void drawCentered(PolygonSpriteBatch batch, Sprite icon, int centerX, int centerY) {
        Sprite.drawImage(batch, icon, centerX - icon.getWidth() / 2, centerY - icon.getHeight() / 2);
    }

    /**
     * Same as drawCentered but takes a Vector22, and skips a null icon, as after dispose.
     */
    private void drawAtPoint(PolygonSpriteBatch batch, Sprite icon, Vector22 center) {
        if (icon != null) {
            Sprite.drawImage(batch, icon, center.x - icon.getWidth() / 2, center.y - icon.getHeight() / 2);
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        // Key 117 goes to the next world and 116 to the previous one, in the strip only.
        if (keyCode == 117 && scoreLimit == 2001) {
            selectNextWorld();
        }

        if (keyCode == 116 && scoreLimit == 2001) {
            selectPreviousWorld();
        }
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    /**
     * Outside the strip, a press inside skeletonRenderer's area opens the URL passed to
     * DialogManager.openUrl and ends the press. During the opening scroll, presses count only
     * after 93 frames and record the icon under the finger, so update can stop the scroll there.
     */
    @Override
    public void pointerPressed(int pointer, int x, int y) {
        if (scoreLimit != 2001 && this.skeletonRenderer.contains(x, y)) {
            DialogManager.openUrl("market://details?id=com.example.jungleadventures2");

            return;
        }

        if (isPurchasing) {
            if (this.levelCount > 93) {
                this.isTouchHeld = true;
                this.hoveredItem = findWorldAt(x, y);
            }

            return;
        }

        // The touch-down point is kept so pointerReleased can tell a tap from a drag.
        this.costPosition.x = x;
        this.costPosition.y = y;

        // In the world strip the left button goes to the previous world. In the level grid it
        // returns to viewId on the next update.
        if (hitTest(x, y, this.lockPosition, this.coinImage)) {
            if (scoreLimit == 2001) {
                selectPreviousWorld();
            } else {
                backPending = true;
                GameMain.playClick();
            }
        } else if (hitTest(x, y, this.coinPosition, this.lockImage)) {
            if (scoreLimit == 2001) {
                selectNextWorld();
            }
        } else if (hitTest(x, y, this.titlePosition, this.coinImage)) {
            exitToMenu();
        }
    }

    /**
     * Only requests the switch; update performs it on the next frame, to view 601.
     */
    private void exitToMenu() {
        scoreLimit = 2003;
        frameCounter = 601;
        GameMain.playClick();
    }

    /**
     * Acts only on the centered startLevel item, and only while nothing scrolls. An open world
     * switches to the level grid unless an in-app purchase is running or ready. A closed one plays
     * lockedSound, which is null when sound is off.
     */
    private void handleWorldTap(int x, int y) {
        for (int p = 0; p < this.playButton.size(); p++) {
            MenuItem world = (MenuItem) this.playButton.get(p);

            // Only one item has level equal to startLevel, so at most one tap acts, and only while
            // animationTime is 0.
            if (this.startLevel == world.level && this.animationTime == 0.0F && x >= world.position.x && x <= world.position.x + world.image.getWidth() && y >= world.position.y && y <= world.position.y + world.image.getHeight()) {
                if (world.isUnlocked) {
                    if (!GameMain.iapInProgress && !GameMain.iapReady) {
                        scoreLimit = 2002;
                        // levelEntries must be refetched before enterLevelView reads it, so the
                        // grid uses the current startLevel rather than the value from
                        // construction.
                        this.levelEntries = findWorldLevels();

                        enterLevelView();
                        GameMain.playClick();
                    }
                } else if (this.lockedSound != null) {
                    this.lockedSound.play();
                }
            }
        }
    }

    /**
     * Input focus moves to skeletonActor.skeleton's boxes and the five levels, and the first level starts
     * selected.
     */
    private void enterLevelView() {
        TargetSelector.clearTargets();
        TargetSelector.addSkeleton(skeletonActor.skeleton, false);

        for (int p = 0; p < levelEntries.size(); p++) {
            LevelEntry entry = (LevelEntry) this.levelEntries.get(p);

            entry.levelPosition.attachSprite(this.bannerImage, true);

            if (p == 0) {
                TargetSelector.addTarget(entry.levelPosition, true);
            } else {
                TargetSelector.addTarget(entry.levelPosition, false);
            }
        }
    }

    /**
     * Returns the first icon in list order whose box, edges included, holds the point, or null
     * when none does.
     */
    private MenuItem findWorldAt(int x, int y) {
        for (int i = 0; i < this.playButton.size(); i++) {
            MenuItem world = (MenuItem) this.playButton.get(i);

            if (x >= world.position.x && x <= world.position.x + world.image.getWidth() && y >= world.position.y && y <= world.position.y + world.image.getHeight()) {
                return world;
            }
        }

        return null;
    }

    /**
     * Ignored while a scroll is running, and at world 11, the last, where no scroll starts.
     */
    private void selectNextWorld() {
        // Each branch raises startLevel by one, for 1 to 10, and clicks; animationTime -20 then
        // scrolls the strip toward lower x in update.
        if (this.animationTime == 0.0F && this.startLevel < 11) {
            this.animationTime = -20.0F;

            if (this.startLevel == 1) {
                this.startLevel = 2;
                GameMain.playClick();
            } else if (this.startLevel == 2) {
                this.startLevel = 3;
                GameMain.playClick();
            } else if (this.startLevel == 3) {
                this.startLevel = 4;
                GameMain.playClick();
            } else if (this.startLevel == 4) {
                this.startLevel = 5;
                GameMain.playClick();
            } else if (this.startLevel == 5) {
                this.startLevel = 6;
                GameMain.playClick();
            } else if (this.startLevel == 6) {
                this.startLevel = 7;
                GameMain.playClick();
            } else if (this.startLevel == 7) {
                this.startLevel = 8;
                GameMain.playClick();
            } else if (this.startLevel == 8) {
                this.startLevel = 9;
                GameMain.playClick();
            } else if (this.startLevel == 9) {
                this.startLevel = 10;
                GameMain.playClick();
            } else if (this.startLevel == 10) {
                this.startLevel = 11;
                GameMain.playClick();
            }
        }
    }

    /**
     * There is no lower bound here. At world 1, animationTime still becomes 20, so
     * scrollWorldsToTarget moves world 1, the first item, by 20 and finds its center past the
     * screen center. It snaps the icon back and returns before moving the rest, leaving the strip
     * unchanged.
     */
    private void selectPreviousWorld() {
        if (this.animationTime == 0.0F) {
            this.animationTime = 20.0F;

            if (this.startLevel == 11) {
                this.startLevel = 10;
                GameMain.playClick();
            } else if (this.startLevel == 10) {
                this.startLevel = 9;
                GameMain.playClick();
            } else if (this.startLevel == 9) {
                this.startLevel = 8;
                GameMain.playClick();
            } else if (this.startLevel == 8) {
                this.startLevel = 7;
                GameMain.playClick();
            } else if (this.startLevel == 7) {
                this.startLevel = 6;
                GameMain.playClick();
            } else if (this.startLevel == 6) {
                this.startLevel = 5;
                GameMain.playClick();
            } else if (this.startLevel == 5) {
                this.startLevel = 4;
                GameMain.playClick();
            } else if (this.startLevel == 4) {
                this.startLevel = 3;
                GameMain.playClick();
            } else if (this.startLevel == 3) {
                this.startLevel = 2;
                GameMain.playClick();
            } else if (this.startLevel == 2) {
                this.startLevel = 1;
                GameMain.playClick();
            }
        }
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
    }

    /**
     * Acts only when no opening scroll runs. The press point in costPosition and the release point
     * stored in infoPosition decide tap versus drag. An exception from the tap handlers is printed
     * and swallowed rather than passed to the caller.
     */
    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (!isPurchasing) {
            try {
                this.infoPosition.x = x;
                this.infoPosition.y = y;

                // A press counts as a tap only if the release lands within 25 of the press,
                // measured by manhattanDistance. Longer drags are left to handleSwipe.
                if (TrigMath.manhattanDistance(this.costPosition, this.infoPosition) <= 25) {
                    if (scoreLimit == 2001) {
                        handleWorldTap(x, y);

                        return;
                    }

                    if (scoreLimit == 2002) {
                        handleLevelTap(x, y);

                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A tap on a level where isUnlocked is set starts that level through view 602. Otherwise the
     * same price tests as paint decide whether to offer a purchase. Any other tap plays the
     * locked sound.
     */
    private void handleLevelTap(int x, int y) {
        // The hit box uses bannerImage's width and headerImage's height from levelPosition, with
        // strict edges; every entry is tested.
        for (int p = 0; p < levelEntries.size(); p++) {
            LevelEntry level = (LevelEntry) this.levelEntries.get(p);

            if (x > level.levelPosition.x && x < level.levelPosition.x + this.bannerImage.getWidth() && y > level.levelPosition.y && y < level.levelPosition.y + this.headerImage.getHeight()) {
                // An open level records the world and level in GameplayScreen's statics; state
                // 2003 then switches to view 602 on the next update.
                if (level.isUnlocked) {
                    GameplayScreen.world = this.startLevel;
                    GameplayScreen.level = level.levelIndex;

                    scoreLimit = 2003;
                    frameCounter = 602;
                    GameMain.playClick();
                } else if ((GameMain.unlockedLevels - (this.startLevel - 2) * 5 + 1) % level.levelIndex == 0 && this.startLevel > 8 && !unlockRequested) {
                    GameMain.playClick();
                    unlockRequested = true;
                    unlockStep=1;
                    this.unlockPrice = upgradeCosts[this.startLevel - 1];
                } else if ((GameMain.unlockedLevelsXmas + 1) % level.levelIndex == 0 && this.startLevel == 8 && !unlockRequested) {
                    GameMain.playClick();
                    unlockRequested = true;
                    unlockStep=1;
                    this.unlockPrice = upgradeCosts[this.startLevel - 1];
                } else if ((GameMain.unlockedLevels - (this.startLevel - 1) * 5 + 1) % level.levelIndex == 0 && this.startLevel < 8 && !unlockRequested) {
                    GameMain.playClick();
                    unlockRequested = true;
                    unlockStep=1;
                    this.unlockPrice = upgradeCosts[this.startLevel - 1];
                } else {
                    if (this.lockedSound != null) {
                        this.lockedSound.play();
                    }
                }
            }
        }
    }

    /**
     * Pads the box by half the image width on every side, with strict edges. Example: a 64-wide
     * image at x 0 accepts x from above -32 to below 96.
     */
    public boolean hitTest(int x, int y, Vector22 position, Sprite image) {
        float hitPadding = image.getWidth() / 2;

        return x > position.x - hitPadding && x < position.x + image.getWidth() + hitPadding && y > position.y - hitPadding && y < position.y + image.getHeight() + hitPadding;
    }

    /**
     * Ignored during the opening scroll. From the strip or the grid it requests view 601, like the
     * exit image; in any other state it only sets exitRequested.
     */
    @Override
    public void onBackKey() {
        if (!isPurchasing) {
            if (scoreLimit == 2001) {
                exitToMenu();
                return;
            }
            if (scoreLimit == 2002) {

                exitToMenu();
                return;
            }
            exitRequested = true;
        }
    }

    /**
     * Button 0 of dialog 101 buys the level. World 8 raises and saves unlockedLevelsXmas by one;
     * any other world does the same to unlockedLevels. createWorldNodes then rebuilds the unlock
     * flags and levelEntries so the grid shows the level open, and the fruits are spent last.
     */
    @Override
    public void handleUserSelection(int buttonIndex, int dialogId) {
        if (dialogId == 101 && buttonIndex == 0) {

            if (this.startLevel == 8) {
                GameMain.unlockedLevelsXmas++;
                GameMain.saveUnlockedLevelsXmas();
            } else {
                GameMain.unlockedLevels++;
                Log.print("Game.unLockedLevelXXXX" + GameMain.unlockedLevels);

                GameMain.saveUnlockedLevels();
            }

            createWorldNodes();
            PlayerData.spendFruits(this.unlockPrice);

        }
        if (unlockStep== 4){
            unlockStep=-999;
            if (buttonIndex == 0) {
                StoreManager.startPlatformPurchase(40, PurchasePopup.create(
                        40, null));
            }
        }
    }

    /**
     * Direction 118 goes to the next world and 119 to the previous one, only in the strip and only
     * when no opening scroll runs.
     */
    @Override
    public void handleSwipe(int direction, int durationMs) {
        if (!isPurchasing) {
            Log.print(" swipe .... ");

            if (direction == 118) {
                if (scoreLimit == 2001) {
                    selectNextWorld();
                }
            } else if (direction == 119 && scoreLimit == 2001) {
                selectPreviousWorld();
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Ends the DialogManager registration made in the constructor and drops references to images,
     * positions and lists. Within this method, lockedSound is the only one actually disposed.
     */
    @Override
    public void dispose() {
        DialogManager.onScreenDisposed();
        this.levelIconImage = null;
        this.lockedIconImage = null;
        this.starImage = null;
        this.badgeImage = null;
        this.gemImage = null;
        this.shadowImage = null;
        this.arrowImage = null;
        this.checkImage = null;
        this.panelImage = null;
        this.cardImage = null;
        this.rowImage = null;
        this.highlightImage = null;
        this.ribbonImage = null;
        this.buttonImage = null;
        this.forwardImage = null;
        this.backImage = null;
        this.dotImage = null;
        this.tickImage = null;
        this.footerImage = null;
        this.headerImage = null;
        this.bannerImage = null;
        this.coinImage = null;
        this.lockImage = null;
        this.selectedBorderImage = null;
        this.selectedImage = null;
        this.costImage = null;
        this.titleImage = null;
        this.forwardPosition = null;
        this.backPosition = null;
        this.coinPosition = null;
        this.lockPosition = null;
        this.titlePosition = null;
        this.playButton = null;
        this.upgradeButton = null;
        this.leftButton = null;
        this.levelEntries = null;
        this.infoPosition = null;
        this.costPosition = null;

        // lockedSound is null when sound was off at construction, so the check is needed.
        if (this.lockedSound != null) {
            this.lockedSound.dispose();
            this.lockedSound = null;
        }
    }

    public int getOrientation() {
        return 1;
    }

    @Override
    public void onMessage(String text) {
    }

    @Override
    public void onStatus(String text) {
    }
}
