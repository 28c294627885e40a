/*
 * A two-step level picker: the player scrolls sideways through four world buttons placed one
 * screen width apart, then taps the centred world to see its five level slots, and taps an open
 * slot to start play. frameCounter holds the mode (2001 world choice, 2002 level choice, 2003
 * leave). The input handlers mostly set fields such as startLevel, animationTime, unlockRequested,
 * exitPending and scoreLimit, and update() and paint() act on them in later frames. Level k of
 * world w is open when (w-1)*5+k is at most GameMain.unlockedLevels, and a locked level can be
 * bought for fruit through a dialog whose answer comes back in handleUserSelection(). The
 * constructor loads images before building the layout and buttons that measure them, then places
 * the world holding the newest open level at the centre.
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

/**
 * Most state is in inherited GameMenuBase fields, used here as follows: playButton holds the world
 * buttons, upgradeButton the per-world level rows, leftButton the page dots, levelEntries the
 * levels of the shown world, startLevel the centred world and animationTime the scroll step in
 * pixels per frame.
 */
public class WorldMapScreen extends GameMenuBase {
   private boolean backRequested = false;
   /**
    * Set when the "Coming Soon" dialog is answered yes; update() reads and clears it on the next
    * frame and switches to view 606.
    */
   private boolean exitPending;
   /**
    * Set by a tap on a world that is locked by progress; update() turns it into one dialog and
    * clears it, so repeated taps do not stack dialogs.
    */
   private boolean comingSoonPending;
   /**
    * Tick drawn over a level slot whose isSelected flag is set.
    */
   private final Sprite tickImage3;
   /**
    * Slot artwork picked by level index in paint(); level1AltImage replaces level1Image when an
    * entry's stars value is 3.
    */
   Sprite level1Image, level1AltImage, level2Image, level2AltImage, level3Image, level4Image, level5Image;

   public WorldMapScreen() {
      this.loadSkeleton();
      this.unlockedLevel = 4;
      this.viewId = 614;
      // The mode is kept in frameCounter here (the base starts scoreLimit at 2001): world selection first.
      this.frameCounter = 2001;
      // Must run before initWorldButtons(), because cursor decides the flag passed to each world
      // button.
      this.updateUnlockedWorlds();
      // Must come before initLayoutPoints() and initWorldButtons(), which read the sizes of
      // backImage, forwardImage and checkImage.
      this.loadImages();
      this.initLayoutPoints();
      this.initWorldButtons();
      // Builds the rows and picks levelEntries for whatever startLevel holds at this point;
      // onWorldTap() fetches the list again once a world is chosen.
      this.initWorldRows();
      this.initLevelMarkers();
      this.tickImage3 = new Sprite("images/levelSelect/tick.png");
      this.costPosition = new Vector22();
      this.infoPosition = new Vector22();
      DialogManager.onScreenCreated();
      MenuScreen.startMusic();
      if (GameMain.soundEnabled) {
         // lockedSound stays null with sound off, and every later use checks for null first.
         this.lockedSound = new SoundEffect(100, "/audio/lockedLevel.ogg", 1);
      }

      // Resets the target list and registers one centred point as the default target before any
      // world is chosen.
      TargetSelector.clearTargets();
      TargetSelector.clearTargets();
      TargetSelector.disable();
      Vector22 defaultPoint = new Vector22(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
      defaultPoint.attachSprite(this.checkImage, false);
      TargetSelector.addTarget(defaultPoint, true);
      int targetWorld;
      // cursor above 1 means progress has reached world 2 or later. The matching world is found
      // here and scrolled into place by the block below.
      if (this.cursor > 1) {
         this.isPurchasing = true;
         this.isTouchHeld = false;
         this.levelCount = 0;
         targetWorld = this.cursor;
         // On an exact multiple of five, updateUnlockedWorlds() has already advanced cursor to the
         // next world, so one is taken off. Example: unlockedLevels 10 gives cursor 3 and target
         // world 2, the world holding level 10; unlockedLevels 7 gives cursor 2 and target world
         // 2.
         if (GameMain.unlockedLevels % 5 == 0) {
            targetWorld = this.cursor - 1;
         }

         for(int i = 0; i < this.playButton.size(); ++i) {
            GameMenuBase.MenuItem item = (GameMenuBase.MenuItem)this.playButton.get(i);
            if (item.level == targetWorld) {
               TargetSelector.selectTarget(defaultPoint);
               this.selectedItem = item;
               Log.print("world.type " + item.level);
               // -12 is the step per frame that update() would apply to every world button while
               // isPurchasing is set.
               this.selectedIndex = -12;
            }
         }
      } else {
         TargetSelector.selectTarget(defaultPoint);
      }

      // Shifts every button left by one screen width for each button listed before the target,
      // then centres on it. Example: for world 3 there are two shifts, so its x of 250% width
      // minus half the button width becomes 50% minus half, which is centred. startLevel is set to
      // that world.
      if (this.isPurchasing) {
         for(targetWorld = 0; targetWorld < this.playButton.size(); ++targetWorld) {
            GameMenuBase.MenuItem cell = (GameMenuBase.MenuItem)this.playButton.get(targetWorld);
            if (cell.level == this.selectedItem.level) {
               this.startLevel = cell.level;
               break;
            }

            for(int j = 0; j < this.playButton.size(); ++j) {
               GameMenuBase.MenuItem menuItem = (GameMenuBase.MenuItem)this.playButton.get(j);
               menuItem.position.x -= (float)GameManager.screenWidth;
            }
         }

         this.isPurchasing = false;
      }

   }

   /**
    * Builds four page dots at 90% of the screen height, spaced 20.83% of the width apart from 15%.
    * On an 800-pixel-wide screen they sit at x 120, 286.67, 453.33 and 620. paint() marks the dot
    * whose index equals startLevel.
    */
   private void initLevelMarkers() {
      this.leftButton = new ObjectList<>();
      float percentX = 15.0F;
      float spacing = 20.833334F;
      float posX1 = (float)GameManager.screenWidth * percentX / 100.0F;
      float posY1 = (float)(GameManager.screenHeight * 90 / 100);
      Vector22 vec1 = new Vector22(posX1, posY1);
      GameMenuBase.PositionedSlot slot1 = new GameMenuBase.PositionedSlot(1, vec1);
      this.leftButton.add(slot1);
      percentX += spacing;
      float posX2 = (float)GameManager.screenWidth * percentX / 100.0F;
      float posY2 = (float)(GameManager.screenHeight * 90 / 100);
      Vector22 vec2 = new Vector22(posX2, posY2);
      GameMenuBase.PositionedSlot slot2 = new GameMenuBase.PositionedSlot(2, vec2);
      this.leftButton.add(slot2);
      percentX += spacing;
      float posX3 = (float)GameManager.screenWidth * percentX / 100.0F;
      float posY3 = (float)(GameManager.screenHeight * 90 / 100);
      Vector22 vec3 = new Vector22(posX3, posY3);
      GameMenuBase.PositionedSlot slot3 = new GameMenuBase.PositionedSlot(3, vec3);
      this.leftButton.add(slot3);
      percentX += spacing;
      float posX4 = (float)GameManager.screenWidth * percentX / 100.0F;
      float posY4 = (float)(GameManager.screenHeight * 90 / 100);
      Vector22 vec4 = new Vector22(posX4, posY4);
      GameMenuBase.PositionedSlot slot4 = new GameMenuBase.PositionedSlot(4, vec4);
      this.leftButton.add(slot4);
   }

   /**
    * Maps the count of open levels to cursor, the highest world whose button gets a true flag. The
    * first chain sets 1 to 4 by ranges of five; any count above 20 also gives 4.
    */
   private void updateUnlockedWorlds() {
      if (GameMain.unlockedLevels <= 5) {
         this.cursor = 1;
      } else if (GameMain.unlockedLevels <= 10) {
         this.cursor = 2;
      } else if (GameMain.unlockedLevels <= 15) {
         this.cursor = 3;
      } else if (GameMain.unlockedLevels <= 20) {
         this.cursor = 4;
      } else if (GameMain.unlockedLevels >= 20) {
         this.cursor = 4;
      }

      // Exact multiples of five override the ranges with the next world. Example: 5 gives 2 and 10
      // gives 3. Counts 20 to 40 give 5 to 9, values above the four buttons built here.
      if (GameMain.unlockedLevels == 5) {
         this.cursor = 2;
      } else if (GameMain.unlockedLevels == 10) {
         this.cursor = 3;
      } else if (GameMain.unlockedLevels == 15) {
         this.cursor = 4;
      } else if (GameMain.unlockedLevels == 20) {
         this.cursor = 5;
      } else if (GameMain.unlockedLevels == 25) {
         this.cursor = 6;
      } else if (GameMain.unlockedLevels == 30) {
         this.cursor = 7;
      } else if (GameMain.unlockedLevels == 35) {
         this.cursor = 8;
      } else if (GameMain.unlockedLevels == 40) {
         this.cursor = 9;
      }

   }

   /**
    * Rebuilds all four rows from the current unlock count and star data, so handleUserSelection()
    * calls it again after a level is bought to refresh the isUnlocked flags and levelEntries.
    */
   private void initWorldRows() {
      this.upgradeButton = new ObjectList<>();
      GameMenuBase.CostEntry row1 = this.buildWorldRow(1);
      this.upgradeButton.add(row1);
      GameMenuBase.CostEntry row2 = this.buildWorldRow(2);
      this.upgradeButton.add(row2);
      GameMenuBase.CostEntry row3 = this.buildWorldRow(3);
      this.upgradeButton.add(row3);
      GameMenuBase.CostEntry row4 = this.buildWorldRow(4);
      this.upgradeButton.add(row4);
      this.levelEntries = this.getSelectedLevels();
   }

   /**
    * Returns the level list of the row whose costIndex equals startLevel, or null when none
    * matches. Rows exist only for worlds 1 to 4.
    */
   private ObjectList getSelectedLevels() {
      for(int i = 0; i < this.upgradeButton.size(); ++i) {
         GameMenuBase.CostEntry worldRow = (GameMenuBase.CostEntry)this.upgradeButton.get(i);
         if (worldRow.costIndex == this.startLevel) {
            return worldRow.costButton;
         }
      }

      return null;
   }

   /**
    * Makes the five level entries of one world at fixed screen-percentage spots, three on an upper
    * line and two below. Each entry gets an open flag from the unlock count and a completion flag
    * from GameMain.levelStars3.
    */
   GameMenuBase.CostEntry buildWorldRow(int worldIndex) {
      int world = 0;
      switch(worldIndex) {
         case 1:
            world = 1;
            break;
         case 2:
            world = 2;
            break;
         case 3:
            world = 3;
            break;
         case 4:
            world = 4;
            break;
         default:
            world = 0;
      }

      ObjectList levels = new ObjectList<>();
      // Slot k of world w is open when w*5-(5-k) is at most unlockedLevels. Example: world 2 with
      // unlockedLevels 7 opens slots 1 and 2 (levels 6 and 7); slot 3 needs 8.
      boolean isUnlocked = world * 5 - 4 <= GameMain.unlockedLevels;
      GameMenuBase.LevelEntry slot1 = new GameMenuBase.LevelEntry(1, worldIndex, new Vector22(GameManager.screenWidth * 12 / 100, GameManager.screenHeight * 25 / 100), isUnlocked);
      levels.add(slot1);
      // Reads levelStars3 as rows of five, row stars-1 and column levelIndex-1, and sets
      // isSelected when the stored value equals stars. Example: stars 2 and levelIndex 3 read
      // index 7.
      slot1.isSelected = GameMain.levelStars3[(slot1.stars - 1) * 5 + (slot1.levelIndex - 1)] == slot1.stars;
      isUnlocked = world * 5 - 3 <= GameMain.unlockedLevels;
      GameMenuBase.LevelEntry slot2 = new GameMenuBase.LevelEntry(2, worldIndex, new Vector22(GameManager.screenWidth * 36 / 100, GameManager.screenHeight * 24 / 100), isUnlocked);
      levels.add(slot2);
      slot2.isSelected = GameMain.levelStars3[(slot2.stars - 1) * 5 + (slot2.levelIndex - 1)] == slot2.stars;
      isUnlocked = world * 5 - 2 <= GameMain.unlockedLevels;
      GameMenuBase.LevelEntry slot3 = new GameMenuBase.LevelEntry(3, worldIndex, new Vector22(GameManager.screenWidth * 60 / 100, GameManager.screenHeight * 25 / 100), isUnlocked);
      levels.add(slot3);
      slot3.isSelected = GameMain.levelStars3[(slot3.stars - 1) * 5 + (slot3.levelIndex - 1)] == slot3.stars;
      isUnlocked = world * 5 - 1 <= GameMain.unlockedLevels;
      GameMenuBase.LevelEntry slot4 = new GameMenuBase.LevelEntry(4, worldIndex, new Vector22(GameManager.screenWidth * 23 / 100, GameManager.screenHeight * 58 / 100), isUnlocked);
      levels.add(slot4);
      slot4.isSelected = GameMain.levelStars3[(slot4.stars - 1) * 5 + (slot4.levelIndex - 1)] == slot4.stars;
      isUnlocked = world * 5 <= GameMain.unlockedLevels;
      GameMenuBase.LevelEntry slot5 = new GameMenuBase.LevelEntry(5, worldIndex, new Vector22(GameManager.screenWidth * 50 / 100, GameManager.screenHeight * 58 / 100), isUnlocked);
      levels.add(slot5);
      slot5.isSelected = GameMain.levelStars3[(slot5.stars - 1) * 5 + (slot5.levelIndex - 1)] == slot5.stars;
      GameMenuBase.CostEntry worldEntry = new GameMenuBase.CostEntry(worldIndex, levels);
      return worldEntry;
   }

   /**
    * Places world i at (50+100*(i-1))% of the screen width minus half of checkImage, at 20%
    * height. World 1 starts centred and the rest wait off-screen to the right, one width apart.
    * All four sprites here are the same shared world image, so each button is the same width.
    */
   private void initWorldButtons() {
      this.playButton = new ObjectList<>();
      GameMenuBase.MenuItem item1 = new GameMenuBase.MenuItem(new Vector22(GameManager.screenWidth * 50 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 1, this.checkImage, this.cursor >= 1);
      Log.print("position of world in set up " + item1.level + "   " + item1.position.x);
      this.playButton.add(item1);
      GameMenuBase.MenuItem item2 = new GameMenuBase.MenuItem(new Vector22(GameManager.screenWidth * 150 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 2, this.arrowImage, this.cursor >= 2);
      this.playButton.add(item2);
      GameMenuBase.MenuItem item3 = new GameMenuBase.MenuItem(new Vector22(GameManager.screenWidth * 250 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 3, this.shadowImage, this.cursor >= 3);
      this.playButton.add(item3);
      GameMenuBase.MenuItem item4 = new GameMenuBase.MenuItem(new Vector22(GameManager.screenWidth * 350 / 100 - this.checkImage.getWidth() / 2, GameManager.screenHeight * 20 / 100), 4, this.gemImage, this.cursor >= 4);
      this.playButton.add(item4);
   }

   /**
    * titlePosition and coinPosition share the top-centre spot. lockPosition and forwardPosition
    * are placed flush with the bottom-left and bottom-right corners using their sprite sizes, and
    * backPosition is at the origin.
    */
   private void initLayoutPoints() {
      this.titlePosition = new Vector22(GameManager.screenWidth / 2, GameManager.screenHeight * 10 / 100);
      this.coinPosition = new Vector22(GameManager.screenWidth / 2, GameManager.screenHeight * 10 / 100);
      this.lockPosition = new Vector22(0.0F, (float)GameManager.screenHeight - this.backImage.getHeight());
      this.forwardPosition = new Vector22((float)GameManager.screenWidth - this.forwardImage.getWidth(), (float)GameManager.screenHeight - this.forwardImage.getHeight());
      this.backPosition = new Vector22(0.0F, 0.0F);
   }

   /**
    * One world sprite is assigned to eleven inherited image fields, so every world button and
    * every size taken from checkImage agree.
    */
   private void loadImages() {
      this.levelIconImage = new Sprite("images/levelSelect/background.png");
      this.starImage = new Sprite("images/levelSelect/selectWorld.png");
      this.lockedIconImage = new Sprite("images/levelSelect/selectLevel.png");
      this.iconImage = new Sprite("images/levelSelect/unlock.png");
      Sprite worldSprite = new Sprite("images/levelSelect/world.png");
      this.panelImage = worldSprite;
      this.cardImage = worldSprite;
      this.rowImage = worldSprite;
      this.highlightImage = worldSprite;
      this.ribbonImage = worldSprite;
      this.badgeImage = worldSprite;
      this.gemImage = worldSprite;
      this.shadowImage = worldSprite;
      this.arrowImage = worldSprite;
      this.checkImage = this.buttonImage = worldSprite;
      this.loadFontAtlas();
      this.lockedImage = new Sprite("images/levelSelect/world_coming_soon.png");
      this.forwardImage = new Sprite("images/levelSelect/forward.png");
      this.backImage = new Sprite("images/levelSelect/back.png");
      this.lockImage = new Sprite("images/levelSelect/lock_world.png");
      this.selectedImage = new Sprite("images/levelSelect/locl_level.png");
      this.level1Image = new Sprite("images/levelSelect/level1.png");
      this.level1AltImage = new Sprite("images/levelSelect/level1Alt.png");
      this.level2Image = new Sprite("images/levelSelect/level2.png");
      this.level2AltImage = new Sprite("images/levelSelect/level2Alt.png");
      this.level3Image = new Sprite("images/levelSelect/level3.png");
      this.level4Image = new Sprite("images/levelSelect/level4.png");
      this.level5Image = new Sprite("images/levelSelect/level5.png");
      this.selectedBorderImage = new Sprite("images/levelSelect/circleFg.png");
      this.titleImage = new Sprite("images/levelSelect/circleBg.png");
      // scrollOffset reads overlayFont, so it comes after loadFontAtlas(). paint() uses it to
      // place the world number above the bottom of each button.
      this.scrollOffset = this.overlayFont.getLineHeight();
   }

   @Override
   public void update() {
      // The pending exit takes the whole frame; no dialog, scroll or skeleton update runs in that
      // frame.
      if (this.exitPending) {
         this.exitPending = false;
         GameMain.switchView(606);
      } else {
         if (this.comingSoonPending) {
            this.showComingSoonDialog();
         }

         if (this.unlockRequested) {
            // unlockPrice holds the fruit cost set in handleLevelTap(). The flag is cleared below, so
            // the dialog or message appears once per tap.
            if (PlayerData.hasFruits(this.unlockPrice)) {
               DialogManager.show(110, "Jungle Adventures ", "Would you like to unlock this level?", new String[]{"Yes", "No"});
            } else {
               DialogManager.show("Sorry", "Sorry you don't have sufficient Fruits need more " + (this.unlockPrice - PlayerData.getFruitCount()));
            }

            this.unlockRequested = false;
         }

         MenuItem item;
         int i;
         // Moves every world button by selectedIndex per frame and counts frames in levelCount.
         // The move stops when the chosen button's centre reaches or passes the screen centre:
         // either the world the player is holding, or selectedItem otherwise. That button is then
         // snapped to the exact centre and made startLevel.
         if (this.isPurchasing) {
            ++this.levelCount;

            for(i = 0; i < this.playButton.size(); ++i) {
               item = (GameMenuBase.MenuItem)this.playButton.get(i);
               item.position.x += (float)this.selectedIndex;
               // hoveredItem is set by pointerPressed() only after more than 93 frames of this
               // movement.
               if (this.isTouchHeld && this.hoveredItem != null && this.hoveredItem.level == item.level && item.position.x + (float)(item.image.getWidth() / 2) <= (float)(GameManager.screenWidth / 2)) {
                  item.position.x = (float)(GameManager.screenWidth / 2 - item.image.getWidth() / 2);
                  this.selectedIndex = 0;
                  this.isPurchasing = false;
                  this.startLevel = item.level;
                  this.isTouchHeld = false;
                  this.levelCount = 0;
                  break;
               }

               if (item.level == this.selectedItem.level && this.selectedItem.position.x + (float)(this.selectedItem.image.getWidth() / 2) <= (float)(GameManager.screenWidth / 2)) {
                  this.selectedItem.position.x = (float)(GameManager.screenWidth / 2 - this.selectedItem.image.getWidth() / 2);
                  this.selectedIndex = 0;
                  this.isPurchasing = false;
                  this.startLevel = this.selectedItem.level;
                  break;
               }
            }
         }

         // 2001: world selection, 2002: level selection, 2003: leaving the screen
         if (this.frameCounter == 2001) {
            // In world mode the carousel scrolls toward startLevel every frame. In mode 2003 the
            // view held in scoreLimit is opened, and the skeleton is not updated.
            this.scrollWorlds();
         } else if (this.frameCounter == 2003) {
            GameMain.switchView(this.scoreLimit);
            return;
         }

         this.skeletonActor.update();
         this.skeletonRenderer.update();
      }
   }

   /**
    * Adds animationTime to every world button each frame until the button of startLevel crosses
    * the centre from the direction it travels in. It is then snapped to the centre and the step is
    * cleared to 0, which re-enables world changes. Example: on an 800-pixel screen, moving from
    * world 1 to 2 at -20 takes 40 frames.
    */
   private void scrollWorlds() {
      for(int i = 0; i < this.playButton.size(); ++i) {
         GameMenuBase.MenuItem item = (GameMenuBase.MenuItem)this.playButton.get(i);
         item.position.x += this.animationTime;
         if (this.startLevel == item.level) {
            // A negative step moves buttons left, so the target arrives from the right; a positive
            // step brings it in from the left.
            if (this.animationTime < 0.0F) {
               if (item.position.x + (float)(item.image.getWidth() / 2) <= (float)(GameManager.screenWidth / 2)) {
                  item.position.x = (float)(GameManager.screenWidth / 2 - item.image.getWidth() / 2);
                  this.animationTime = 0.0F;
                  return;
               }
            } else if (item.position.x + (float)(item.image.getWidth() / 2) >= (float)(GameManager.screenWidth / 2)) {
               item.position.x = (float)(GameManager.screenWidth / 2 - item.image.getWidth() / 2);
               this.animationTime = 0.0F;
               return;
            }
         }
      }

   }

   /**
    * Draws the background and corner buttons, then either the world carousel or the level map, the
    * skeleton HUD outside world mode, and the fruit counter in every mode.
    */
   @Override
   public void paint(PolygonSpriteBatch polygonSpriteBatch, float alpha) {
      // Both corner points start hidden each frame; the world-mode branch below shows them again
      // depending on which world is centred.
      if (this.lockPosition != null) {
         this.lockPosition.hidden = true;
      }

      if (this.forwardPosition != null) {
         this.forwardPosition.hidden = true;
      }

      this.drawCenteredAt(polygonSpriteBatch, this.levelIconImage, GameManager.screenWidth / 2, GameManager.screenHeight / 2);
      Sprite.drawImage(polygonSpriteBatch, this.backImage, this.backPosition.x, this.backPosition.y);
      // backImage is drawn twice, 25 pixels apart, at the exit corner.
      Sprite.drawImage(polygonSpriteBatch, this.backImage, this.backPosition.x + 25.0F, this.backPosition.y);
      int i;
      if (this.frameCounter == 2001) {
         this.drawCenteredAt(polygonSpriteBatch, this.starImage, this.titlePosition);
         if (this.overlayFont == null) {
            this.loadFontAtlas();
         }

         MenuItem item;
         for(i = 0; i < this.playButton.size(); ++i) {
            item = (GameMenuBase.MenuItem)this.playButton.get(i);
            if (item.isLockedByProgress) {
               // Worlds locked by progress show the "coming soon" image instead of their own image
               // and get no number.
               Sprite.drawImage(polygonSpriteBatch, this.lockedImage, item.position.x, item.position.y, 0.0F, 0.0F, 0.0F, item.scaleX, item.scaleY);
            } else {
               Sprite.drawImage(polygonSpriteBatch, item.image, item.position.x, item.position.y, 0.0F, 0.0F, 0.0F, item.scaleX, item.scaleY);
               // The label is the button's list position plus one, centred on x by dividing the
               // text width by 2.7 and placed three font line heights below the button's top edge.
               this.overlayFont.drawString("" + (i + 1), polygonSpriteBatch, item.position.x + (float)(item.image.getWidth() / 2) - (float)this.overlayFont.getStringWidth("" + (i + 1)) / 2.7F, item.position.y + (float)item.image.getHeight() - this.scrollOffset * 3.0F);
            }

            // The lock overlay is centred on buttons that are closed but not "coming soon".
            if (!item.isUnlocked && !item.isLockedByProgress) {
               Sprite.drawImage(polygonSpriteBatch, this.lockImage, item.position.x + (float)(item.image.getWidth() / 2) - (float)(this.lockImage.getWidth() / 2), item.position.y + (float)(item.image.getHeight() / 2) - (float)(this.lockImage.getHeight() / 2));
            }
         }

         // The previous-world point is shown unless world 1 is centred, and the next-world point
         // unless startLevel is 9.
         if (this.startLevel != 1) {
            this.lockPosition.hidden = false;
         }

         if (this.startLevel != 9) {
            this.forwardPosition.hidden = false;
         }

         // Every dot gets the background circle; the dot whose index equals startLevel also gets
         // the foreground circle.
         for(i = 0; i < this.leftButton.size(); ++i) {
            GameMenuBase.PositionedSlot slot = (GameMenuBase.PositionedSlot)this.leftButton.get(i);
            Sprite.drawImage(polygonSpriteBatch, this.titleImage, slot.slotPosition.x, slot.slotPosition.y);
            if (this.startLevel == slot.slotIndex) {
               Sprite.drawImage(polygonSpriteBatch, this.selectedBorderImage, slot.slotPosition.x, slot.slotPosition.y);
            }
         }
      } else if (this.frameCounter == 2002) {
         this.drawCenteredAt(polygonSpriteBatch, this.lockedIconImage, this.coinPosition);

         // Requires levelEntries to have been filled for the chosen world, which onWorldTap() does
         // before switching to mode 2002.
         for(i = 0; i < this.levelEntries.size(); ++i) {
            GameMenuBase.LevelEntry levelEntry = (GameMenuBase.LevelEntry)this.levelEntries.get(i);
            switch(levelEntry.levelIndex) {
               case 1:
                  if (levelEntry.stars == 3) {
                     Sprite.drawImage(polygonSpriteBatch, this.level1AltImage, levelEntry.levelPosition.x, levelEntry.levelPosition.y);
                  } else {
                     Sprite.drawImage(polygonSpriteBatch, this.level1Image, levelEntry.levelPosition.x, levelEntry.levelPosition.y);
                  }
                  break;
               case 2:
                  Sprite.drawImage(polygonSpriteBatch, this.level2Image, levelEntry.levelPosition.x, levelEntry.levelPosition.y);
                  break;
               case 3:
                  Sprite.drawImage(polygonSpriteBatch, this.level3Image, levelEntry.levelPosition.x, levelEntry.levelPosition.y);
                  break;
               case 4:
                  Sprite.drawImage(polygonSpriteBatch, this.level4Image, levelEntry.levelPosition.x, levelEntry.levelPosition.y);
                  break;
               case 5:
                  Sprite.drawImage(polygonSpriteBatch, this.level5Image, levelEntry.levelPosition.x, levelEntry.levelPosition.y);
            }

            if (!levelEntry.isUnlocked) {
               // The lock and the other overlays are centred using level5Image's size, so every
               // slot's artwork is assumed to share that size.
               Sprite.drawImage(polygonSpriteBatch, this.selectedImage, levelEntry.levelPosition.x + this.level5Image.getWidth() / 2 - this.selectedImage.getWidth() / 2, levelEntry.levelPosition.y + this.level5Image.getHeight() / 2 - this.selectedImage.getHeight() / 2);
               // Shows the price tag when (unlockedLevels-(startLevel-1)*5+1) is divisible by the
               // slot's level index. Example: world 2 with unlockedLevels 7 gives 3, which matches
               // slots 1 and 3; slot 1 is open, so only locked slot 3 shows bonusCosts[1].
               // handleLevelTap() uses the same test to allow a purchase.
               if ((GameMain.unlockedLevels - (this.startLevel - 1) * 5 + 1) % levelEntry.levelIndex == 0) {
                  Sprite.drawImage(polygonSpriteBatch, this.iconImage, levelEntry.levelPosition.x + this.level5Image.getWidth() / 2 - this.iconImage.getWidth() / 2, levelEntry.levelPosition.y + (float)this.level5Image.getHeight() * 0.75F);
                  GameMain.gameplayFont.drawString(this.bonusCosts[this.startLevel - 1] + "", polygonSpriteBatch, levelEntry.levelPosition.x + (float)this.level5Image.getWidth() * 0.64F, levelEntry.levelPosition.y + (float)this.level5Image.getHeight() * 0.8F);
               }
            }

            if (levelEntry.isSelected) {
               Sprite.drawImage(polygonSpriteBatch, this.tickImage3, levelEntry.levelPosition.x + this.level5Image.getWidth() / 2 - this.tickImage3.getWidth() / 2, levelEntry.levelPosition.y + (float)this.level5Image.getHeight() * 0.6F);
            }

            // The level-mode back button reuses lockPosition, set visible and drawn once per
            // entry.
            this.lockPosition.hidden = false;
            Sprite.drawImage(polygonSpriteBatch, this.backImage, this.lockPosition.x, this.lockPosition.y);
         }
      }

      if (this.frameCounter != 2001) {
         HudRenderer.draw(polygonSpriteBatch, this.skeletonActor.skeleton);
      }

      // The fruit count is drawn at 76% width and 10% height with the character-select font and
      // banana image.
      HealthShop.drawFruitHudAt(polygonSpriteBatch, CharacterSelectScreen2.font, CharacterSelectScreen2.bananaImage, 0.76F * (float)GameManager.screenWidth, 0.1F * (float)GameManager.screenHeight, 0.8F, 1.3F);
   }

   /**
    * Halves are taken by integer division, so odd sprite sizes shift the sprite by half a pixel at
    * most.
    */
   private void drawCenteredAt(PolygonSpriteBatch polygonSpriteBatch, Sprite sprite, int centerX, int centerY) {
      Sprite.drawImage(polygonSpriteBatch, sprite, centerX - sprite.getWidth() / 2, centerY - sprite.getHeight() / 2);
   }

   private void drawCenteredAt(PolygonSpriteBatch polygonSpriteBatch, Sprite sprite, Vector22 point) {
      Sprite.drawImage(polygonSpriteBatch, sprite, point.x - (float)(sprite.getWidth() / 2), point.y - (float)(sprite.getHeight() / 2));
   }

   @Override
   public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {
   }

   @Override
   public void keyPressed(int key) {
      // Keys 117 and 116 step to the next and previous world, and only in world mode.
      if (key == 117 && this.frameCounter == 2001) {
         this.selectNextWorld();
      }

      if (key == 116 && this.frameCounter == 2001) {
         this.selectPreviousWorld();
      }

   }

   @Override
   public void keyReleased(int key) {
   }

   @Override
   public void pointerPressed(int pointerId, int px, int py) {
      // Outside world mode, a press inside the skeleton renderer's area opens the address passed
      // to openUrl, ahead of every other check.
      if (this.frameCounter != 2001 && this.skeletonRenderer.contains(px, py)) {
         DialogManager.openUrl("market://details?id=com.example.jungleadventures2");
      } else if (this.isPurchasing) {
         // While the opening scroll runs, a press after more than 93 frames picks the world under
         // the finger, and update() stops the scroll on it. Earlier presses are ignored.
         if (this.levelCount > 93) {
            this.isTouchHeld = true;
            this.hoveredItem = this.getWorldAt(px, py);
         }

      } else {
         // The press point is saved so pointerReleased() can tell a tap from a drag.
         this.costPosition.x = (float)px;
         this.costPosition.y = (float)py;
         if (this.isTouchInside(px, py, this.lockPosition, this.backImage)) {
            if (this.frameCounter == 2001) {
               this.selectPreviousWorld();
            } else {
               // In level selection this button leaves for view viewId, which is 614.
               GameMain.switchView(this.viewId);
               GameMain.playClick();
            }
         } else if (this.isTouchInside(px, py, this.forwardPosition, this.forwardImage)) {
            if (this.frameCounter == 2001) {
               this.selectNextWorld();
            }
         } else if (this.isTouchInside(px, py, this.backPosition, this.backImage)) {
            // backPosition is the exit; requestExit() only sets the mode, and update() switches
            // view on the next frame.
            this.requestExit();
         }

      }
   }

   /**
    * Mode 2003 with scoreLimit 601 makes the next update() open view 601.
    */
   private void requestExit() {
      this.frameCounter = 2003;
      this.scoreLimit = 601;
      GameMain.playClick();
   }

   /**
    * Acts only on the centred world and only when no scroll is in progress. An open world switches
    * to level mode and rebuilds the level targets; a closed one plays the locked sound and, if
    * locked by progress, queues the "coming soon" dialog.
    */
   private void onWorldTap(int px, int py) {
      for(int i = 0; i < this.playButton.size(); ++i) {
         GameMenuBase.MenuItem item = (GameMenuBase.MenuItem)this.playButton.get(i);
         if (this.startLevel == item.level && this.animationTime == 0.0F && (float)px >= item.position.x && (float)px <= item.position.x + (float)item.image.getWidth() && (float)py >= item.position.y && (float)py <= item.position.y + (float)item.image.getHeight()) {
            if (item.isUnlocked && !item.isLockedByProgress) {
               this.frameCounter = 2002;
               this.levelEntries = this.getSelectedLevels();
               this.setupLevelMap();
               GameMain.playClick();
            } else {
               if (this.lockedSound != null) {
                  this.lockedSound.play();
               }

               if (item.isLockedByProgress && !this.comingSoonPending) {
                  this.comingSoonPending = true;
               }
            }
         }
      }

   }

   /**
    * Clears the target list and registers the skeleton plus every level slot of levelEntries. Each
    * slot gets level1Image attached, and only the first slot is added with true.
    */
   private void setupLevelMap() {
      TargetSelector.deselectTarget();
      TargetSelector.clearTargets();
      TargetSelector.addSkeleton(this.skeletonActor.skeleton, false);

      for(int i = 0; i < this.levelEntries.size(); ++i) {
         GameMenuBase.LevelEntry levelEntry = (GameMenuBase.LevelEntry)this.levelEntries.get(i);
         levelEntry.levelPosition.attachSprite(this.level1Image, true);
         if (i == 0) {
            TargetSelector.addTarget(levelEntry.levelPosition, true);
         } else {
            TargetSelector.addTarget(levelEntry.levelPosition, false);
         }
      }

   }

   /**
    * Dialog id 112 is answered in handleUserSelection(), where a yes sets exitPending.
    */
   private void showComingSoonDialog() {
      DialogManager.show(112, "Coming Soon!", "New worlds would be added soon, would you like to play old worlds?", new String[]{"yes", "no"});
      this.comingSoonPending = false;
   }

   /**
    * Returns the first world button whose full image rectangle, edges included, contains the
    * point, or null.
    */
   private MenuItem getWorldAt(int px, int py) {
      for(int i = 0; i < this.playButton.size(); ++i) {
         GameMenuBase.MenuItem item = (GameMenuBase.MenuItem)this.playButton.get(i);
         if ((float)px >= item.position.x && (float)px <= item.position.x + (float)item.image.getWidth() && (float)py >= item.position.y && (float)py <= item.position.y + (float)item.image.getHeight()) {
            return item;
         }
      }

      return null;
   }

   private void selectNextWorld() {
      // Ignored while a scroll is running, and at world 4, the last, where no scroll starts.
      if (this.animationTime == 0.0F && this.startLevel < 4) {
         // The negative step moves the carousel left; scrollWorlds() clears it once the new world
         // is centred.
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
         }
      }

   }

   /**
    * At world 1 the step is still set but startLevel stays 1, so on the next frame scrollWorlds()
    * moves world 1 by 20, finds it past the centre, snaps it back and clears the step.
    */
   private void selectPreviousWorld() {
      if (this.animationTime == 0.0F) {
         this.animationTime = 20.0F;
         if (this.startLevel == 4) {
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

   /**
    * Ignored while the opening scroll runs. A release within 25 pixels of the press point counts
    * as a tap and goes to the handler of the current mode; exceptions from either handler are
    * printed, not passed on.
    */
   @Override
   public void pointerReleased(int pointerId, int px, int py) {
      if (!this.isPurchasing) {
         try {
            this.infoPosition.x = (float)px;
            this.infoPosition.y = (float)py;
            // only a tap, not a drag, selects
            if (TrigMath.distance(this.costPosition, this.infoPosition) <= 25) {
               if (this.frameCounter == 2001) {
                  this.onWorldTap(px, py);
               } else if (this.frameCounter == 2002) {
                  try {
                     this.handleLevelTap(px, py);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Hit-tests each slot of the shown world. An open slot stores world and level for
    * GameplayScreen and leaves for view 602 through mode 2003. The priced locked slot queues the
    * unlock dialog, and any other locked slot plays the locked sound.
    */
   private void handleLevelTap(int px, int py) {
      if (this.levelEntries != null) {
         for(int i = 0; i < this.levelEntries.size(); ++i) {
            GameMenuBase.LevelEntry entry = (GameMenuBase.LevelEntry)this.levelEntries.get(i);
            // Edges are excluded, and the box takes its width from level1Image and its height from
            // level1AltImage.
            if ((float)px > entry.levelPosition.x && (float)px < entry.levelPosition.x + (float)this.level1Image.getWidth() && (float)py > entry.levelPosition.y && (float)py < entry.levelPosition.y + (float)this.level1AltImage.getHeight()) {
               if (entry.isUnlocked) {
                  GameplayScreen.world = this.startLevel;
                  GameplayScreen.level = entry.levelIndex;
                  this.frameCounter = 2003;
                  this.scoreLimit = 602;
                  GameMain.playClick();
               } else if ((GameMain.unlockedLevels - (this.startLevel - 1) * 5 + 1) % entry.levelIndex == 0 && !this.unlockRequested) {
                  GameMain.playClick();
                  this.unlockRequested = true;
                  this.currentLevel = 1;
                  // The price is read per world from bonusCosts, so every level in one world costs
                  // the same.
                  this.unlockPrice = this.bonusCosts[this.startLevel - 1];
               } else if (this.lockedSound != null) {
                  this.lockedSound.play();
               }
            }
         }
      }

   }

   @Override
   public void pointerDragged(int pointerId, int px, int py) {
   }

   /**
    * Widens the sprite's rectangle by half its width on every side, vertically too. Example: a
    * 64-wide, 64-high sprite at (0,0) accepts x and y strictly between -32 and 96.
    */
   public boolean isTouchInside(int px, int py, Vector22 point, Sprite sprite) {
      float thresholdPx = (float)(sprite.getWidth() / 2);
      return (float)px > point.x - thresholdPx && (float)px < point.x + (float)sprite.getWidth() + thresholdPx && (float)py > point.y - thresholdPx && (float)py < thresholdPx + (point.y + (float)sprite.getHeight());
   }

   /**
    * Ignored during the opening scroll. In world mode it leaves through mode 2003; in level mode
    * it opens viewId at once.
    */
   @Override
   public void onBackKey() {
      if (!this.isPurchasing) {
         if (this.frameCounter == 2001) {
            this.requestExit();
         } else {
            GameMain.switchView(this.viewId);
         }
      }

   }

   /**
    * Answer 0 to dialog 110 adds one open level, saves it, rebuilds the rows so the bought slot
    * shows as open, then takes the fruit whose sufficiency update() checked before showing the
    * dialog. setupLevelMap() runs after every answer, re-registering targets from the current
    * levelEntries.
    */
   @Override
   public void handleUserSelection(int buttonIndex, int requestId) {
      if (requestId == 110 && buttonIndex == 0) {
         GameMain.unlockedLevels++;
         GameMain.saveUnlockedLevelsU3();
         this.initWorldRows();
         PlayerData.spendFruits(this.unlockPrice);
      } else if (requestId == 112 && buttonIndex == 0) {
         this.exitPending = true;
      }

      this.setupLevelMap();
   }

   /**
    * Swipes 118 and 119 step to the next and previous world in world mode, and are ignored during
    * the opening scroll.
    */
   @Override
   public void handleSwipe(int swipeDirection, int pointerId) {
      if (!this.isPurchasing) {
         Log.print(" swipe .... ");
         if (swipeDirection == 118) {
            if (this.frameCounter == 2001) {
               this.selectNextWorld();
            }
         } else if (swipeDirection == 119 && this.frameCounter == 2001) {
            this.selectPreviousWorld();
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
    * Pairs with DialogManager.onScreenCreated() in the constructor. Only the sound is disposed;
    * the sprite and list references are just dropped.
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
      this.lockedImage = null;
      this.highlightImage = null;
      this.rowImage = null;
      this.cardImage = null;
      this.panelImage = null;
      this.level5Image = null;
      this.level4Image = null;
      this.level3Image = null;
      this.level2AltImage = null;
      this.level2Image = null;
      this.level1AltImage = null;
      this.level1Image = null;
      this.backImage = null;
      this.forwardImage = null;
      this.selectedImage = null;
      this.lockImage = null;
      this.titleImage = null;
      this.selectedBorderImage = null;
      this.coinPosition = null;
      this.backPosition = null;
      this.titlePosition = null;
      this.lockPosition = null;
      this.forwardPosition = null;
      this.playButton = null;
      this.upgradeButton = null;
      this.leftButton = null;
      this.levelEntries = null;
      this.costPosition = null;
      this.infoPosition = null;
      if (this.lockedSound != null) {
         this.lockedSound.dispose();
         this.lockedSound = null;
      }

   }

   @Override
   public void onMessage(String animName) {
   }

   @Override
   public void onStatus(String animName) {
   }
}
