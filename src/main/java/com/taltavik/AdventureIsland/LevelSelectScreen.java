/*
 * Drives a two-stage level picker: a sideways strip of nine world tiles (scoreLimit 2001) and,
 * after a tap on the centred open world, a grid of five level buttons for it (2002). Mode 2003
 * makes the next update call GameMain.switchView with the view id in frameCounter. The constructor
 * derives a starting world from GameMain.unlockedLevels, then loads sprites, positions, tiles,
 * level cards and page dots. When cursor is above 1, it also jumps the strip so the reached world
 * sits at screen centre. Input methods mostly set fields (startLevel, animationTime, scoreLimit
 * and pending flags) that update consumes and paint draws from, and purchase answers come back
 * through handleUserSelection.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.AdventureIsland.Constants;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.Log;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.SoundEffect;
import com.taltavik.platform.Sprite;

public class LevelSelectScreen extends GameMenuBase {

    /**
     * Tick drawn over grid levels whose isSelected is true; being final, dispose leaves it set.
     */
    private final Sprite tickSprite;

    /**
     * Set by the back arrow or back key while the level grid shows, and consumed by the next
     * update, which switches to viewId.
     */
    private boolean backPending = false;

    /**
     * Static, so it outlives any one screen instance; resetStatics clears it.
     */
    private static boolean loaded = false;

    /**
     * Raised by handleWorldTap for a world flagged isLockedByProgress and cleared by
     * showComingSoonDialog once update has opened the dialog.
     */
    private boolean comingSoonPending;

    /**
     * Order matters. cursor must be set before initWorldItems reads it. Images must be loaded
     * before initPositions and initWorldItems measure them. initLevelCards resolves levelEntries
     * from startLevel as it stands at that point.
     */
    public LevelSelectScreen() {
        loadSkeleton();

        unlockedLevel = 5;
        // viewId is the view update switches to when backPending is set.
        viewId = 609;

        setWorldFromProgress();
        loadImages();
        initPositions();
        initWorldItems();
        initLevelCards();
        initSlots();


        tickSprite = new Sprite("images/levelSelect/tick.png");
        costPosition = new Vector22();
        infoPosition = new Vector22();

        DialogManager.onScreenCreated();

        MenuScreen.startMusic();

        // The locked-level sound exists only with sound enabled, and every play site checks
        // lockedSound for null.
        if (GameMain.soundEnabled) {
            this.lockedSound = new SoundEffect(100, "/audio/lockedLevel.ogg", 1);
        }

        // The selector is reset and given one provisional target at screen centre carrying the
        // world sprite. It is removed again once a tile is matched below, or straight away when
        // cursor is 1.
        TargetSelector.clearTargets();
        TargetSelector.disable();
        Vector22 centerTarget = new Vector22(Constants.SCREEN_WIDTH / 2, Constants.SCREEN_HEIGHT / 2);
        centerTarget.attachSprite(checkImage, false);
        TargetSelector.addTarget(centerTarget, true);
        // Example: unlockedLevels 12 gives cursor 3, so this branch runs and looks for world 3.
        if (this.cursor > 1) {
            isPurchasing = true;
            isTouchHeld = false;
            levelCount = 0;
            int world = this.cursor;
            // A multiple of 5 has already moved cursor one world ahead in setWorldFromProgress, so
            // the tile sought is cursor - 1. Example: 10 gives cursor 3 and target world 2, while
            // 12 gives cursor 3 and target 3.
            int targetWorld = GameMain.unlockedLevels % 5 == 0 ? this.cursor - 1 : world;
            for (int i = 0; i < playButton.size(); i++) {
                GameMenuBase.MenuItem item = (GameMenuBase.MenuItem) playButton.get(i);
                if (item.level == targetWorld) {
                    TargetSelector.removeTarget(centerTarget);
                    selectedItem = item;
                    Log.print("world.type " + item.level);
                    // selectedIndex is the per-frame x step update applies to every tile while
                    // isPurchasing, here 12 pixels to the left.
                    selectedIndex = -12;
                }
            }
        } else {
            playButton.get(0);
            TargetSelector.removeTarget(centerTarget);
        }
        // Shift all worlds left until the reached world is the current one
        if (isPurchasing) {
            // Each tile passed before the match moves the whole strip one screen width left.
            // Example with target world 3: worlds 1 and 2 each trigger a shift, so world 3 goes
            // from 250% to 50% of the width, its centred spot, and startLevel becomes 3.
            for (int i = 0; i < playButton.size(); i++) {
                GameMenuBase.MenuItem item = (GameMenuBase.MenuItem) playButton.get(i);
                if (item.level == selectedItem.level) {
                    startLevel = item.level;
                    break;
                }
                for (int j = 0; j < playButton.size(); j++) {
                    GameMenuBase.MenuItem other = (GameMenuBase.MenuItem) playButton.get(j);
                    other.position.x = other.position.x - Constants.SCREEN_WIDTH;
                }
            }
            // Cleared here, so the constructor leaves no slide running; the strip was moved by the
            // jumps above.
            isPurchasing = false;
        }

    }

    public static void resetStatics() {
        loaded = false;
    }

    /**
     * Builds nine page-indicator slots numbered 1 to 9 in a row at 90% of the height. They start
     * at 15% of the width and step 8.333333% each, so slot 9 lands at 15 + 8 × 8.333333 ≈ 81.67%.
     * paint draws each with costImage and overlays titleImage on the slot whose number equals
     * startLevel.
     */
    private void initSlots() {
        leftButton = new ObjectList<>();

        float gap = 15.0f;
        float width = 8.333333f;

        float x = gap * Constants.SCREEN_WIDTH / 100.0f;
        // Integer arithmetic truncates: a height of 481 gives 432.
        float y = Constants.SCREEN_HEIGHT * 90 / 100;
        Vector22 position = new Vector22(x, y);


        GameMenuBase.PositionedSlot slot = new GameMenuBase.PositionedSlot(1, position);

        leftButton.add(slot);
        // gap is advanced after each add, so every slot uses the offset reached before it.
        gap += width;

        x = gap * Constants.SCREEN_WIDTH / 100.0f;
        y = Constants.SCREEN_HEIGHT * 90 / 100;
        position = new Vector22(x, y);
         slot = new GameMenuBase.PositionedSlot(2, position);

        leftButton.add(slot);
        gap += width;

        x = gap * Constants.SCREEN_WIDTH / 100.0f;
        y = Constants.SCREEN_HEIGHT * 90 / 100;
        position = new Vector22(x, y);
         slot = new GameMenuBase.PositionedSlot(3, position);

        leftButton.add(slot);
        gap += width;



        x = gap * Constants.SCREEN_WIDTH / 100.0f;
        y = Constants.SCREEN_HEIGHT * 90 / 100;
        position = new Vector22(x, y);
         slot = new GameMenuBase.PositionedSlot(4, position);

        leftButton.add(slot);
        gap += width;


        x = gap * Constants.SCREEN_WIDTH / 100.0f;
        y = Constants.SCREEN_HEIGHT * 90 / 100;
        position = new Vector22(x, y);
         slot = new GameMenuBase.PositionedSlot(5, position);

        leftButton.add(slot);
        gap += width;

        x = gap * Constants.SCREEN_WIDTH / 100.0f;
        y = Constants.SCREEN_HEIGHT * 90 / 100;
        position = new Vector22(x, y);
         slot = new GameMenuBase.PositionedSlot(6, position);

        leftButton.add(slot);
        gap += width;

        x = gap * Constants.SCREEN_WIDTH / 100.0f;
        y = Constants.SCREEN_HEIGHT * 90 / 100;
        position = new Vector22(x, y);
         slot = new GameMenuBase.PositionedSlot(7, position);

        leftButton.add(slot);
        gap += width;

        x = gap * Constants.SCREEN_WIDTH / 100.0f;
        y = Constants.SCREEN_HEIGHT * 90 / 100;
        position = new Vector22(x, y);
         slot = new GameMenuBase.PositionedSlot(8, position);

        leftButton.add(slot);
        gap += width;

        x = gap * Constants.SCREEN_WIDTH / 100.0f;
        y = Constants.SCREEN_HEIGHT * 90 / 100;
        position = new Vector22(x, y);
         slot = new GameMenuBase.PositionedSlot(9, position);

        leftButton.add(slot);
    }

    /**
     * Maps unlockedLevels to cursor in two passes. The range chain gives 1 for up to 5, 2 for 6 to
     * 10, and so on up to 7 for 31 to 35, then 9 for 36 to 40. The exact-multiple chain then puts
     * each multiple of 5 one world ahead: 5 gives 2, 10 gives 3, 35 gives 8 and 40 gives 9.
     * Example: 12 stays at 3 and 15 becomes 4. Above 40 neither chain assigns, so cursor keeps its
     * earlier value.
     */
    private void setWorldFromProgress() {

        if (GameMain.unlockedLevels <= 5) {
            cursor = 1;
        }
        else if (GameMain.unlockedLevels <= 10) {
            cursor = 2;
        }
        else if (GameMain.unlockedLevels <= 15) {
            cursor = 3;
        } else if (GameMain.unlockedLevels <= 20) {
            cursor = 4;
        } else if (GameMain.unlockedLevels <= 25) {
            cursor = 5;
        } else if (GameMain.unlockedLevels <= 30) {
            cursor = 6;
        } else if (GameMain.unlockedLevels <= 35) {
            cursor = 7;
        } else  if (GameMain.unlockedLevels <= 40) {
            cursor = 9;
        }

        if (GameMain.unlockedLevels == 5) {
            cursor = 2;
        }else  if (GameMain.unlockedLevels == 10) {
            cursor = 3;
        }
        else if (GameMain.unlockedLevels == 15) {
            cursor = 4;
        } else if (GameMain.unlockedLevels == 20) {
            cursor = 5;
        } else if (GameMain.unlockedLevels == 25) {
            cursor = 6;
        } else if (GameMain.unlockedLevels == 30) {
            cursor = 7;
        } else if (GameMain.unlockedLevels == 35) {
            cursor = 8;
        } else if (GameMain.unlockedLevels == 40) {
            cursor = 9;
        }
    }

    /**
     * One card per world, in order 1 to 9, and createWorldCard returns null for worlds above 5.
     * levelEntries is re-resolved at the end, so calling this again after a purchase refreshes
     * the lock state.
     */
    private void initLevelCards() {
        upgradeButton = new ObjectList<>();
        upgradeButton.add(createWorldCard(1));
        upgradeButton.add(createWorldCard(2));
        upgradeButton.add(createWorldCard(3));
        upgradeButton.add(createWorldCard(4));
        upgradeButton.add(createWorldCard(5));
        upgradeButton.add(createWorldCard(6));
        upgradeButton.add(createWorldCard(7));
        upgradeButton.add(createWorldCard(8));
        upgradeButton.add(createWorldCard(9));
        levelEntries = findCurrentLevels();
    }

    /**
     * Scans the cards in order and returns the level list of the first whose costIndex equals
     * startLevel. With no match it returns null, and levelEntries then holds null.
     */
    private ObjectList findCurrentLevels() {
        for (int i = 0; i < upgradeButton.size(); i++) {
            GameMenuBase.CostEntry card = (GameMenuBase.CostEntry) upgradeButton.get(i);
            if (card.costIndex == startLevel) {
                return card.costButton;
            }
        }
        return null;
    }

    /**
     * Builds one world's card: five LevelEntry buttons with a fixed layout plus their unlock and
     * star flags. An index outside 1 to 9 leaves worldNumber at 0, and worlds above 5 yield no
     * card.
     */
    GameMenuBase.CostEntry createWorldCard(int index) {
        int worldNumber = 0;
        switch (index) {
            case 1:
                worldNumber = 1;
                break;
            case 2:
                worldNumber = 2;
                break;
            case 3:
                worldNumber = 3;
                break;
            case 4:
                worldNumber = 4;
                break;
            case 5:
                worldNumber = 5;
                break;
            case 6:
                worldNumber = 6;
                break;
            case 7:
                worldNumber = 7;
                break;
            case 8:
                worldNumber = 8;
                break;
            case 9:
                worldNumber = 9;
                break;
        }

        ObjectList levels = new ObjectList();
        GameMenuBase.CostEntry card;
        if (worldNumber > 5) {
            card = null;
        } else {
            int levelRow = worldNumber == 9 ? 8 : worldNumber;
            // Level k of world w is open once unlockedLevels reaches (w - 1) * 5 + k. Example:
            // world 3 level 2 needs 12, so 11 leaves it locked and 12 opens it.
            boolean unlocked = (levelRow - 1) * 5 + 1 <= GameMain.unlockedLevels;
            if (worldNumber == 8) {
                unlocked = 1 <= GameMain.unlockedLevelsXmas;
            }
            // Levels 1 to 3 sit at 12%, 36% and 60% of the width near a quarter of the height, and
            // levels 4 and 5 at 23% and 50% at 58% of the height.
            GameMenuBase.LevelEntry level = new GameMenuBase.LevelEntry(1, index, new Vector22(Constants.SCREEN_WIDTH * 12 / 100, Constants.SCREEN_HEIGHT * 25 / 100), unlocked);
            levels.add(level);
            // isSelected is true when levelStars2 at (stars - 1) * 5 + (levelIndex - 1) equals
            // stars, with both values read back from the entry as constructed.
            level.isSelected = GameMain.levelStars2[(level.stars - 1) * 5 + (level.levelIndex - 1)] == level.stars;

            boolean unlocked2 = (levelRow - 1) * 5 + 2 <= GameMain.unlockedLevels;
            if (worldNumber == 8) {
                unlocked2 = 2 <= GameMain.unlockedLevelsXmas;
            }
            GameMenuBase.LevelEntry level2 = new GameMenuBase.LevelEntry(2, index, new Vector22(Constants.SCREEN_WIDTH * 36 / 100, Constants.SCREEN_HEIGHT * 24 / 100), unlocked2);
            levels.add(level2);
            level2.isSelected = GameMain.levelStars2[(level2.stars - 1) * 5 + (level2.levelIndex - 1)] == level2.stars;

            boolean unlocked3 = (levelRow - 1) * 5 + 3 <= GameMain.unlockedLevels;
            if (worldNumber == 8) {
                unlocked3 = 3 <= GameMain.unlockedLevelsXmas;
            }
            GameMenuBase.LevelEntry level3 = new GameMenuBase.LevelEntry(3, index, new Vector22(Constants.SCREEN_WIDTH * 60 / 100, Constants.SCREEN_HEIGHT * 25 / 100), unlocked3);
            levels.add(level3);
            level3.isSelected = GameMain.levelStars2[(level3.stars - 1) * 5 + (level3.levelIndex - 1)] == level3.stars;

            boolean unlocked4 = (levelRow - 1) * 5 + 4 <= GameMain.unlockedLevels;
            if (worldNumber == 8) {
                unlocked4 = 4 <= GameMain.unlockedLevelsXmas;
            }
            GameMenuBase.LevelEntry level4 = new GameMenuBase.LevelEntry(4, index, new Vector22(Constants.SCREEN_WIDTH * 23 / 100, Constants.SCREEN_HEIGHT * 58 / 100), unlocked4);
            levels.add(level4);
            level4.isSelected = GameMain.levelStars2[(level4.stars - 1) * 5 + (level4.levelIndex - 1)] == level4.stars;

            boolean unlocked5 = (levelRow - 1) * 5 + 5 <= GameMain.unlockedLevels;
            if (worldNumber == 8) {
                unlocked5 = 5 <= GameMain.unlockedLevelsXmas;
            }
            GameMenuBase.LevelEntry level5 = new GameMenuBase.LevelEntry(5, index, new Vector22(Constants.SCREEN_WIDTH * 50 / 100, Constants.SCREEN_HEIGHT * 58 / 100), unlocked5);
            levels.add(level5);
            level5.isSelected = GameMain.levelStars2[(level5.stars - 1) * 5 + (level5.levelIndex - 1)] == level5.stars;

            // findCurrentLevels later matches this card's costIndex against startLevel to pick the
            // grid that is shown.
            GameMenuBase.CostEntry card2 = new GameMenuBase.CostEntry(index, levels);
            card = card2;
        }
        return card;
    }

    /**
     * Lays the nine tiles one screen width apart: tile n starts at (100n - 50)% of the width minus
     * half of checkImage's width, at 20% of the height. Before the constructor's shift, only tile
     * 1 is on screen. Every tile image is the same world.png sprite from loadImages, so
     * checkImage's width fits all of them. Each tile gets the flag cursor >= n, except tile 8,
     * which uses unlockedLevelsXmas >= 1.
     */
    private void initWorldItems() {
        playButton = new ObjectList();

        GameMenuBase.MenuItem item = new GameMenuBase.MenuItem(
                new Vector22(Constants.SCREEN_WIDTH * 50 / 100 - checkImage.getWidth() / 2, Constants.SCREEN_HEIGHT * 20 / 100), 1, checkImage, cursor >= 1);
        Log.print("position of world in set up " + item.level + "   " + item.position.x);
        playButton.add(item);

        item = new GameMenuBase.MenuItem(
                new Vector22(Constants.SCREEN_WIDTH * 150 / 100 - checkImage.getWidth() / 2, Constants.SCREEN_HEIGHT * 20 / 100), 2, arrowImage, cursor >= 2);
        playButton.add(item);
        
        item = new GameMenuBase.MenuItem(
                new Vector22(Constants.SCREEN_WIDTH * 250 / 100 - checkImage.getWidth() / 2, Constants.SCREEN_HEIGHT * 20 / 100), 3, shadowImage, cursor >= 3);
        playButton.add(item);

        item = new GameMenuBase.MenuItem(
                new Vector22(Constants.SCREEN_WIDTH * 350 / 100 - checkImage.getWidth() / 2, Constants.SCREEN_HEIGHT * 20 / 100), 4, gemImage, cursor >= 4);
        playButton.add(item);

        item = new GameMenuBase.MenuItem(
                new Vector22(Constants.SCREEN_WIDTH * 450 / 100 - checkImage.getWidth() / 2, Constants.SCREEN_HEIGHT * 20 / 100), 5, badgeImage, cursor >= 5);
        playButton.add(item);

        item = new GameMenuBase.MenuItem(
                new Vector22(Constants.SCREEN_WIDTH * 550 / 100 - checkImage.getWidth() / 2, Constants.SCREEN_HEIGHT * 20 / 100), 6, ribbonImage, cursor >= 6);
        playButton.add(item);

        item = new GameMenuBase.MenuItem(
                new Vector22(Constants.SCREEN_WIDTH * 650 / 100 - checkImage.getWidth() / 2, Constants.SCREEN_HEIGHT * 20 / 100), 7, highlightImage, cursor >= 7);
        playButton.add(item);

        item = new GameMenuBase.MenuItem(
                new Vector22(Constants.SCREEN_WIDTH * 750 / 100 - checkImage.getWidth() / 2, Constants.SCREEN_HEIGHT * 20 / 100), 8, rowImage, GameMain.unlockedLevelsXmas >= 1);
        playButton.add(item);

        item = new GameMenuBase.MenuItem(
                new Vector22(Constants.SCREEN_WIDTH * 850 / 100 - checkImage.getWidth() / 2, Constants.SCREEN_HEIGHT * 20 / 100), 9, cardImage, cursor >= 9);
        playButton.add(item);

    }

    /**
     * Must run after loadImages, as it measures coinImage (back.png) and lockImage (forward.png).
     * lockPosition is the back-arrow spot at the left edge, and coinPosition the forward-arrow
     * spot at the right edge. backPosition and forwardPosition both mark the header centre at 10%
     * of the height, and titlePosition is the origin used as the exit area.
     */
    private void initPositions() {
        backPosition = new Vector22(Constants.SCREEN_WIDTH / 2, Constants.SCREEN_HEIGHT * 10 / 100);
        forwardPosition = new Vector22(Constants.SCREEN_WIDTH / 2, Constants.SCREEN_HEIGHT * 10 / 100);
        lockPosition = new Vector22(0.0f, Constants.SCREEN_HEIGHT - coinImage.getHeight());
        coinPosition = new Vector22(Constants.SCREEN_WIDTH - lockImage.getWidth(), Constants.SCREEN_HEIGHT - lockImage.getHeight());
        titlePosition = new Vector22(0.0f, 0.0f);
    }

    /**
     * Field names do not follow the files. coinImage holds back.png, lockImage forward.png,
     * selectedImage lock_world.png and lockedImage world_coming_soon.png. The five level buttons
     * are bannerImage, footerImage, dotImage, backImage and forwardImage for level1 to level5,
     * with headerImage the level1Alt variant.
     */
    private void loadImages() {
        Sprite placeholder = new Sprite("images/levelSelect/background.png");
        this.levelIconImage = placeholder;
        Sprite placeholder2 = new Sprite("images/levelSelect/selectWorld.png");
        this.starImage = placeholder2;
        Sprite placeholder3 = new Sprite("images/levelSelect/selectLevel.png");
        this.lockedIconImage = placeholder3;
        Sprite placeholder4 = new Sprite("images/levelSelect/unlock.png");
        this.iconImage = placeholder4;
        // One world.png sprite is shared by eleven fields, including every tile image, so all
        // tiles have the same size.
        Sprite placeholder5 = new Sprite("images/levelSelect/world.png");
        this.rowImage = placeholder5;
        this.buttonImage = placeholder5;
        this.panelImage = placeholder5;
        this.cardImage = placeholder5;
        this.highlightImage = placeholder5;
        this.ribbonImage = placeholder5;
        this.badgeImage = placeholder5;
        this.gemImage = placeholder5;
        this.shadowImage = placeholder5;
        this.arrowImage = placeholder5;
        this.checkImage = placeholder5;
        loadFontAtlas();
        Sprite placeholder6 = new Sprite("images/levelSelect/world_coming_soon.png");
        this.lockedImage = placeholder6;
        Sprite placeholder7 = new Sprite("images/levelSelect/forward.png");
        this.lockImage = placeholder7;
        Sprite placeholder8 = new Sprite("images/levelSelect/back.png");
        this.coinImage = placeholder8;
        Sprite selectedImageDef = new Sprite("images/levelSelect/lock_world.png");
        this.selectedImage = selectedImageDef;
        Sprite placeholderLockLevel = new Sprite("images/levelSelect/locl_level.png");
        this.selectedBorderImage = placeholderLockLevel;
        Sprite placeholder9 = new Sprite("images/levelSelect/level1.png");
        this.bannerImage = placeholder9;
        Sprite placeholder10 = new Sprite("images/levelSelect/level1Alt.png");
        this.headerImage = placeholder10;
        Sprite placeholder11 = new Sprite("images/levelSelect/level2.png");
        this.footerImage = placeholder11;
        Sprite placeholder12 = new Sprite("images/levelSelect/level2Alt.png");
        this.tickImage = placeholder12;
        Sprite placeholder13 = new Sprite("images/levelSelect/level3.png");
        this.dotImage = placeholder13;
        Sprite placeholder14 = new Sprite("images/levelSelect/level4.png");
        this.backImage = placeholder14;
        Sprite placeholder15 = new Sprite("images/levelSelect/level5.png");
        this.forwardImage = placeholder15;
        Sprite placeholder16 = new Sprite("images/levelSelect/circleFg.png");
        this.titleImage = placeholder16;
        Sprite placeholder17 = new Sprite("images/levelSelect/circleBg.png");
        this.costImage = placeholder17;

        // Reads overlayFont, so it must follow loadFontAtlas. The line height later offsets the
        // world numbers.
        this.scrollOffset = overlayFont.getLineHeight();
    }

    /**
     * Runs once per frame and consumes what input left behind. A pending back switches to viewId
     * and returns at once, so nothing else runs that frame.
     */
    @Override
    public void update() {
        if (backPending) {
            backPending = false;
            GameMain.switchView(viewId);
            GameMain.playClick();
            return;
        }

        // showComingSoonDialog clears the flag, so each tap opens the dialog once.
        if (comingSoonPending) {
            showComingSoonDialog();
        }

        // Purchase request raised by handleLevelTap. unlockPrice holds the fruit cost, and the answer
        // returns through handleUserSelection with id 109. Example: a cost of 50 with 30 fruits reports
        // 20 more needed. The flag is cleared so the dialog is shown once.
        if (unlockRequested) {
            if (PlayerData.hasFruits(unlockPrice)) {
                DialogManager.show(109, "Jungle Adventures ", "Would you like to unlock this level?", new String[]{"Yes", "No"});
            } else {
                DialogManager.show("Sorry", "Sorry you don't have sufficient Fruits need more " + (unlockPrice - PlayerData.getFruitCount()));
            }
            unlockRequested = false;
        }

        // While isPurchasing, every tile moves by selectedIndex each frame and levelCount counts
        // the frames. The slide stops at the first of two events: the held tile (hoveredItem)
        // reaching centre, or selectedItem reaching centre. The tile that stops is snapped to
        // centre and becomes startLevel.
        if (isPurchasing) {
            levelCount++;
            for (int i = 0; i < playButton.size(); i++) {
                GameMenuBase.MenuItem world = (GameMenuBase.MenuItem) playButton.get(i);
                world.position.x += (float) selectedIndex;
                // This check needs isTouchHeld, which pointerPressed sets only after more than 93
                // frames of sliding.
                if (isTouchHeld && hoveredItem != null && hoveredItem.level == world.level
                        && world.position.x + world.image.getWidth() / 2 <= Constants.SCREEN_WIDTH / 2) {
                    world.position.x = (float) (Constants.SCREEN_WIDTH / 2 - world.image.getWidth() / 2);
                    selectedIndex = 0;
                    isPurchasing = false;
                    startLevel = world.level;
                    isTouchHeld = false;
                    levelCount = 0;
                    break;
                } else if (world.level == selectedItem.level
                        && selectedItem.position.x + selectedItem.image.getWidth() / 2 <= Constants.SCREEN_WIDTH / 2) {
                    selectedItem.position.x = (float) (Constants.SCREEN_WIDTH / 2 - selectedItem.image.getWidth() / 2);
                    selectedIndex = 0;
                    isPurchasing = false;
                    startLevel = selectedItem.level;
                    break;
                }
            }
        }
        // Mode 2001 advances a running strip scroll. Mode 2003 performs the queued view switch and
        // returns, skipping the skeleton updates.
        if (scoreLimit == 2001) {
            scrollWorlds();
        } else if (scoreLimit == 2003) {
            GameMain.switchView(frameCounter);
            return;
        }

        skeletonActor.update();
        skeletonRenderer.update();
    }

    /**
     * Moves every tile by animationTime, which is -20 for forward and +20 for back, each frame.
     * When the startLevel tile reaches centre from the side it travels from, it is snapped there
     * and animationTime is zeroed, which lets scrollForward and scrollBackward start again.
     * Example: going forward from world 2, world 3 starts one screen width right of centre and
     * arrives after about SCREEN_WIDTH / 20 frames.
     */
    private void scrollWorlds() {
        for (int i = 0; i < playButton.size(); i++) {
            GameMenuBase.MenuItem item = (GameMenuBase.MenuItem) playButton.get(i);
            item.position.x += animationTime;
            if (startLevel == item.level) {
                // A negative step moves tiles left, so the target comes in from the right and the
                // test is <=; a positive step mirrors it with >=.
                if (animationTime < 0.0f) {
                    if (item.position.x + item.image.getWidth() / 2 <= Constants.SCREEN_WIDTH / 2) {
                        item.position.x = (float) (Constants.SCREEN_WIDTH / 2 - item.image.getWidth() / 2);
                        animationTime = 0.0f;
                        return;
                    }
                } else if (item.position.x + item.image.getWidth() / 2 >= Constants.SCREEN_WIDTH / 2) {
                    item.position.x = (float) (Constants.SCREEN_WIDTH / 2 - item.image.getWidth() / 2);
                    animationTime = 0.0f;
                    return;
                }
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, float dt) {
        // Both arrow positions are hidden first and unhidden only where their arrows are drawn, so
        // their hidden flags match this frame.
        if (lockPosition != null) {
            lockPosition.hidden = true;
        }
        if (coinPosition != null) {
            coinPosition.hidden = true;
        }

        drawCentered(batch, levelIconImage, Constants.SCREEN_WIDTH / 2, Constants.SCREEN_HEIGHT / 2);
        // coinImage (back.png) is drawn twice at titlePosition, 25 pixels apart; pointerPressed
        // treats this spot as the exit to view 601.
        Sprite.drawImage(batch, this.coinImage, this.titlePosition.x, this.titlePosition.y);
        Sprite.drawImage(batch, this.coinImage, this.titlePosition.x + 25.0f, this.titlePosition.y);

        if (scoreLimit == 2001) {
            drawAt(batch, starImage, backPosition);
            // Reloaded here if missing, since the tile numbers below need the font.
            if (overlayFont == null) {
                loadFontAtlas();
            }

            for (int i = 0; i < playButton.size(); i++) {
                GameMenuBase.MenuItem world = (GameMenuBase.MenuItem) playButton.get(i);
                // Tiles flagged isLockedByProgress show the coming-soon art with no number. The
                // rest show their art and the number i + 1, placed three font line heights
                // (scrollOffset) below the tile's top edge value.
                if (world.isLockedByProgress) {
                    Sprite.drawImage(batch, lockedImage, world.position.x, world.position.y, 0.0f, 0.0f, 0.0f, world.scaleX, world.scaleY);
                } else {
                    Sprite.drawImage(batch, world.image, world.position.x, world.position.y, 0.0f, 0.0f, 0.0f, world.scaleX, world.scaleY);
                    overlayFont.drawString("" + (i + 1), batch,
                            world.position.x + world.image.getWidth() / 2 - overlayFont.getStringWidth("" + (i + 1)) / 2.7f,
                            world.position.y + world.image.getHeight() - scrollOffset * 3.0f);
                }
                // The lock_world overlay goes only on tiles that are neither isUnlocked nor
                // isLockedByProgress.
                if (world.isUnlocked || world.isLockedByProgress) {
                    continue;
                }
                Sprite.drawImage(batch, selectedImage,
                        world.position.x + world.image.getWidth() / 2 - (float) (selectedImage.getWidth() / 2),
                        world.position.y + world.image.getHeight() / 2 - (float) (selectedImage.getHeight() / 2));
            }
            // Back arrow hidden at world 1 and forward arrow at world 9, the limits of
            // scrollBackward and scrollForward.
            if (startLevel != 1) {
                lockPosition.hidden = false;
                Sprite.drawImage(batch, coinImage, lockPosition.x, lockPosition.y);
            }
            if (startLevel != 9) {
                Sprite.drawImage(batch, lockImage, coinPosition.x, coinPosition.y);
                coinPosition.hidden = false;
            }
            for (int i = 0; i < leftButton.size(); i++) {
                GameMenuBase.PositionedSlot item = (GameMenuBase.PositionedSlot) leftButton.get(i);
                Sprite.drawImage(batch, costImage, item.slotPosition.x, item.slotPosition.y);
                if (startLevel == item.slotIndex) {
                    Sprite.drawImage(batch, titleImage, item.slotPosition.x, item.slotPosition.y);
                }
            }
        } else if (scoreLimit == 2002) {
            // Level grid: each entry is drawn with the sprite for its levelIndex, and level 1 uses
            // headerImage instead of bannerImage when its stars is 3.
            drawAt(batch, lockedIconImage, forwardPosition);
            for (int i = 0; i < levelEntries.size(); i++) {
                GameMenuBase.LevelEntry level = (GameMenuBase.LevelEntry) levelEntries.get(i);
                switch (level.levelIndex) {
                    case 1:
                        if(level.stars == 3){
                            Sprite.drawImage(batch, headerImage, level.levelPosition.x, level.levelPosition.y);
                            break;
                        }
                        Sprite.drawImage(batch, bannerImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                    case 2:
                        Sprite.drawImage(batch, footerImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                    case 3:
                        Sprite.drawImage(batch, dotImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                    case 4:
                        Sprite.drawImage(batch, backImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                    case 5:
                        Sprite.drawImage(batch, forwardImage, level.levelPosition.x, level.levelPosition.y);
                        break;
                }
                // In handleLevelTap, only an unlocked level plays, so this branch covers
                // levels that cannot be played yet.
                if (!level.isUnlocked) {
                    Sprite.drawImage(batch, selectedBorderImage,
                            level.levelPosition.x + forwardImage.getWidth() / 2 - selectedBorderImage.getWidth() / 2,
                            level.levelPosition.y + forwardImage.getHeight() / 2 - selectedBorderImage.getHeight() / 2);
                    // Price-tag rule, shared with handleLevelTap: unlockedLevels - (startLevel -
                    // 1) * 5 + 1 must divide evenly by levelIndex. Example: unlockedLevels 7 in
                    // world 2 gives 3. Level 3 is locked (it needs 8) and 3 % 3 is 0, so its tag
                    // shows bonusCosts[1]; levels 4 and 5 get no tag.
                    if ((GameMain.unlockedLevels - ((startLevel - 1) * 5) + 1) % level.levelIndex == 0) {
                        Sprite.drawImage(batch, iconImage, level.levelPosition.x + forwardImage.getWidth() / 2 - iconImage.getWidth() / 2, level.levelPosition.y + forwardImage.getHeight() * 0.75f);
                        GameMain.gameplayFont.drawString("" + bonusCosts[startLevel - 1], batch, level.levelPosition.x + forwardImage.getWidth() * 0.64f, level.levelPosition.y + forwardImage.getHeight() * 0.8f);
                    }
                }
                if (level.isSelected) {
                    Sprite.drawImage(batch, tickSprite,
                            level.levelPosition.x + forwardImage.getWidth() / 2 - tickSprite.getWidth() / 2,
                            level.levelPosition.y + forwardImage.getHeight() * 0.6f);
                }
                // Drawn for each entry, so the back arrow stays visible in the grid, where
                // pointerPressed turns it into a return to viewId.
                lockPosition.hidden = false;
                Sprite.drawImage(batch, coinImage, lockPosition.x, lockPosition.y);
            }
        }
        // The skeleton HUD shows in every mode but the world strip, the same modes in which
        // pointerPressed checks skeletonRenderer's area.
        if (scoreLimit != 2001) {
            HudRenderer.draw(batch, skeletonActor.skeleton);
        }

        // The fruit counter is drawn in every mode at 76% of the width and 10% of the height,
        // using CharacterSelectScreen2's font and banana sprite.
        HealthShop.drawFruitHudAt(batch, CharacterSelectScreen2.font, CharacterSelectScreen2.bananaImage, 0.76f * Constants.SCREEN_WIDTH, 0.1f * Constants.SCREEN_HEIGHT, 0.8f, 1.3f);

    }

    /**
     * Centres sprite on (cx, cy); drawAt does the same with a Vector22 centre.
     */
    private void drawCentered(PolygonSpriteBatch batch, Sprite sprite, int cx, int cy) {
        Sprite.drawImage(batch, sprite, cx - (float) (sprite.getWidth() / 2), cy - (float) (sprite.getHeight() / 2));
    }

    private void drawAt(PolygonSpriteBatch batch, Sprite sprite, Vector22 pos) {
        Sprite.drawImage(batch, sprite, pos.x - (float) (sprite.getWidth() / 2), pos.y - (float) (sprite.getHeight() / 2));
    }

    @Override
    public void paintGUI(PolygonSpriteBatch spriteBatch) {
    }

    @Override
    public void keyPressed(int key) {
        // Key 117 scrolls forward and 116 back, in the world strip only.
        if (key == 117 && scoreLimit == 2001) {
            scrollForward();
        }
        if (key == 116 && scoreLimit == 2001) {
            scrollBackward();
        }
    }

    @Override
    public void keyReleased(int key) {
    }

    @Override
    public void pointerPressed(int pointerIndex, int x, int y) {
        // Outside the world strip, a press inside skeletonRenderer's area opens a market URL
        // through DialogManager and ends handling.
        if (scoreLimit != 2001 && this.skeletonRenderer.contains(x, y)) {
            DialogManager.openUrl("market://details?id=com.example.jungleadventures2");
            return;
        }

        // During a slide, a press after more than 93 frames marks the touch as held and records
        // the tile under it, which update then stops on.
        if (isPurchasing) {
            if (levelCount > 93) {
                isTouchHeld = true;
                hoveredItem = findWorldAt(x, y);
            }
        } else {
            // The press point is kept so that pointerReleased can tell a tap from a drag.
            costPosition.x = x;
            costPosition.y = y;
            // In the level grid, the back arrow queues a return to viewId instead of
            // scrolling.
            if (isTouchInside(x, y, lockPosition, coinImage)) {
                if (scoreLimit == 2001) {
                    scrollBackward();
                } else {
                    backPending = true;
                }
            } else if (isTouchInside(x, y, coinPosition, lockImage)) {
                // The forward arrow acts only in the world strip.
                if (scoreLimit == 2001) {
                    scrollForward();
                }
            } else if (isTouchInside(x, y, titlePosition, coinImage)) {
                // The press area is coinImage's size placed at titlePosition, the spot where paint
                // draws the two back images.
                exitToMenu();
            }
        }
    }

    /**
     * Queues view 601; update switches to it on the next frame through mode 2003.
     */
    private void exitToMenu() {
        scoreLimit = 2003;
        frameCounter = 601;
        GameMain.playClick();
    }

    /**
     * Only the centred world (startLevel) responds, and only while no scroll runs (animationTime
     * is 0). A locked tile plays the locked sound, and one flagged isLockedByProgress also queues
     * the coming-soon dialog for update. An open tile enters the level grid.
     */
    private void handleWorldTap(int x, int y) {
        for (int i = 0; i < playButton.size(); i++) {
            GameMenuBase.MenuItem item = (GameMenuBase.MenuItem) playButton.get(i);
            if (startLevel == item.level && animationTime == 0.0f && x >= item.position.x
                    && x <= item.position.x + item.image.getWidth() && y >= item.position.y
                    && y <= item.position.y + item.image.getHeight()) {
                if (!item.isUnlocked || item.isLockedByProgress) {
                    if (lockedSound != null) {
                        lockedSound.play();
                    }
                    if (item.isLockedByProgress && !comingSoonPending) {
                        comingSoonPending = true;
                    }
                } else {
                    scoreLimit = 2002;
                    // Re-resolved because scrolling may have changed startLevel since the cards
                    // were built; buildLevelEntries then needs a non-null list.
                    levelEntries = findCurrentLevels();
                    buildLevelEntries();
                    GameMain.playClick();
                }
            }
        }
    }

    /**
     * Rebuilds the target selector for the grid. It is cleared, the skeleton is added, and then
     * one target per level position is added with bannerImage attached, the first passed true and
     * the rest false.
     */
    private void buildLevelEntries() {
        TargetSelector.clearTargets();
        TargetSelector.addSkeleton(skeletonActor.skeleton, false);
        for (int i = 0; i < levelEntries.size(); i++) {
            GameMenuBase.LevelEntry level = (GameMenuBase.LevelEntry) levelEntries.get(i);
            level.levelPosition.attachSprite(bannerImage, true);
            if (i == 0) {
                TargetSelector.addTarget(level.levelPosition, true);
            } else {
                TargetSelector.addTarget(level.levelPosition, false);
            }
        }
    }

    private void showComingSoonDialog() {
        // Its answer returns through handleUserSelection, where 0 switches to view 606; clearing
        // the flag stops update from opening it again.
        DialogManager.show(111, "Coming Soon!", "New worlds would be added soon, would you like to play old worlds?", new String[]{"yes", "no"});
        comingSoonPending = false;
    }

    /**
     * Returns the first tile whose image rectangle contains the point, edges included, or null
     * when none does; update uses it for the held-touch stop.
     */
    private GameMenuBase.MenuItem findWorldAt(int x, int y) {
        for (int i = 0; i < playButton.size(); i++) {
            GameMenuBase.MenuItem item = (GameMenuBase.MenuItem) playButton.get(i);
            if (x >= item.position.x && x <= item.position.x + item.image.getWidth()
                    && y >= item.position.y && y <= item.position.y + item.image.getHeight()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Ignored while a scroll is running, and at world 9, the last, where no scroll starts.
     */
    private void scrollForward() {
        if (animationTime == 0.0f && startLevel < 9) {
            // A step of -20 starts scrollWorlds' leftward slide and blocks further scrolls until
            // that slide zeroes it.
            animationTime = -20.0f;
            if (startLevel == 1) {
                startLevel = 2;
                GameMain.playClick();
            } else if (startLevel == 2) {
                startLevel = 3;
                GameMain.playClick();
            } else if (startLevel == 3) {
                startLevel = 4;
                GameMain.playClick();
            } else if (startLevel == 4) {
                startLevel = 5;
                GameMain.playClick();
            } else if (startLevel == 5) {
                startLevel = 6;
                GameMain.playClick();
            } else if (startLevel == 6) {
                startLevel = 7;
                GameMain.playClick();
            } else if (startLevel == 7) {
                startLevel = 8;
                GameMain.playClick();
            } else if (startLevel == 8) {
                startLevel = 9;
                GameMain.playClick();
            }
        }
    }

    /**
     * Mirror of scrollForward with a step of +20. At world 1 startLevel stays put, but the step is
     * still set. The next scrollWorlds pass moves world 1, finds it at or past centre, snaps it
     * back and zeroes the step.
     */
    private void scrollBackward() {
        if (animationTime == 0.0f) {
            animationTime = 20.0f;
            if (startLevel == 9) {
                startLevel = 8;
                GameMain.playClick();
            } else if (startLevel == 8) {
                startLevel = 7;
                GameMain.playClick();
            } else if (startLevel == 7) {
                startLevel = 6;
                GameMain.playClick();
            } else if (startLevel == 6) {
                startLevel = 5;
                GameMain.playClick();
            } else if (startLevel == 5) {
                startLevel = 4;
                GameMain.playClick();
            } else if (startLevel == 4) {
                startLevel = 3;
                GameMain.playClick();
            } else if (startLevel == 3) {
                startLevel = 2;
                GameMain.playClick();
            } else if (startLevel == 2) {
                startLevel = 1;
                GameMain.playClick();
            }
        }
    }

    @Override
    public void pointerReleased(int pointerIndex, int x, int y) {
        // Ignored during a slide, since taps then belong to the slide logic in pointerPressed.
        if (this.isPurchasing) {
            return;
        }
        try {
            this.infoPosition.x = x;
            this.infoPosition.y = y;
            // A release within Manhattan distance 25 of the press point counts as a tap. Example:
            // press (100, 100) and release (110, 112) give 22, a tap; (100, 100) to (120, 110)
            // give 30, which is ignored.
            if (TrigMath.manhattanDistance(this.costPosition, this.infoPosition) <= 25) {
                if (scoreLimit == 2001) {
                    handleWorldTap(x, y);
                } else if (scoreLimit == 2002) {
                    handleLevelTap(x, y);
                }
            }

        } catch (Exception ex) {
            // Exceptions from the tap handlers are printed here and do not leave pointerReleased.
            ex.printStackTrace();
        }
    }

    /**
     * The hit box uses bannerImage's width and headerImage's height from each level's position.
     * Playable levels start gameplay through mode 2003 and view 602. Levels matching the price
     * rule queue the purchase dialog, and the unlockRequested check stops a second tap from
     * queuing it again. Any other level plays the locked sound.
     */
    private void handleLevelTap(int x, int y) {
        for (int i = 0; i < levelEntries.size(); i++) {
            GameMenuBase.LevelEntry level = (GameMenuBase.LevelEntry) levelEntries.get(i);
            if (x > level.levelPosition.x
                    && x < level.levelPosition.x + bannerImage.getWidth()
                    && y > level.levelPosition.y
                    && y < level.levelPosition.y + headerImage.getHeight()) {
                if (level.isUnlocked) {
                    // The chosen world and level go into GameplayScreen's static fields before
                    // mode 2003 switches to view 602 on the next update.
                    GameplayScreen.world = startLevel;
                    GameplayScreen.level = level.levelIndex;
                    scoreLimit = 2003;
                    frameCounter = 602;
                    GameMain.playClick();
                } else if ((GameMain.unlockedLevels - ((startLevel - 1) * 5) + 1) % level.levelIndex == 0 && !unlockRequested) {
                    GameMain.playClick();
                    unlockRequested = true;
                    currentLevel = 1;
                    // The price is the current world's bonusCosts entry at startLevel - 1; update
                    // checks it against the fruit count.
                    unlockPrice = bonusCosts[startLevel - 1];
                } else if (this.lockedSound != null) {
                    this.lockedSound.play();
                }
            }
        }
    }

    @Override
    public void pointerDragged(int pointerIndex, int x, int y) {
    }

    /**
     * Hit test with a margin of half the sprite's width on every side, strict on all four edges.
     * Example: a 40 by 30 sprite at (100, 50) accepts x in (80, 160) and y in (30, 100).
     */
    public boolean isTouchInside(int x, int y, Vector22 pos, Sprite sprite) {
        float t = (float) (sprite.getWidth() / 2);
        if (((float) x) <= pos.x - t) {
            return false;
        }
        if (((float) x) < (pos.x + ((float) sprite.getWidth())) + t && ((float) y) > pos.y - t) {
            return ((float) y) < (pos.y + ((float) sprite.getHeight())) + t;
        }
        return false;
    }

    @Override
    public void onBackKey() {
        // Back is ignored while sliding. From the world list it leaves to view 601; from the level
        // grid it returns to viewId on the next update.
        if (!isPurchasing) {
            if (scoreLimit == 2001) {
                exitToMenu();
            } else {
                backPending = true;
            }
        }
    }

    @Override
    public void handleUserSelection(int result, int messageId) {
        // A result of 0 accepts. For dialog 109 the order matters: unlockedLevels is raised and
        // saved before initLevelCards rebuilds the cards, so the new card sees the level as open.
        // The fruits are spent afterwards.
        if (messageId == 109 && result == 0) {
            GameMain.unlockedLevels++;
            GameMain.saveUnlockedLevelsNew();
            initLevelCards();
            PlayerData.spendFruits(unlockPrice);
        } else if (messageId == 111 && result == 0) {
            frameCounter = 606;
            scoreLimit = 2003;
        }
        // Runs after any answer, rebuilding the grid's targets from the possibly refreshed
        // levelEntries.
        buildLevelEntries();
    }

    @Override
    public void handleSwipe(int direction, int velocity) {
        if (isPurchasing) {
            return;
        }
        Log.print(" swipe .... ");
        // Direction 118 scrolls forward and 119 back, only in the world strip and never during a
        // slide; velocity is not read.
        if (direction == 118) {
            if (scoreLimit == 2001) {
                scrollForward();
            }
        } else if (direction == 119 && scoreLimit == 2001) {
            scrollBackward();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Drops every sprite, position and list reference. Any paint, update or input call after
        // this would read null fields, so dispose must be the last call on the screen.
        DialogManager.onScreenDisposed();
        this.levelIconImage = null;
        this.lockedIconImage = null;
        this.starImage = null;
        this.badgeImage = null;
        this.gemImage = null;
        this.shadowImage = null;
        this.arrowImage = null;
        this.checkImage = null;
        this.lockedImage = null;
        this.cardImage = null;
        this.rowImage = null;
        this.highlightImage = null;
        this.ribbonImage = null;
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

        // lockedSound is disposed only if it was created.
        if (this.lockedSound != null) {
            this.lockedSound.dispose();
            this.lockedSound = null;
        }
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onStatus(String message) {
    }
}
