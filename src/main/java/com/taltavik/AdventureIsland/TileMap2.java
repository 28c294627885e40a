package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.Sprite;

/**
 * Fills the TileMap fields with a fixed 48-pixel tile size and the ID lists below, and supplies
 * its own draw path. scrollX, scrollY, tileData, the layer fields, the region fields and
 * frameCounter are all inherited, since this class declares none of them.
 */
public class TileMap2 extends TileMap {
    /**
     * widthTiles and heightTiles size collisionFlags and set the load limits. tileData is not
     * allocated here, so before the first draw it must be filled with at least heightTiles rows
     * and widthTiles columns for every layer index that is drawn.
     */
    public TileMap2(int widthTiles, int heightTiles) {
        this.widthTiles = widthTiles;
        this.heightTiles = heightTiles;
        // One flag per layer, row and column, indexed [layer][row][col] like tileData. Because the
        // first size is 3, drawTileRange accepts only layer indices 0, 1 and 2, and a higher index
        // throws ArrayIndexOutOfBoundsException at the first in-bounds cell. Java starts every
        // entry false, so no cell counts as activated yet.
        collisionFlags = new boolean[3][heightTiles][widthTiles];
        // drawTileRange treats columns from loadCol and rows from loadRow onward as outside the
        // map, so starting them at the full size makes the whole grid live. loadRow must be at
        // least 1 whenever a row at or below it is scanned, because that branch reads row loadRow
        // - 1.
        loadRow = heightTiles;
        loadCol = widthTiles;
        // tileSize is read by the static drawTileSprite, so it is a static field and this value
        // applies to every map instance. All pixel arithmetic in drawTileRange and isOutsideView
        // follows from 48, as does the 6-pixel shift from tileSize * 13 / 100.
        tileSize = 48;
solidTileIds=new int[]{};
// tileIdsB, tileIdsC, spikeTileIds, waterTileIds and ladderTileIds, together with the single IDs
// 25 and 150 tested in drawTileRange, form the object set. A cell holding one of these IDs is
// activated rather than drawn while it is outside the view or during warm-up.
tileIdsB=new int[]{167,191,192,159,160,168,152,136,128,175,176,144,183,184,151,166,158,54,55,112,120,12000,45,74,198,4500,15222,207,208,206};
tileIdsC=new int[]{174,182,190};
spikeTileIds=new int[]{26,27,28,29,30,31,32,3000,39,35,62,61};
waterTileIds=new int[]{2,4,5,7,8,9,11,13,34,47,51,52,53,58,59,63,65,68,69,70,72,75,76,3,40,199,22};
hazardTileIds=new int[]{81,82,83,84,85,86,87,89,95,113,114,115,116,117,118,119,121,127,145,146,147,148,149,153,157,177,178,179,180,181,185,189,209,210,211,212,213,214,215,216,217,224,225,232,257,258,259,260,261,262,263,264,265,266,267,281,282,283,284,285,289,293,313,314,315,316,317,321,325,345,346,347,348,349,353,357,377,378,379,380,381,385,389,409,410,411,412,413,417,421,441,442,443,444,445,449,453,473,474,475,476,477,481,485,505,506,507,508,509,513,517,537,538,539,540,541,545,549,569,570,571,572,573,577,581,601,602,603,604,605};
ladderTileIds=new int[]{268,49,50,80,88,96,104,270,271};
// Ice IDs are never drawn by this class. drawTileRange activates such a cell only when
// isOutsideView places it inside the screen rectangle, and leaves the cell blank before that.
iceTileIds=new int[]{41,42,43};

// A cell with a tileIdsA ID activates the first time any pass scans it. isBlocked returns false,
// and isOutsideView reports these IDs as inside whatever their position.
tileIdsA=new int[]{384,342,344,374,424,479,414,423,415,422,534,478,351,510,542,511,358,352,366,359,360,367,350,574,575,576,446,454,447,448,343,375,376,368,382,383,334,624,618,619,623,621,620,617,625,626,622,456,455,480,470,472,488,487,486,503,504,559,558,567,584,598,599,625,626,622,612,611,610,609,613,632,631,630,629,614,615,608,616,627,628,582,37,36,38,60};
 platformTileIds=new int[]{257,258,259,260,261,262,263,264,265,266,267,601,602,603,604,605,573,581};
 slopeTileIds=new int[]{81,89,87,95,113,119,121,127,145,149,153,157,177,181,185,189,209,217,225,216,224,232,281,285,289,293,313,317,321,325,345,349,353,357,377,381,385,389,409,413,417,421,441,445,449,453,473,477,481,485,505,509,513,517,537,545,549,569,581,577,90,122,154,186,218,290,322,354,386,418,450,482,514,546,578};
// tileIdsD marks tiles whose image is drawn again in the cell to their right once that cell has
// been flagged, so the activated slot is not left empty. See the collisionFlags branch of
// drawTileRange.
tileIdsD=new int[]{106,107,108,109,110,138,139,140,141,142,170,171,172,202,203,204,242,243,244,245,246,247,250,251,252,253,254,255,306,307,308,338,339,340,370,371,372,402,403,404,434,435,436,466,467,468,498,499,500,530,531,532,563,564,565,594,595,596};
        // Starting at 0 opens the warm-up in drawTileRange: while the counter is below 125, object
        // tiles inside the view are activated too.
        frameCounter = 0;
    }

    /**
     * Runs one pass per layer over the window stored by draw; a call made without a prior draw
     * uses whatever the region fields hold. Each pass adds one to frameCounter, so one call adds
     * three.
     */
    public void drawLayers(PolygonSpriteBatch polyBatch) {
        // Passes run defaultLayer, then activeLayer, then mode, so later layers are drawn over
        // earlier ones in the same batch. If two of these fields hold the same index, that layer
        // is scanned twice per call.
        drawTileRange(polyBatch, regionLeft, regionTop, regionWidth, regionHeight, defaultLayer);
        drawTileRange(polyBatch, regionLeft, regionTop, regionWidth, regionHeight, activeLayer);
        // Here mode is the inherited field. Inside drawTileRange a parameter of the same name
        // hides it, so every read there uses the layer passed in.
        drawTileRange(polyBatch, regionLeft, regionTop, regionWidth, regionHeight, mode);
    }

    /**
     * Recomputes the scan window from the current screen size and scale before each set of passes,
     * so a resize or a scale change takes effect on the next call.
     */
    @Override
    public void draw(PolygonSpriteBatch polyBatch) {
        float sWidth = GameManager.screenWidth;
        float sHeight = GameManager.screenHeight;

        // The scan window starts 30% of the screen before the scroll position on each axis. It
        // spans 160% of the screen divided by the gameplay scale, so cells just outside the view
        // are visited and can activate early. Example: width 800
        // and scale 1 give a start of -240 and a span of 1280 px.
        regionLeft = -(int) (sWidth * 0.3F);
        regionTop = -(int) (sHeight * 0.3F);
        // Only the spans are divided by GameplayScreen.scale. With scale 2 and width 800, the span
        // becomes (800 + 480) / 2 = 640 px, while the start stays at -240.
        regionWidth = (int) ((sWidth + (sWidth * 0.6F)) / GameplayScreen.scale);
        regionHeight = (int) ((sHeight + (sHeight * 0.6F)) / GameplayScreen.scale);
        // drawLayers reads regionLeft, regionTop, regionWidth and regionHeight, so the four
        // assignments above must run first.
        drawLayers(polyBatch);
    }

    /**
     * Visits every cell of the scan window for one layer, drawing plain tiles and activating
     * object tiles. Each column step must advance col exactly once, on every continue
     * path too. Otherwise the map column drifts away from the screen x.
     */
    public void drawTileRange(PolygonSpriteBatch polyBatch, int scanLeft, int scanTop, int scanWidth, int scanHeight, int mode) {


        // The counter rises per pass, not per frame. When every call comes through drawLayers, the
        // 42nd draw moves it through 124, 125 and 126, so its second pass is the first to reach
        // the 125 warm-up limit.
        frameCounter++;

        // firstX is the screen x of the leftmost scanned column. The cast applies to scrollX
        // before the %, so the first term is minus the part of scrollX past a tile edge, and
        // scanLeft is truncated toward zero to whole tiles. Example: scrollX 100 and scanLeft -240
        // give -(100 % 48) + (-5 * 48) = -4 - 240 = -244.
        int firstX = (int) scrollX % tileSize * -1 + scanLeft / tileSize * tileSize;
        // When firstX is 0, the window starts on a tile edge. Otherwise the first column begins
        // off the window start, and one extra tile keeps the right end covered. With firstX -244
        // and a span of 1280, endX is 1084, and the loop visits 28 columns.
        int endX = (firstX + scanWidth) + (firstX == 0 ? 0 : tileSize);

        // Rows use the same formula on scrollY and scanTop. With a 600 px screen, scanTop is -180,
        // which truncates to -3 tiles, so scrollY 0 gives firstY -144.
        int firstY = (int) scrollY % tileSize * -1 + scanTop / tileSize * tileSize;
        int endY = (firstY + scanHeight) + (firstY == 0 ? 0 : tileSize);
        // row starts at the map row drawn at firstY. In the example above it is -3, so the first
        // three screen rows fall into the tY < 0 branch and draw nothing.
        int row = (int) scrollY / tileSize + scanTop / tileSize;
        int tX = 0;
        int tY = 0;


        // y advances one tile per screen row until it reaches endY. In the 600 px example, endY is
        // -144 + 960 + 48 = 864, so y runs from -144 to 816, which is 21 rows.
        for (int y = firstY; y < endY; y += tileSize) {
            // col is reset for every screen row from the same truncated quotients as firstX, which
            // keeps map column and screen x in step. With scrollX 100 and scanLeft -240, col
            // starts at 2 + -5 = -3; that column's world x of -144, minus the scroll of 100, is
            // the -244 of firstX.
            int col = (int) scrollX / tileSize + scanLeft / tileSize;
            for (int x = firstX; x < endX; x += tileSize) {
                // tX and tY are the map column and row of the cell whose image goes at screen (x,
                // y).
                tY = row;
                tX = col;
                // Map bounds
                if (tX < 0) {
                    // The two column tests come before the row tests so that the below-map branch
                    // indexes tileData with a valid tX. Columns left of the map draw nothing.
                    col++;
                    continue;
                } else if (tX >= loadCol) {
                    // Columns at or past loadCol draw nothing, so the map stops at its right edge,
                    // while the bottom edge is extended below.
                    col++;
                    continue;
                } else if (tY >= loadRow) {
                    // Rows at or past loadRow repeat the image from the last loaded row of the
                    // same column. This goes through drawTileSprite, never flags or activates, and
                    // draws nothing for IDs 257 to 267 and 273 to 280, which only drawTile maps.
                    int def = tileData[mode][loadRow - 1][tX];
                    // Zero and negative IDs count as empty here. A positive ID outside every
                    // mapped range also draws nothing.
                    if (def > 0)
                        drawTileSprite(polyBatch, x, y, def);
                    col++;
                    continue;
                } else if (tY < 0) {
                    // Rows above the map draw nothing, such as the first three rows in the scrollY
                    // 0 example.
                    col++;
                    continue;
                }
                // A set flag means an earlier pass already activated this cell in this layer. The
                // cell draws no image of its own from then on.
                if (collisionFlags[mode][tY][tX]) {

                    // If the left neighbour holds a tileIdsD ID, its image is drawn again at this
                    // cell's screen position; drawTile then looks up the neighbour's ID, including
                    // the viewId 609 ranges. The tX != 0 test keeps the neighbour index at 0 or
                    // above.
                    if (tX != 0 && TrigMath.containsInt(tileIdsD, tileData[mode][tY][tX - 1])) {
                        drawTile(polyBatch, x, y, tX - 1, tY, mode);
                    }
                    col++;
                    continue;
                }

                // Object tiles are activated once, while off screen or during the first 125 frames
                if (!(TrigMath.containsInt(tileIdsB, tileData[mode][tY][tX]) || TrigMath.containsInt(tileIdsC, tileData[mode][tY][tX]) || TrigMath.containsInt(spikeTileIds, tileData[mode][tY][tX]) || TrigMath.containsInt(waterTileIds, tileData[mode][tY][tX]) || TrigMath.containsInt(ladderTileIds, tileData[mode][tY][tX])|| tileData[mode][tY][tX] == 25 || tileData[mode][tY][tX] == 150 )|| collisionFlags[mode][tY][tX] || (!isOutsideView(scanLeft, scanTop, tX, tY, mode) && frameCounter >= 125)) {

                    // Every ID outside the object set reaches this block, as do object IDs whose
                    // cell is inside the view after warm-up. Flagged cells continued above, so the
                    // collisionFlags tests here always see false. An ice cell activates only while
                    // isOutsideView places it inside the screen; outside, it is neither drawn nor
                    // flagged.
                    if (TrigMath.containsInt(iceTileIds, tileData[mode][tY][tX]) && !collisionFlags[mode][tY][tX]) {
                        if (!isOutsideView(scanLeft, scanTop, tX, tY, mode)) {
                            collisionFlags[mode][tY][tX] = true;
                            TileEvents.onTileActivated(tileData[mode][tY][tX], tY, tX, mode);
                        }
                    } else if (TrigMath.containsInt(tileIdsA, tileData[mode][tY][tX]) && !collisionFlags[mode][tY][tX]) {
                        // isBlocked returns false for every cell, so a tileIdsA ID is flagged and
                        // handed to TileEvents the first time any pass scans it, even in the part
                        // of the scan window beyond the screen.
                        if (!isBlocked(scanLeft, scanTop, tX, tY, mode)) {
                            collisionFlags[mode][tY][tX] = true;
                            TileEvents.onTileActivated(tileData[mode][tY][tX], tY, tX, mode);
                        }
                    }else if (tileData[mode][tY][tX] == 269 && !collisionFlags[mode][tY][tX]) {
                        
                        // ID 269 waits until its cell is inside the screen rectangle. The flag set
                        // here makes every later pass skip the cell, so the two calls below run
                        // once per cell.
                        if (!isOutsideView(scanLeft, scanTop, tX, tY, mode))
                        {
                            collisionFlags[mode][tY][tX] = true;
                            // Unlike the other activations, this one bypasses TileEvents: it
                            // notifies the gameplay screen and posts Constants.triggerTileSound to
                            // MessageHandler.
                            GameplayScreen.instance.onSpecialTile();
                            MessageHandler.post(Constants.triggerTileSound);

                        }
                    }  else {
                        // Plain tiles, and object tiles inside the view after warm-up, are drawn
                        // on every pass without being flagged. An object tile drawn here can still
                        // activate later, if a pass scans it while it lies outside the view but
                        // inside the window margin.
                        drawTile(polyBatch, x, y, tX, tY, mode);
                    }
                } else {
                    // Object-set IDs land here when the cell is outside the view or frameCounter
                    // is still below 125. During warm-up this includes cells on screen, so every
                    // object tile in the first scans is flagged and passed to onTileActivated with
                    // its ID, row, column and layer, in that order, and is not drawn again.
                    collisionFlags[mode][tY][tX] = true;
                    TileEvents.onTileActivated(tileData[mode][tY][tX], tY, tX, mode);
                }
                col++;

            }
            // row must advance once per screen row, after the column loop, for the same reason col
            // advances once per column.
            row++;
        }
    }


    /**
     * Tests the cell's corner at world pixel (tileSize * tX, tileSize * tY) against the rectangle
     * from scrollX to scrollX + screenWidth and from scrollY to scrollY + screenHeight. Both edges
     * count as inside, and tileIdsA IDs count as inside wherever they are.
     */
    private boolean isOutsideView(int scanLeft, int scanTop, int tX, int tY, int mode) {
        if (TrigMath.containsInt(tileIdsA, tileData[mode][tY][tX])) {
            return false;
        }
        // Only the starting corner is tested, so a tile partly visible at the low edge counts as
        // outside. With scrollX 100 and an 800 px screen, column 2 starts at 96 and is outside
        // although 44 px of it show; column 18 at 864 is inside, and column 19 at 912 is outside.
        // The * 0 / 100 and * 100 / 100 factors give offsets of zero and one full screen.
        if (tileSize * tX < scrollX - (GameManager.screenWidth * 0 / 100) || tileSize * tX > scrollX + (GameManager.screenWidth * 100 / 100)) {
            return true;
        } else if (tileSize * tY < scrollY - (GameManager.screenHeight * 0 / 100) || tileSize * tY > scrollY + (GameManager.screenHeight * 100 / 100)) {
            return true;
        }
        return false;
    }

    /**
     * Reports every cell as not blocked, whatever its position or layer, which makes the tileIdsA
     * branch of drawTileRange unconditional.
     */
    private boolean isBlocked(int scanLeft, int scanTop, int tX, int tY, int mode) {
        return false;
    }

    /**
     * Maps a raw ID to an image array in Assets by range and draws it at (x, y); it serves cells
     * below the map, where no map cell exists to read. IDs in no range, including 0, draw nothing.
     * Each ID matches at most one range across this method and drawSecondaryTileSprite.
     */
    private static void drawTileSprite(PolygonSpriteBatch polyBatch, int x, int y, int def) {
        // IDs 81 to 111 come in four runs of seven, separated by single unmapped IDs (88, 96,
        // 104), and are packed into one array of 28. Each later run subtracts one more, so 89 maps
        // to index 7 and 105 to index 21.
        if (def >= 81 && def <= 87) {
            Sprite.drawImage(polyBatch, Assets.tiles81[def - (81)], x, y - (tileSize * 0 / 100));
        } else if (def >= 89 && def <= 95) {
            Sprite.drawImage(polyBatch, Assets.tiles81[def - (82)], x, y - (tileSize * 0 / 100));
        } else if (def >= 97 && def <= 103) {
            Sprite.drawImage(polyBatch, Assets.tiles81[def - (83)], x, y - (tileSize * 0 / 100));
        } else if (def >= 105 && def <= 111) {
            Sprite.drawImage(polyBatch, Assets.tiles81[def - (84)], x, y - (tileSize * 0 / 100));
        } else if (def >= 113 && def <= 119) {
            // The 113 to 143 block uses the same seven-and-one pattern into tiles113: 121 maps to
            // index 7, and 137 to index 21.
            Sprite.drawImage(polyBatch, Assets.tiles113[def - (113)], x, y - (tileSize * 0 / 100));
        } else if (def >= 121 && def <= 127) {
            Sprite.drawImage(polyBatch, Assets.tiles113[def - (114)], x, y - (tileSize * 0 / 100));
        } else if (def >= 129 && def <= 135) {
            Sprite.drawImage(polyBatch, Assets.tiles113[def - (115)], x, y - (tileSize * 0 / 100));
        } else if (def >= 137 && def <= 143) {
            Sprite.drawImage(polyBatch, Assets.tiles113[def - (116)], x, y - (tileSize * 0 / 100));
        }
        // This starts a new if rather than an else if. The ranges above end at 143, so an ID still
        // matches only one branch.
        if (def >= 145 && def <= 149) {
            // From here on, runs are five wide with three-ID gaps, so each later run subtracts
            // three more: 153 - 148 = 5, 161 - 151 = 10, 169 - 154 = 15. That gives 20 contiguous
            // indices per array.
            Sprite.drawImage(polyBatch, Assets.tiles145[def - (145)], x, y - (tileSize * 0 / 100));
        } else if (def >= 153 && def <= 157) {
            Sprite.drawImage(polyBatch, Assets.tiles145[def - (148)], x, y - (tileSize * 0 / 100));
        } else if (def >= 161 && def <= 165) {
            Sprite.drawImage(polyBatch, Assets.tiles145[def - (151)], x, y - (tileSize * 0 / 100));
        } else if (def >= 169 && def <= 173) {
            Sprite.drawImage(polyBatch, Assets.tiles145[def - (154)], x, y - (tileSize * 0 / 100));
        } else if (def >= 177 && def <= 181) {
            Sprite.drawImage(polyBatch, Assets.tiles177[def - (177)], x, y - (tileSize * 0 / 100));
        } else if (def >= 185 && def <= 189) {
            Sprite.drawImage(polyBatch, Assets.tiles177[def - (180)], x, y - (tileSize * 0 / 100));
        } else if (def >= 193 && def <= 197) {
            Sprite.drawImage(polyBatch, Assets.tiles177[def - (183)], x, y - (tileSize * 0 / 100));
        } else if (def >= 201 && def <= 205) {
            Sprite.drawImage(polyBatch, Assets.tiles177[def - (186)], x, y - (tileSize * 0 / 100));
        } else if (def >= 209 && def <= 216) {
            // IDs 209 to 256 form one unbroken block: all six ranges subtract 209, so 256 maps to
            // index 47. The 241 to 249 and 249 to 256 ranges both include 249, and the earlier
            // branch takes it at index 40.
            Sprite.drawImage(polyBatch, Assets.tiles209[def - (209)], x, y - (tileSize * 0 / 100));
        } else if (def >= 217 && def <= 224) {
            Sprite.drawImage(polyBatch, Assets.tiles209[def - (209)], x, y - (tileSize * 0 / 100));
        } else if (def >= 225 && def <= 232) {
            Sprite.drawImage(polyBatch, Assets.tiles209[def - (209)], x, y - (tileSize * 0 / 100));
        } else if (def >= 233 && def <= 240) {
            Sprite.drawImage(polyBatch, Assets.tiles209[def - (209)], x, y - (tileSize * 0 / 100));
        } else if (def >= 241 && def <= 249) {
            Sprite.drawImage(polyBatch, Assets.tiles209[def - (209)], x, y - (tileSize * 0 / 100));
        } else if (def >= 249 && def <= 256) {
            Sprite.drawImage(polyBatch, Assets.tiles209[def - (209)], x, y - (tileSize * 0 / 100));
        }
        else if (def >= 281 && def <= 285) {
            // IDs 281 to 373 repeat the five-wide pattern with four runs per array. tiles281,
            // tiles313 and tiles345 each start at their own base. Example: 297 - 287 = index 10.
            Sprite.drawImage(polyBatch, Assets.tiles281[def - 281], x, y - (tileSize * 0 / 100));
        } else if (def >= 289 && def <= 293) {
            Sprite.drawImage(polyBatch, Assets.tiles281[def - 284], x, y - (tileSize * 0 / 100));
        } else if (def >= 297 && def <= 301) {
            Sprite.drawImage(polyBatch, Assets.tiles281[def - 287], x, y - (tileSize * 0 / 100));
        } else if (def >= 305 && def <= 309) {
            Sprite.drawImage(polyBatch, Assets.tiles281[def - 290], x, y - (tileSize * 0 / 100));
        } else if (def >= 313 && def <= 317) {
            Sprite.drawImage(polyBatch, Assets.tiles313[def - 313], x, y - (tileSize * 0 / 100));
        } else if (def >= 321 && def <= 325) {
            Sprite.drawImage(polyBatch, Assets.tiles313[def - 316], x, y - (tileSize * 0 / 100));
        } else if (def >= 329 && def <= 333) {
            Sprite.drawImage(polyBatch, Assets.tiles313[def - 319], x, y - (tileSize * 0 / 100));
        } else if (def >= 337 && def <= 341) {
            Sprite.drawImage(polyBatch, Assets.tiles313[def - 322], x, y - (tileSize * 0 / 100));
        } else if (def >= 345 && def <= 349) {
            Sprite.drawImage(polyBatch, Assets.tiles345[def - 345], x, y - (tileSize * 0 / 100));
        } else if (def >= 353 && def <= 357) {
            Sprite.drawImage(polyBatch, Assets.tiles345[def - 348], x, y - (tileSize * 0 / 100));
        } else if (def >= 361 && def <= 365) {
            Sprite.drawImage(polyBatch, Assets.tiles345[def - 351], x, y - (tileSize * 0 / 100));
        } else if (def >= 369 && def <= 373) {
            Sprite.drawImage(polyBatch, Assets.tiles345[def - 354], x, y - (tileSize * 0 / 100));
        }

        // IDs 377 and up, IDs 601 to 605 and the three-wide gap ranges are drawn only when the
        // current level screen's viewId is 609; on other screens those cells stay blank.
        // GameMain.currentLevelScreen is dereferenced on every call, so it must be set whenever
        // the map is drawn.
        if (GameMain.currentLevelScreen.viewId == 609) {
            drawSecondaryTileSprite(polyBatch, x, y, def);
        }
    }

    /**
     * This is the second half of the ID-to-image table, used only for viewId 609. It applies the
     * same five-wide run arithmetic to each 32-ID block, plus a separate array for each three-wide
     * gap range.
     */
    private static void drawSecondaryTileSprite(PolygonSpriteBatch polyBatch, int x, int y, int def) {
        if (def >= 377 && def <= 381) {
            Sprite.drawImage(polyBatch, Assets.tiles377[def - 377], x, y - (tileSize * 0 / 100));
        } else if (def >= 385 && def <= 389) {
            Sprite.drawImage(polyBatch, Assets.tiles377[def - 380], x, y - (tileSize * 0 / 100));
        } else if (def >= 393 && def <= 397) {
            Sprite.drawImage(polyBatch, Assets.tiles377[def - 383], x, y - (tileSize * 0 / 100));
        } else if (def >= 401 && def <= 405) {
            Sprite.drawImage(polyBatch, Assets.tiles377[def - 386], x, y - (tileSize * 0 / 100));

        } else if (def >= 601 && def <= 605) {
            // Only IDs 601 to 605 are shifted along y, by tileSize * 13 / 100, which is 624 / 100
            // = 6 px after integer division. Every other branch adds a zero offset.
            Sprite.drawImage(polyBatch, Assets.tiles601[def - 601], x, y + (tileSize * 13 / 100));
        }

        else if (def >= 409 && def <= 413) {
            // tiles409, tiles441, tiles473, tiles505, tiles537 and tiles569 each repeat the
            // tiles377 pattern from their own base: 417 - 412 = 5, 425 - 415 = 10, 433 - 418 = 15.
            Sprite.drawImage(polyBatch, Assets.tiles409[def - 409], x, y - (tileSize * 0 / 100));
        } else if (def >= 417 && def <= 421) {
            Sprite.drawImage(polyBatch, Assets.tiles409[def - 412], x, y - (tileSize * 0 / 100));
        } else if (def >= 425 && def <= 429) {
            Sprite.drawImage(polyBatch, Assets.tiles409[def - 415], x, y - (tileSize * 0 / 100));
        } else if (def >= 433 && def <= 437) {
            Sprite.drawImage(polyBatch, Assets.tiles409[def - 418], x, y - (tileSize * 0 / 100));

        } else if (def >= 441 && def <= 445) {
            Sprite.drawImage(polyBatch, Assets.tiles441[def - 441], x, y - (tileSize * 0 / 100));
        } else if (def >= 449 && def <= 453) {
            Sprite.drawImage(polyBatch, Assets.tiles441[def - 444], x, y - (tileSize * 0 / 100));
        } else if (def >= 457 && def <= 461) {
            Sprite.drawImage(polyBatch, Assets.tiles441[def - 447], x, y - (tileSize * 0 / 100));
        } else if (def >= 465 && def <= 469) {
            Sprite.drawImage(polyBatch, Assets.tiles441[def - 450], x, y - (tileSize * 0 / 100));

        }

        else if (def >= 473 && def <= 477) {
            Sprite.drawImage(polyBatch, Assets.tiles473[def - 473], x, y - (tileSize * 0 / 100));
        } else if (def >= 481 && def <= 485) {
            Sprite.drawImage(polyBatch, Assets.tiles473[def - 476], x, y - (tileSize * 0 / 100));
        } else if (def >= 489 && def <= 493) {
            Sprite.drawImage(polyBatch, Assets.tiles473[def - 479], x, y - (tileSize * 0 / 100));
        } else if (def >= 497 && def <= 501) {
            Sprite.drawImage(polyBatch, Assets.tiles473[def - 482], x, y - (tileSize * 0 / 100));

        }

        else if (def >= 505 && def <= 509) {
            Sprite.drawImage(polyBatch, Assets.tiles505[def - 505], x, y - (tileSize * 0 / 100));
        } else if (def >= 513 && def <= 517) {
            Sprite.drawImage(polyBatch, Assets.tiles505[def - 508], x, y - (tileSize * 0 / 100));
        } else if (def >= 521 && def <= 525) {
            Sprite.drawImage(polyBatch, Assets.tiles505[def - 511], x, y - (tileSize * 0 / 100));
        } else if (def >= 529 && def <= 533) {
            Sprite.drawImage(polyBatch, Assets.tiles505[def - 514], x, y - (tileSize * 0 / 100));
        }

        else if (def >= 537 && def <= 541) {
            Sprite.drawImage(polyBatch, Assets.tiles537[def - 537], x, y - (tileSize * 0 / 100));
        } else if (def >= 545 && def <= 549) {
            Sprite.drawImage(polyBatch, Assets.tiles537[def - 540], x, y - (tileSize * 0 / 100));
        } else if (def >= 553 && def <= 557) {
            Sprite.drawImage(polyBatch, Assets.tiles537[def - 543], x, y - (tileSize * 0 / 100));
        } else if (def >= 561 && def <= 565) {
            Sprite.drawImage(polyBatch, Assets.tiles537[def - 546], x, y - (tileSize * 0 / 100));
        }

        else if (def >= 569 && def <= 573) {
            Sprite.drawImage(polyBatch, Assets.tiles569[def - 569], x, y - (tileSize * 0 / 100));
        } else if (def >= 577 && def <= 581) {
            Sprite.drawImage(polyBatch, Assets.tiles569[def - 572], x, y - (tileSize * 0 / 100));
        } else if (def >= 585 && def <= 589) {
            Sprite.drawImage(polyBatch, Assets.tiles569[def - 575], x, y - (tileSize * 0 / 100));
        } else if (def >= 593 && def <= 597) {
            Sprite.drawImage(polyBatch, Assets.tiles569[def - 578], x, y - (tileSize * 0 / 100));
        } else if (def >= 286 && def <= 288) {
            Sprite.drawImage(polyBatch, Assets.tiles286[def - 286], x, y - (tileSize * 0 / 100));
        }else if (def >= 294 && def <= 296) {
            Sprite.drawImage(polyBatch, Assets.tiles294[def - 294], x, y - (tileSize * 0 / 100));
        }else if (def >= 302 && def <= 304) {
            Sprite.drawImage(polyBatch, Assets.tiles302[def - 302], x, y - (tileSize * 0 / 100));
        }else if (def >= 310 && def <= 312) {
            Sprite.drawImage(polyBatch, Assets.tiles310[def - 310], x, y - (tileSize * 0 / 100));
        }else if (def >= 318 && def <= 320) {
            Sprite.drawImage(polyBatch, Assets.tiles318[def - 318], x, y - (tileSize * 0 / 100));
        }else if (def >= 326 && def <= 328) {
            Sprite.drawImage(polyBatch, Assets.tiles326[def - 326], x, y - (tileSize * 0 / 100));
        } else if (def >= 398 && def <= 400) {
            // IDs 398 to 400 likewise fill the gap between 393 to 397 and 401 to 405 in the 377
            // block.
            Sprite.drawImage(polyBatch, Assets.tiles398[def - 398], x, y - (tileSize * 0 / 100));
        }else if (def >= 406 && def <= 408) {
            Sprite.drawImage(polyBatch, Assets.tiles406[def - 406], x, y - (tileSize * 0 / 100));
        }else if (def >= 430 && def <= 432) {
            Sprite.drawImage(polyBatch, Assets.tiles430[def - 430], x, y - (tileSize * 0 / 100));
        }else if (def >= 438 && def <= 440) {
            Sprite.drawImage(polyBatch, Assets.tiles438[def - 438], x, y - (tileSize * 0 / 100));
        }else if (def >= 462 && def <= 464) {
            Sprite.drawImage(polyBatch, Assets.tiles462[def - 462], x, y - (tileSize * 0 / 100));
        }else if (def >= 494 && def <= 496) {
            Sprite.drawImage(polyBatch, Assets.tiles494[def - 494], x, y - (tileSize * 0 / 100));
        }else if (def >= 518 && def <= 520) {
            Sprite.drawImage(polyBatch, Assets.tiles518[def - 518], x, y - (tileSize * 0 / 100));
        }else if (def >= 550 && def <= 552) {
            Sprite.drawImage(polyBatch, Assets.tiles550[def - 550], x, y - (tileSize * 0 / 100));
        }else if (def >= 590 && def <= 592) {
            Sprite.drawImage(polyBatch, Assets.tiles590[def - 590], x, y - (tileSize * 0 / 100));
        }

    }

    /**
     * Draws map cell (tX, tY) of the given layer at screen (x, y) with the same range table as
     * drawTileSprite, but reads the ID from tileData. It is called for normal cells, and from the
     * collisionFlags branch with the left neighbour's column. It also maps 257 to 267 and 273 to
     * 280, which drawTileSprite lacks.
     */
    private void drawTile(PolygonSpriteBatch polyBatch, int x, int y, int tX, int tY, int mode) {
        if (tileData[mode][tY][tX] >= 81 && tileData[mode][tY][tX] <= 87) {
            Sprite.drawImage(polyBatch, Assets.tiles81[tileData[mode][tY][tX] - (81)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 89 && tileData[mode][tY][tX] <= 95) {
            Sprite.drawImage(polyBatch, Assets.tiles81[tileData[mode][tY][tX] - (82)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 97 && tileData[mode][tY][tX] <= 103) {
            Sprite.drawImage(polyBatch, Assets.tiles81[tileData[mode][tY][tX] - (83)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 105 && tileData[mode][tY][tX] <= 111) {
            Sprite.drawImage(polyBatch, Assets.tiles81[tileData[mode][tY][tX] - (84)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 113 && tileData[mode][tY][tX] <= 119) {
            Sprite.drawImage(polyBatch, Assets.tiles113[tileData[mode][tY][tX] - (113)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 121 && tileData[mode][tY][tX] <= 127) {
            Sprite.drawImage(polyBatch, Assets.tiles113[tileData[mode][tY][tX] - (114)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 129 && tileData[mode][tY][tX] <= 135) {
            Sprite.drawImage(polyBatch, Assets.tiles113[tileData[mode][tY][tX] - (115)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 137 && tileData[mode][tY][tX] <= 143) {
            Sprite.drawImage(polyBatch, Assets.tiles113[tileData[mode][tY][tX] - (116)], x, y - (tileSize * 0 / 100));
        }
        if (tileData[mode][tY][tX] >= 145 && tileData[mode][tY][tX] <= 149) {
            Sprite.drawImage(polyBatch, Assets.tiles145[tileData[mode][tY][tX] - (145)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 153 && tileData[mode][tY][tX] <= 157) {
            Sprite.drawImage(polyBatch, Assets.tiles145[tileData[mode][tY][tX] - (148)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 161 && tileData[mode][tY][tX] <= 165) {
            Sprite.drawImage(polyBatch, Assets.tiles145[tileData[mode][tY][tX] - (151)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 169 && tileData[mode][tY][tX] <= 173) {
            Sprite.drawImage(polyBatch, Assets.tiles145[tileData[mode][tY][tX] - (154)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 177 && tileData[mode][tY][tX] <= 181) {
            Sprite.drawImage(polyBatch, Assets.tiles177[tileData[mode][tY][tX] - (177)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 185 && tileData[mode][tY][tX] <= 189) {
            Sprite.drawImage(polyBatch, Assets.tiles177[tileData[mode][tY][tX] - (180)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 193 && tileData[mode][tY][tX] <= 197) {
            Sprite.drawImage(polyBatch, Assets.tiles177[tileData[mode][tY][tX] - (183)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 201 && tileData[mode][tY][tX] <= 205) {
            Sprite.drawImage(polyBatch, Assets.tiles177[tileData[mode][tY][tX] - (186)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 209 && tileData[mode][tY][tX] <= 216) {
            Sprite.drawImage(polyBatch, Assets.tiles209[tileData[mode][tY][tX] - (209)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 217 && tileData[mode][tY][tX] <= 224) {
            Sprite.drawImage(polyBatch, Assets.tiles209[tileData[mode][tY][tX] - (209)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 225 && tileData[mode][tY][tX] <= 232) {
            Sprite.drawImage(polyBatch, Assets.tiles209[tileData[mode][tY][tX] - (209)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 233 && tileData[mode][tY][tX] <= 240) {
            Sprite.drawImage(polyBatch, Assets.tiles209[tileData[mode][tY][tX] - (209)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 241 && tileData[mode][tY][tX] <= 249) {
            Sprite.drawImage(polyBatch, Assets.tiles209[tileData[mode][tY][tX] - (209)], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 249 && tileData[mode][tY][tX] <= 256) {
            Sprite.drawImage(polyBatch, Assets.tiles209[tileData[mode][tY][tX] - (209)], x, y - (tileSize * 0 / 100));
        }
        else if (tileData[mode][tY][tX] >= 257 && tileData[mode][tY][tX] <= 267) {
            // IDs 257 to 267 map to tiles257 and, like 601 to 605, are drawn 6 px further along y
            // (48 * 13 / 100 after integer division).
            Sprite.drawImage(polyBatch, Assets.tiles257[tileData[mode][tY][tX] - (257)], x, y + (tileSize * 13 /100));
        }
        else if (tileData[mode][tY][tX] >= 273 && tileData[mode][tY][tX] <= 280) {
            // IDs 273 to 280 map straight to tiles273 indices 0 to 7. The + 0 offset leaves y
            // unchanged.
            Sprite.drawImage(polyBatch, Assets.tiles273[tileData[mode][tY][tX] - (273)], x, y + (tileSize * 0 / 100));
        }
        else if (tileData[mode][tY][tX] >= 281 && tileData[mode][tY][tX] <= 285) {
            Sprite.drawImage(polyBatch, Assets.tiles281[tileData[mode][tY][tX] - 281], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 289 && tileData[mode][tY][tX] <= 293) {
            Sprite.drawImage(polyBatch, Assets.tiles281[tileData[mode][tY][tX] - 284], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 297 && tileData[mode][tY][tX] <= 301) {
            Sprite.drawImage(polyBatch, Assets.tiles281[tileData[mode][tY][tX] - 287], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 305 && tileData[mode][tY][tX] <= 309) {
            Sprite.drawImage(polyBatch, Assets.tiles281[tileData[mode][tY][tX] - 290], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 313 && tileData[mode][tY][tX] <= 317) {
            Sprite.drawImage(polyBatch, Assets.tiles313[tileData[mode][tY][tX] - 313], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 321 && tileData[mode][tY][tX] <= 325) {
            Sprite.drawImage(polyBatch, Assets.tiles313[tileData[mode][tY][tX] - 316], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 329 && tileData[mode][tY][tX] <= 333) {
            Sprite.drawImage(polyBatch, Assets.tiles313[tileData[mode][tY][tX] - 319], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 337 && tileData[mode][tY][tX] <= 341) {
            Sprite.drawImage(polyBatch, Assets.tiles313[tileData[mode][tY][tX] - 322], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 345 && tileData[mode][tY][tX] <= 349) {
            Sprite.drawImage(polyBatch, Assets.tiles345[tileData[mode][tY][tX] - 345], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 353 && tileData[mode][tY][tX] <= 357) {
            Sprite.drawImage(polyBatch, Assets.tiles345[tileData[mode][tY][tX] - 348], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 361 && tileData[mode][tY][tX] <= 365) {
            Sprite.drawImage(polyBatch, Assets.tiles345[tileData[mode][tY][tX] - 351], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 369 && tileData[mode][tY][tX] <= 373) {
            Sprite.drawImage(polyBatch, Assets.tiles345[tileData[mode][tY][tX] - 354], x, y - (tileSize * 0 / 100));
        }


        // This is the same viewId 609 gate as in drawTileSprite, evaluated for every cell this
        // method draws.
        if (GameMain.currentLevelScreen.viewId == 609)
            drawSpecialTile(polyBatch, x, y, tX, tY, mode);
    }

    /**
     * This is the cell-reading twin of drawSecondaryTileSprite, with identical ranges, indices and
     * offsets. A change to one table needs the same change in the other, or cells below the map
     * and cells inside it will show different images for the same ID.
     */
    private void drawSpecialTile(PolygonSpriteBatch polyBatch, int x, int y, int tX, int tY, int mode) {
        if (tileData[mode][tY][tX] >= 377 && tileData[mode][tY][tX] <= 381) {
            Sprite.drawImage(polyBatch, Assets.tiles377[tileData[mode][tY][tX] - 377], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 385 && tileData[mode][tY][tX] <= 389) {
            Sprite.drawImage(polyBatch, Assets.tiles377[tileData[mode][tY][tX] - 380], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 393 && tileData[mode][tY][tX] <= 397) {
            Sprite.drawImage(polyBatch, Assets.tiles377[tileData[mode][tY][tX] - 383], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 401 && tileData[mode][tY][tX] <= 405) {
            Sprite.drawImage(polyBatch, Assets.tiles377[tileData[mode][tY][tX] - 386], x, y - (tileSize * 0 / 100));

        } else if (tileData[mode][tY][tX] >= 601 && tileData[mode][tY][tX] <= 605) {
            Sprite.drawImage(polyBatch, Assets.tiles601[tileData[mode][tY][tX] - 601], x, y + (tileSize * 13 / 100));
        }
        else if (tileData[mode][tY][tX] >= 409 && tileData[mode][tY][tX] <= 413) {
            Sprite.drawImage(polyBatch, Assets.tiles409[tileData[mode][tY][tX] - 409], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 417 && tileData[mode][tY][tX] <= 421) {
            Sprite.drawImage(polyBatch, Assets.tiles409[tileData[mode][tY][tX] - 412], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 425 && tileData[mode][tY][tX] <= 429) {
            Sprite.drawImage(polyBatch, Assets.tiles409[tileData[mode][tY][tX] - 415], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 433 && tileData[mode][tY][tX] <= 437) {
            Sprite.drawImage(polyBatch, Assets.tiles409[tileData[mode][tY][tX] - 418], x, y - (tileSize * 0 / 100));
        }
        else if (tileData[mode][tY][tX] >= 441 && tileData[mode][tY][tX] <= 445) {
            Sprite.drawImage(polyBatch, Assets.tiles441[tileData[mode][tY][tX] - 441], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 449 && tileData[mode][tY][tX] <= 453) {
            Sprite.drawImage(polyBatch, Assets.tiles441[tileData[mode][tY][tX] - 444], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 457 && tileData[mode][tY][tX] <= 461) {
            Sprite.drawImage(polyBatch, Assets.tiles441[tileData[mode][tY][tX] - 447], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 465 && tileData[mode][tY][tX] <= 469) {
            Sprite.drawImage(polyBatch, Assets.tiles441[tileData[mode][tY][tX] - 450], x, y - (tileSize * 0 / 100));
        }
        else if (tileData[mode][tY][tX] >= 473 && tileData[mode][tY][tX] <= 477) {
            Sprite.drawImage(polyBatch, Assets.tiles473[tileData[mode][tY][tX] - 473], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 481 && tileData[mode][tY][tX] <= 485) {
            Sprite.drawImage(polyBatch, Assets.tiles473[tileData[mode][tY][tX] - 476], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 489 && tileData[mode][tY][tX] <= 493) {
            Sprite.drawImage(polyBatch, Assets.tiles473[tileData[mode][tY][tX] - 479], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 497 && tileData[mode][tY][tX] <= 501) {
            Sprite.drawImage(polyBatch, Assets.tiles473[tileData[mode][tY][tX] - 482], x, y - (tileSize * 0 / 100));
        }
        else if (tileData[mode][tY][tX] >= 505 && tileData[mode][tY][tX] <= 509) {
            Sprite.drawImage(polyBatch, Assets.tiles505[tileData[mode][tY][tX] - 505], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 513 && tileData[mode][tY][tX] <= 517) {
            Sprite.drawImage(polyBatch, Assets.tiles505[tileData[mode][tY][tX] - 508], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 521 && tileData[mode][tY][tX] <= 525) {
            Sprite.drawImage(polyBatch, Assets.tiles505[tileData[mode][tY][tX] - 511], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 529 && tileData[mode][tY][tX] <= 533) {
            Sprite.drawImage(polyBatch, Assets.tiles505[tileData[mode][tY][tX] - 514], x, y - (tileSize * 0 / 100));
        }
        else if (tileData[mode][tY][tX] >= 537 && tileData[mode][tY][tX] <= 541) {
            Sprite.drawImage(polyBatch, Assets.tiles537[tileData[mode][tY][tX] - 537], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 545 && tileData[mode][tY][tX] <= 549) {
            Sprite.drawImage(polyBatch, Assets.tiles537[tileData[mode][tY][tX] - 540], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 553 && tileData[mode][tY][tX] <= 557) {
            Sprite.drawImage(polyBatch, Assets.tiles537[tileData[mode][tY][tX] - 543], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 561 && tileData[mode][tY][tX] <= 565) {
            Sprite.drawImage(polyBatch, Assets.tiles537[tileData[mode][tY][tX] - 546], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 569 && tileData[mode][tY][tX] <= 573) {
            Sprite.drawImage(polyBatch, Assets.tiles569[tileData[mode][tY][tX] - 569], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 577 && tileData[mode][tY][tX] <= 581) {
            Sprite.drawImage(polyBatch, Assets.tiles569[tileData[mode][tY][tX] - 572], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 585 && tileData[mode][tY][tX] <= 589) {
            Sprite.drawImage(polyBatch, Assets.tiles569[tileData[mode][tY][tX] - 575], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 593 && tileData[mode][tY][tX] <= 597) {
            Sprite.drawImage(polyBatch, Assets.tiles569[tileData[mode][tY][tX] - 578], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 286 && tileData[mode][tY][tX] <= 288) {
            Sprite.drawImage(polyBatch, Assets.tiles286[tileData[mode][tY][tX] - 286], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 294 && tileData[mode][tY][tX] <= 296) {
            Sprite.drawImage(polyBatch, Assets.tiles294[tileData[mode][tY][tX] - 294], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 302 && tileData[mode][tY][tX] <= 304) {
            Sprite.drawImage(polyBatch, Assets.tiles302[tileData[mode][tY][tX] - 302], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 310 && tileData[mode][tY][tX] <= 312) {
            Sprite.drawImage(polyBatch, Assets.tiles310[tileData[mode][tY][tX] - 310], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 318 && tileData[mode][tY][tX] <= 320) {
            Sprite.drawImage(polyBatch, Assets.tiles318[tileData[mode][tY][tX] - 318], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 326 && tileData[mode][tY][tX] <= 328) {
            Sprite.drawImage(polyBatch, Assets.tiles326[tileData[mode][tY][tX] - 326], x, y - (tileSize * 0 / 100));
        } else if (tileData[mode][tY][tX] >= 398 && tileData[mode][tY][tX] <= 400) {
            Sprite.drawImage(polyBatch, Assets.tiles398[tileData[mode][tY][tX] - 398], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 406 && tileData[mode][tY][tX] <= 408) {
            Sprite.drawImage(polyBatch, Assets.tiles406[tileData[mode][tY][tX] - 406], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 430 && tileData[mode][tY][tX] <= 432) {
            Sprite.drawImage(polyBatch, Assets.tiles430[tileData[mode][tY][tX] - 430], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 438 && tileData[mode][tY][tX] <= 440) {
            Sprite.drawImage(polyBatch, Assets.tiles438[tileData[mode][tY][tX] - 438], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 462 && tileData[mode][tY][tX] <= 464) {
            Sprite.drawImage(polyBatch, Assets.tiles462[tileData[mode][tY][tX] - 462], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 494 && tileData[mode][tY][tX] <= 496) {
            Sprite.drawImage(polyBatch, Assets.tiles494[tileData[mode][tY][tX] - 494], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 518 && tileData[mode][tY][tX] <= 520) {
            Sprite.drawImage(polyBatch, Assets.tiles518[tileData[mode][tY][tX] - 518], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 550 && tileData[mode][tY][tX] <= 552) {
            Sprite.drawImage(polyBatch, Assets.tiles550[tileData[mode][tY][tX] - 550], x, y - (tileSize * 0 / 100));
        }else if (tileData[mode][tY][tX] >= 590 && tileData[mode][tY][tX] <= 592) {
            Sprite.drawImage(polyBatch, Assets.tiles590[tileData[mode][tY][tX] - 590], x, y - (tileSize * 0 / 100));
        }
    }

}
