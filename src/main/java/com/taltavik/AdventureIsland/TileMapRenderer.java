/*
 * Draws the tile cells around the scroll position and, while walking those cells, activates object
 * tiles once each. Activation sets the cell's entry in collisionFlags and hands the tile to
 * TileEvents, or for id 269 to GameplayScreen and MessageHandler. draw sizes a region about one
 * and a half screens across and shifted up-left. renderTiles passes that region and activeLayer to
 * drawTileRegion, which decides per cell whether to skip, draw, or activate. collisionFlags keeps
 * its values across frames, so an activated cell is not activated again and is no longer drawn as
 * itself. frameCounter counts calls and opens a start-up window in which object tiles anywhere in
 * the region are activated.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.Sprite;

/**
 * Draws the tile map around the scroll position and, as cells pass through the drawn region, hands
 * object tiles to TileEvents, once per cell.
 */
public class TileMapRenderer extends TileMap{




    /**
     * Sizes the map to loadCol columns by loadRow rows and fills the id sets that drawTileRegion
     * tests each cell against.
     */
    public TileMapRenderer(int loadCol, int loadRow){


        this.widthTiles =loadCol;
        this.heightTiles =loadRow;
        // Only one layer is allocated, so drawTileRegion can index collisionFlags only with layer
        // 0; any other layer throws an index exception on the first in-map cell.
        this.collisionFlags = new  boolean [1][loadRow][loadCol];

        this.loadRow=loadRow;
        this.loadCol=loadCol;

        // Pixels per cell; every conversion between scroll or region pixels and cell indices below
        // divides or multiplies by this.
        tileSize =(48);
        solidTileIds = new int[]{};
        // Of the sets assigned here, drawTileRegion tests tileIdsB, tileIdsC, spikeTileIds,
        // waterTileIds, ladderTileIds, iceTileIds and tileIdsD; membership is checked through
        // TrigMath.containsInt on each cell.
        tileIdsB = new int[]{167, 191, 192,159,160,168,152,136,128,175,176,144,183,184,151,166,158,54,55,112,120,12000,45,74,4500,15222};
        tileIdsC = new int[]{174,182,190};
        spikeTileIds = new int []{26,27,28,29,30,31,32,3000,39,35,62,61};

        waterTileIds = new int []{2,4,5,7,8,9,11,13,34,47,51,52,53,58,59,63,65,68,69,70,72,75,76,3,22,582,37,36,38,60};
        hazardTileIds = new  int[]{81,82,83,84,85,86,87,89,95, 113,114,115,116,117,118,119,121,127, 145,146,147,148,149,153,157, 177,178,179,180,181,185,189, 209,210,211,212,213,214,215,216,217,224,225,232, 257,258,259,260,261,262,263,264,265,266,267,     198,199,200,281,282,283,284,285,289,293,  313,314,315,316,317,321,325, 345,346,347,348,349,353,357, 294,295,296, 385,386,387,388,389,390,      326,327       };
        // Ladder ids count as object tiles in drawTileRegion. Id 269, which lies between 268 and
        // 270, is left out of this set because it has its own branch there.
        ladderTileIds = new int []{268,49,50,80,88,96,104,270,271};
        iceTileIds = new int []{41,42,43};
        platformTileIds = new int []{257,258,259, 260,261,262, 263,264,265, 266,267  };
        slopeTileIds = new int []{    81,89,87,  95, 113,119,  121,127,  145,149,  153,157,   177,181,  185,189, 198,200,    206,208,209,217,225,  216,224,232,     281,285,289,293,  313,317,321,325, 345,349,353,357,  294,296,  385,387,388,390,          302,304,  393,395,396,398,            326,327};


        // When an already flagged cell has a left neighbour whose id is in this set, the
        // neighbour's image is drawn again in the flagged cell's place.
        tileIdsD = new int[]{106,107,108,109,110, 138,139,140,141,142,  170,171,172,   202,203,204,     242,243,244,245,246,247 ,250,251,252,253,254,255, 306,307,308,  338,339,340, 370,371,372,    319,410,413};

        // Starting at zero opens the start-up window in drawTileRegion, where frameCounter < 125
        // lets object tiles activate even while inside the view.
        frameCounter = 0;
    }

    /**
     * Uses the region last computed by draw. Calling this before draw has run uses whatever values
     * the region fields already hold.
     */
    public void renderTiles(PolygonSpriteBatch g ){
        this.drawTileRegion(g,regionLeft, regionTop, regionWidth, regionHeight, activeLayer);
    }

   @Override
   public void draw(PolygonSpriteBatch g){

       // The region is one and a half screens in each direction. With a screen 800 wide, p1 =
       // 1200.
       float screenW = GameManager.screenWidth;
       float screenH = GameManager.screenHeight;
       float p1=(screenW + (screenW / 2.0F));
       float p2=(screenH + (screenH / 2.0F));





        // The region size is divided by GameplayScreen.scale. With scale 1 and the 800-wide
        // screen, regionWidth is 1200 pixels.
        regionWidth=(int)(( p1) / GameplayScreen.scale);
        regionHeight=(int)(( p2) / GameplayScreen.scale);

       // The region starts a quarter of p1 to the left of and above the scroll point. For p1 =
       // 1200 that is regionLeft = -300, so cells just off the left and top edges are visited too.
       regionLeft=-(int)(( p1 ) / 4.0F);
       regionTop=-(int)(( p2)   / 4.0F);
       renderTiles(g);
   }




    /**
     * Walks the region row by row and column by column, stepping xP and yP one tile at a time in
     * screen pixels. It tracks map indices colInt and rowInt alongside those pixel positions.
     * Columns or rows outside the map advance without drawing, except rows below the map, which
     * repeat the last row. Each in-map cell is either drawn or, if it is an unflagged object tile,
     * activated.
     */
    public void drawTileRegion(PolygonSpriteBatch g, int mapLeft, int mapTop, int mapWidthPx, int mapHeightPx, int layer) {

        // The counter is raised before any test, so frameCounter < 125 holds on the first 124
        // calls only.
        frameCounter++;

        // Left draw edge: the sub-tile scroll offset, negated, plus mapLeft rounded to whole
        // tiles. With scrollX = 100 and mapLeft = -300: 100 % 48 = 4 and -300 / 48 = -6 (Java
        // truncates toward zero). That gives -4 + (-288) = -292.
        int colUuDraw = ((int) scrollX % tileSize) * -1 + ((int) mapLeft / tileSize) * tileSize;
        // When the start is not tile-aligned, one extra tile is added on the right so the partly
        // scrolled-in last column is also covered.
        int colLrDraw = (colUuDraw + mapWidthPx) + (colUuDraw != 0 ? tileSize : 0);

        int colUuIntMap = (int) scrollX / tileSize + (mapLeft / tileSize);

        // Same computation vertically. With scrollY = 0 and mapTop = -225: -225 / 48 = -4, so
        // rowUuDraw = -192. The extra tile is then added because -192 is not 0.
        int rowUuDraw = ((int) scrollY % tileSize) * -1 + ((int) mapTop / tileSize) * tileSize;
        int rowLrDraw = (rowUuDraw + mapHeightPx) + (rowUuDraw != 0 ? tileSize : 0);

        // First map row of the walk. With scrollY = 0 and mapTop = -225 this is -4, so the first
        // four rows fall in the rowInt < 0 branch and draw nothing.
        int rowUuIntMap = (int) scrollY / tileSize + (mapTop / tileSize);

        int yP = rowUuDraw;

        int rowInt = rowUuIntMap;
        while (yP < rowLrDraw) {
            int xP = colUuDraw;
            // The column index is recomputed at the start of every row with the same formula as
            // colUuIntMap, so each row begins at the same map column as xP resets to colUuDraw.
            int colInt = (int) scrollX / tileSize + mapLeft / tileSize;
            while (xP < colLrDraw) {

                // Every branch advances colInt, and xP advances after the chain, so pixel and map
                // columns stay in step even across skipped cells.
                if (colInt < 0) {
                    colInt++;

                } else if (colInt >= this.loadCol) {
                    colInt++;
                } else if (rowInt >= this.loadRow) {
                    // below the map the last row is repeated
                    short tileObjStaticId = tileData[layer][this.loadRow - 1][colInt];
                    // Ids of 0 or below mean an empty cell and are not drawn. Others go to
                    // drawSpriteTile, not drawTile, so ids only drawTile knows draw nothing in
                    // these repeated rows.
                    if (tileObjStaticId > 0) {
                        drawSpriteTile(g, xP, yP, tileObjStaticId);
                    }

                    colInt++;
                } else if (rowInt < 0) {
                    colInt++;
                } else {

                    // An already activated cell is never drawn as its own id again. At most its
                    // left neighbour's image is repeated here.
                    if(collisionFlags[layer][rowInt][colInt]){
                        // The colInt != 0 test keeps colInt - 1 from indexing column -1. The
                        // neighbour image is drawn at this cell's xP, not the neighbour's.
                        if(colInt != 0 && TrigMath.containsInt(tileIdsD,tileData[layer][rowInt][colInt-1]))drawTile( g,  xP,  yP,(colInt-1),rowInt,   layer);
                    }
                    // object tiles are spawned while off-screen, or anywhere during the first 125 frames
                    else  if ((TrigMath.containsInt(tileIdsB, tileData[layer][rowInt][colInt]) || TrigMath.containsInt(tileIdsC, tileData[layer][rowInt][colInt]) || TrigMath.containsInt(spikeTileIds, tileData[layer][rowInt][colInt]) || TrigMath.containsInt(waterTileIds, tileData[layer][rowInt][colInt])            || TrigMath.containsInt(ladderTileIds, tileData[layer][rowInt][colInt]) ||  tileData[layer][rowInt][colInt]==25 ||  tileData[layer][rowInt][colInt]==150) && !collisionFlags[layer][rowInt][colInt]  && (isOutsideView( mapLeft,  mapTop,  colInt,  rowInt) || frameCounter < 125)) {
                        // The flag is set before the handler runs, so even if the handler triggers
                        // further drawing, this cell cannot activate twice. Nothing in this class
                        // clears a flag once set.
                        collisionFlags[layer][rowInt][colInt] = true;
                        // TileEvents receives the id, then the row before the column, then the
                        // layer.
                        TileEvents.onTileActivated(tileData[layer][rowInt][colInt], rowInt, colInt, layer);
                    } else if(TrigMath.containsInt(iceTileIds,tileData[layer][rowInt][colInt]) && (!collisionFlags[layer][rowInt][colInt])){
                        // only spawned once the tile is inside the view
                        boolean isOutsideCollisionBox =isOutsideView( mapLeft,  mapTop,  colInt,  rowInt);
                        // While outside the view the cell is neither drawn nor activated. It is
                        // tested again on later frames until it comes into view.
                        if(!isOutsideCollisionBox){
                            collisionFlags[layer][rowInt][colInt] = true;
                            TileEvents.onTileActivated(tileData[layer][rowInt][colInt], rowInt, colInt, layer);
                        }
                    } else if(tileData[layer][rowInt][colInt]==269 && (!collisionFlags[layer][rowInt][colInt])){
                        // Id 269 follows the same rule as ice tiles. Activation waits until the
                        // cell is in view and is not allowed during the start-up window.
                        boolean isOutsideCollisionBox =isOutsideView( mapLeft,  mapTop,  colInt,  rowInt);
                        if(!isOutsideCollisionBox) {
                            collisionFlags[layer][rowInt][colInt] = true;
                            // Unlike the other object tiles, this id is handled by
                            // GameplayScreen.instance, followed by posting
                            // Constants.triggerTileSound.
                            GameplayScreen.instance.onSpecialTile();
                            MessageHandler.post(Constants.triggerTileSound);
                        }
                    }else{
                        // Reached by ordinary tiles and by object tiles that are inside the view
                        // after the first 124 calls. Ids with no matching range in drawTile, water
                        // ids among them, draw nothing.
                        drawTile( g,  xP,  yP,colInt,rowInt,   layer);



                    }

                    colInt++;
                }
                // Pixel steps are exact tile widths, so with tileSize 48 each column lands 48
                // pixels right of the last.
                xP = xP + tileSize;
            }
            yP = yP + tileSize;
            rowInt++;

        }

    }

    /**
     * Tests only the cell's top-left pixel against the screen rectangle that starts at the scroll
     * point, with no margin. With scrollX = 100 and a screen 800 wide: column 2 (x = 96) is
     * outside, column 3 (x = 144) is inside, and column 19 (x = 912) is outside because 912 > 900.
     */
    private boolean isOutsideView(int mapLeft, int mapTop, int colInt, int rowInt) {
        return (tileSize* colInt< scrollX -GameManager.screenWidth *0 /100
        || tileSize * colInt > scrollX+ GameManager.screenWidth *100/100
                || tileSize * rowInt< scrollY -GameManager.screenHeight *0 /100
                || tileSize * rowInt> scrollY+ GameManager.screenHeight *100/100);
    }


    /**
     * Maps a tile id straight to an image and draws it at xP, yP. It is used only for the rows
     * repeated below the map. It has no branches for 206–208, 257–267 or 273–280, so those ids
     * draw nothing here, and any id outside all ranges draws nothing.
     */
    private static void drawSpriteTile(PolygonSpriteBatch g, int xP, int yP, int tileSpriteID) {
        // Ids come in rows of eight, of which seven are used, and the used ids are packed into one
        // array. Each later row's offset grows by one: 81–87 give indices 0–6, 89–95 give 7–13,
        // 97–103 give 14–20 and 105–111 give 21–27. For example, 90 maps to index 8.
        if (tileSpriteID >= 81 && tileSpriteID <= 87) {
            Sprite.drawImage(g, Assets.tilesFrom81[tileSpriteID-81], xP, yP-(tileSize*0)/100);
        }else if (tileSpriteID >= 89 && tileSpriteID <= 95) {
            Sprite.drawImage(g, Assets.tilesFrom81[tileSpriteID-82], xP, yP-(tileSize*0)/100);
        }else if (tileSpriteID >= 97 && tileSpriteID <= 103) {
            Sprite.drawImage(g, Assets.tilesFrom81[tileSpriteID-83], xP, yP-(tileSize*0)/100);
        }else if (tileSpriteID >= 105 && tileSpriteID <= 111) {
            Sprite.drawImage(g, Assets.tilesFrom81[tileSpriteID-84], xP, yP-(tileSize*0)/100);
        }

        else if (tileSpriteID >= 113 && tileSpriteID <= 119) {
            // Same packing of seven per row: 113–119 give 0–6, 121 gives 7, and 143 - 116 = 27 is
            // the last index.
            Sprite.drawImage(g, Assets.tilesFrom113[tileSpriteID-113], xP, yP-(tileSize*0)/100);
        }else if (tileSpriteID >= 121 && tileSpriteID <= 127) {
            Sprite.drawImage(g, Assets.tilesFrom113[tileSpriteID-114], xP, yP-(tileSize*0)/100);

        }
        else if (tileSpriteID >= 129 && tileSpriteID <= 135) {
            Sprite.drawImage(g, Assets.tilesFrom113[tileSpriteID-115], xP, yP-(tileSize*0)/100);
        }else if (tileSpriteID >= 137 && tileSpriteID <= 143) {
            Sprite.drawImage(g, Assets.tilesFrom113[tileSpriteID-116], xP, yP-(tileSize*0)/100);

        }

        else if (tileSpriteID >= 145 && tileSpriteID <= 149) {
            // Rows of five packed together, with the offset growing by three per row. 145–149 give
            // 0–4, 153 gives 5, 161 gives 10 and 173 gives 19.
            Sprite.drawImage(g, Assets.tilesFrom145[tileSpriteID - 145], xP, yP - (tileSize * 0) / 100);
        } else if (tileSpriteID >= 153 && tileSpriteID <= 157) {
            Sprite.drawImage(g, Assets.tilesFrom145[tileSpriteID - 148], xP, yP - (tileSize * 0) / 100);

        } else if (tileSpriteID >= 161 && tileSpriteID <= 165) {
            Sprite.drawImage(g, Assets.tilesFrom145[tileSpriteID - 151], xP, yP - (tileSize * 0) / 100);
        } else if (tileSpriteID >= 169 && tileSpriteID <= 173) {
            Sprite.drawImage(g, Assets.tilesFrom145[tileSpriteID - 154], xP, yP - (tileSize * 0) / 100);

        } else if (tileSpriteID >= 177 && tileSpriteID <= 181) {
            // Same five-per-row packing as the 145 group, with indices 0–19 across 177–205.
            Sprite.drawImage(g, Assets.tilesFrom177[tileSpriteID - 177], xP, yP - (tileSize * 0) / 100);
        } else if (tileSpriteID >= 185 && tileSpriteID <= 189) {
            Sprite.drawImage(g, Assets.tilesFrom177[tileSpriteID - 180], xP, yP - (tileSize * 0) / 100);

        } else if (tileSpriteID >= 193 && tileSpriteID <= 197) {
            Sprite.drawImage(g, Assets.tilesFrom177[tileSpriteID - 183], xP, yP - (tileSize * 0) / 100);
        } else if (tileSpriteID >= 201 && tileSpriteID <= 205) {
            Sprite.drawImage(g, Assets.tilesFrom177[tileSpriteID - 186], xP, yP - (tileSize * 0) / 100);

        }

        else if (tileSpriteID >= 209 && tileSpriteID <= 216) {
            // All ids 209–256 use the same offset, so the index is simply id - 209, from 0 to 47.
            // Because each branch subtracts 209, the split into several ranges does not change the
            // result.
            Sprite.drawImage(g, Assets.tilesFrom209[tileSpriteID - 209], xP, yP - (tileSize * 0) / 100);
        } else if (tileSpriteID >= 217 && tileSpriteID <= 224) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileSpriteID - 209], xP, yP - (tileSize * 0) / 100);

        } else if (tileSpriteID >= 225 && tileSpriteID <= 232) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileSpriteID - 209], xP, yP - (tileSize * 0) / 100);
        } else if (tileSpriteID >= 233 && tileSpriteID <= 240) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileSpriteID - 209], xP, yP - (tileSize * 0) / 100);

        } else if (tileSpriteID >= 241 && tileSpriteID <= 249) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileSpriteID - 209], xP, yP - (tileSize * 0) / 100);
        } else if (tileSpriteID >= 249 && tileSpriteID <= 256) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileSpriteID - 209], xP, yP - (tileSize * 0) / 100);

        }else if (tileSpriteID >= 198 && tileSpriteID <= 200) {
            // Tested after the 209 ranges, which cannot match these lower ids, so the order of
            // these checks does not matter.
            Sprite.drawImage(g, Assets.tilesFrom198[tileSpriteID - 198], xP, yP - (tileSize * 0) / 100);

        }
       else if (tileSpriteID >= 281 && tileSpriteID <= 285) {
            // Five-per-row packing again: 281–285 give 0–4, 289 gives 5 and 309 - 290 = 19.
            Sprite.drawImage(g, Assets.tilesFrom281[tileSpriteID-281] , xP, yP-(tileSize*0)/100);
        }else if (tileSpriteID >= 289 && tileSpriteID <=293 ) {
            Sprite.drawImage(g, Assets.tilesFrom281[tileSpriteID-284] , xP, yP-(tileSize*0)/100);

        }else if (tileSpriteID >= 297 && tileSpriteID <=301 ) {
            Sprite.drawImage(g, Assets.tilesFrom281[tileSpriteID-287] , xP, yP-(tileSize*0)/100);

        } else if (tileSpriteID >= 305 && tileSpriteID <=309 ) {
            Sprite.drawImage(g, Assets.tilesFrom281[tileSpriteID-290] , xP, yP-(tileSize*0)/100);

        }
       else if (tileSpriteID >= 313 && tileSpriteID <=317 ) {
            // Same layout for 313–341, with indices 0–19.
            Sprite.drawImage(g, Assets.tilesFrom313[tileSpriteID-313] , xP, yP-(tileSize*0)/100);

        }
        else if (tileSpriteID >= 321 && tileSpriteID <=325 ) {
            Sprite.drawImage(g, Assets.tilesFrom313[tileSpriteID-316] , xP, yP-(tileSize*0)/100);

        }
        else if (tileSpriteID >= 329 && tileSpriteID <=333 ) {
            Sprite.drawImage(g, Assets.tilesFrom313[tileSpriteID-319] , xP, yP-(tileSize*0)/100);

        }
        else if (tileSpriteID >= 337 && tileSpriteID <=341 ) {
            Sprite.drawImage(g, Assets.tilesFrom313[tileSpriteID-322] , xP, yP-(tileSize*0)/100);

        }


        else if (tileSpriteID >= 345 && tileSpriteID<=349) {
            // Same layout for 345–373, with indices 0–19.
            Sprite.drawImage(g, Assets.tilesFrom345[tileSpriteID-345] , xP, yP-(tileSize*0)/100);
        }
        else if (tileSpriteID >=353 && tileSpriteID <=357) {
            Sprite.drawImage(g, Assets.tilesFrom345[tileSpriteID-348] , xP, yP-(tileSize*0)/100);
        }
        else if (tileSpriteID >= 361 && tileSpriteID <=365) {
            Sprite.drawImage(g, Assets.tilesFrom345[tileSpriteID-351] , xP, yP-(tileSize*0)/100);

        }
        else if (tileSpriteID >= 369 && tileSpriteID <=373) {
            Sprite.drawImage(g, Assets.tilesFrom345[tileSpriteID-354] , xP, yP-(tileSize*0)/100);

        }


        else if (tileSpriteID >= 294 && tileSpriteID<=296) {
            // Three per row, with the offset growing by five: 294–296 give 0–2, 302 gives 3, 310
            // gives 6 and 320 - 309 = 11.
            Sprite.drawImage(g, Assets.tilesFrom294[tileSpriteID-294] , xP, yP-(tileSize*0)/100);
        }
        else if (tileSpriteID >=302 && tileSpriteID <=304) {
            Sprite.drawImage(g, Assets.tilesFrom294[tileSpriteID-299] , xP, yP-(tileSize*0)/100);
        }
        else if (tileSpriteID >=310 && tileSpriteID <=312) {
            Sprite.drawImage(g, Assets.tilesFrom294[ tileSpriteID - 304], xP, yP-(tileSize*0)/100);
        }

        else if (tileSpriteID >=318 && tileSpriteID <=320) {

            Sprite.drawImage(g, Assets.tilesFrom294[tileSpriteID-309] , xP, yP-(tileSize*0)/100);
        }

        else if (tileSpriteID >= 385 && tileSpriteID<=387) {
            // Three per row as well: 385 gives 0, 393 gives 3, 401 gives 6 and 411 - 400 = 11.
            Sprite.drawImage(g, Assets.tilesFrom385[tileSpriteID-385] , xP, yP-(tileSize*0)/100);
        }
        else if (tileSpriteID >=393 && tileSpriteID <=395) {
            Sprite.drawImage(g, Assets.tilesFrom385[tileSpriteID-390] , xP, yP-(tileSize*0)/100);
        }
        else if (tileSpriteID >= 401 && tileSpriteID <=403) {
            Sprite.drawImage(g, Assets.tilesFrom385[tileSpriteID-395] , xP, yP-(tileSize*0)/100);

        }
        else if (tileSpriteID >= 409 && tileSpriteID <=411) {
            Sprite.drawImage(g, Assets.tilesFrom385[tileSpriteID-400] , xP, yP-(tileSize*0)/100);

        }

        else if (tileSpriteID >= 388 && tileSpriteID<=390) {
            // This group sits in the three ids just right of the 385 group in each row: 388 gives
            // 0, 396 gives 3, 404 gives 6 and 414 - 403 = 11.
            Sprite.drawImage(g, Assets.tilesFrom388[tileSpriteID-388] , xP, yP-(tileSize*0)/100);
        }
        else if (tileSpriteID >=396 && tileSpriteID <=398) {
            Sprite.drawImage(g, Assets.tilesFrom388[tileSpriteID-393] , xP, yP-(tileSize*0)/100);
        }
        else if (tileSpriteID >= 404 && tileSpriteID <=406) {
            Sprite.drawImage(g, Assets.tilesFrom388[tileSpriteID-398] , xP, yP-(tileSize*0)/100);

        }
        else if (tileSpriteID >= 412 && tileSpriteID <=414) {
            Sprite.drawImage(g, Assets.tilesFrom388[tileSpriteID-403] , xP, yP-(tileSize*0)/100);

        }
        else if (tileSpriteID >= 286 && tileSpriteID <=288) {
            // Single-row groups index from their first id, so 286–288, 377–379 and 380–382 each
            // give 0–2.
            Sprite.drawImage(g, Assets.tilesFrom286[tileSpriteID-286] , xP, yP-(tileSize*0)/100);
        }

        else if (tileSpriteID>= 377 && tileSpriteID<=379) {
            Sprite.drawImage(g, Assets.tilesFrom377[tileSpriteID-377] , xP, yP-(tileSize*0)/100);
        }else if (tileSpriteID >= 380 && tileSpriteID<=382) {
            Sprite.drawImage(g, Assets.tilesFrom380[tileSpriteID-380] , xP, yP-(tileSize*0)/100);
        }else if (tileSpriteID >= 326 && tileSpriteID <= 327) {
            // Only two ids, 326 and 327, giving indices 0 and 1.
            Sprite.drawImage(g, Assets.tilesFrom326[tileSpriteID - 326], xP, yP - (tileSize * 0) / 100);
        }

    }

    /**
     * Draws the image for the id stored at rowInt, colInt of the layer, at pixel position xP, yP.
     * The id ranges and offsets match drawSpriteTile, with three more groups: 206–208, 257–267 and
     * 273–280. The caller must pass in-map indices; drawTileRegion guarantees this, including for
     * the colInt - 1 neighbour call.
     */
    private void drawTile(PolygonSpriteBatch g, int xP, int yP,int colInt,int rowInt, int layer) {
        // Packing of 81–111 as in drawSpriteTile, seven used ids per row of eight. For example,
        // 105 - 84 = 21.
        if (tileData[layer][rowInt][colInt] >= 81 && tileData[layer][rowInt][colInt]<=87) {
            Sprite.drawImage(g, Assets.tilesFrom81[tileData[layer][rowInt][colInt]-81] , xP, yP-(tileSize*0)/100);
        }
        else if (tileData[layer][rowInt][colInt]>=89 && tileData[layer][rowInt][colInt]<=95) {
            Sprite.drawImage(g, Assets.tilesFrom81[tileData[layer][rowInt][colInt]-82] , xP, yP-(tileSize*0)/100);
        }
        else if (tileData[layer][rowInt][colInt]>=97 && tileData[layer][rowInt][colInt]<=103) {
            Sprite.drawImage(g, Assets.tilesFrom81[tileData[layer][rowInt][colInt]-83] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=105 && tileData[layer][rowInt][colInt]<=111) {
            Sprite.drawImage(g, Assets.tilesFrom81[tileData[layer][rowInt][colInt]-84] , xP, yP-(tileSize*0)/100);
        }

        else if (tileData[layer][rowInt][colInt]>=113 && tileData[layer][rowInt][colInt]<=119) {
            Sprite.drawImage(g, Assets.tilesFrom113[tileData[layer][rowInt][colInt]-113] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=121 && tileData[layer][rowInt][colInt]<=127) {
            Sprite.drawImage(g, Assets.tilesFrom113[tileData[layer][rowInt][colInt]-114] , xP, yP-(tileSize*0)/100);

        }
        else if (tileData[layer][rowInt][colInt]>=129 && tileData[layer][rowInt][colInt]<=135) {
            Sprite.drawImage(g, Assets.tilesFrom113[tileData[layer][rowInt][colInt]-115] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=137 && tileData[layer][rowInt][colInt]<=143) {
            Sprite.drawImage(g, Assets.tilesFrom113[tileData[layer][rowInt][colInt]-116] , xP, yP-(tileSize*0)/100);

        }

        else if (tileData[layer][rowInt][colInt]>=145 && tileData[layer][rowInt][colInt]<=149) {
            // Five used ids per row. 157 - 148 = 9 is the last index of the second row.
            Sprite.drawImage(g, Assets.tilesFrom145[tileData[layer][rowInt][colInt]-145] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=153 && tileData[layer][rowInt][colInt]<=157) {
            Sprite.drawImage(g, Assets.tilesFrom145[tileData[layer][rowInt][colInt]-148] , xP, yP-(tileSize*0)/100);

        }else if (tileData[layer][rowInt][colInt]>=161 && tileData[layer][rowInt][colInt]<=165) {
            Sprite.drawImage(g, Assets.tilesFrom145[tileData[layer][rowInt][colInt]-151] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=169 && tileData[layer][rowInt][colInt]<=173) {
            Sprite.drawImage(g, Assets.tilesFrom145[tileData[layer][rowInt][colInt]-154] , xP, yP-(tileSize*0)/100);

        }else if (tileData[layer][rowInt][colInt]>=177 && tileData[layer][rowInt][colInt]<=181) {
            Sprite.drawImage(g, Assets.tilesFrom177[tileData[layer][rowInt][colInt]-177] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=185 && tileData[layer][rowInt][colInt]<=189) {
            Sprite.drawImage(g, Assets.tilesFrom177[tileData[layer][rowInt][colInt]-180] , xP, yP-(tileSize*0)/100);

        }else if (tileData[layer][rowInt][colInt]>=193 && tileData[layer][rowInt][colInt]<=197) {
            Sprite.drawImage(g, Assets.tilesFrom177[tileData[layer][rowInt][colInt]-183] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=201 && tileData[layer][rowInt][colInt]<=205) {
            Sprite.drawImage(g, Assets.tilesFrom177[tileData[layer][rowInt][colInt]-186] , xP, yP-(tileSize*0)/100);

        }

        else if (tileData[layer][rowInt][colInt]>=209 && tileData[layer][rowInt][colInt]<=216) {
            // Flat mapping of 209–256 onto indices 0–47, as in drawSpriteTile.
            Sprite.drawImage(g, Assets.tilesFrom209[tileData[layer][rowInt][colInt]-209] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=217 && tileData[layer][rowInt][colInt]<=224) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileData[layer][rowInt][colInt]-209] , xP, yP-(tileSize*0)/100);

        }else if (tileData[layer][rowInt][colInt]>=225 && tileData[layer][rowInt][colInt]<=232) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileData[layer][rowInt][colInt]-209] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=233 && tileData[layer][rowInt][colInt]<=240) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileData[layer][rowInt][colInt]-209] , xP, yP-(tileSize*0)/100);

        }else if (tileData[layer][rowInt][colInt]>=241 && tileData[layer][rowInt][colInt]<=249) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileData[layer][rowInt][colInt]-209] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>=249 && tileData[layer][rowInt][colInt]<=256) {
            Sprite.drawImage(g, Assets.tilesFrom209[tileData[layer][rowInt][colInt]-209] , xP, yP-(tileSize*0)/100);

        }else if (tileData[layer][rowInt][colInt]>=257 && tileData[layer][rowInt][colInt]<=267) {
            // Eleven platform-range ids, 257–267, map to indices 0–10. They are the only images
            // drawn lower than the cell top, by 13% of tileSize: 48 * 13 / 100 = 6 pixels in
            // integer arithmetic.
            Sprite.drawImage(g, Assets.tilesFrom257[tileData[layer][rowInt][colInt]-257] , xP, yP+(tileSize*13)/100);
        }else if (tileData[layer][rowInt][colInt]>=273 && tileData[layer][rowInt][colInt]<=280) {
            // Ids 273–280 map to indices 0–7 with no vertical offset, since tileSize * 0 is 0.
            Sprite.drawImage(g, Assets.tilesFrom273[tileData[layer][rowInt][colInt]-273] , xP, yP+(tileSize*0)/100);
        }
        else if (tileData[layer][rowInt][colInt]>= 198 && tileData[layer][rowInt][colInt]<=200) {
            Sprite.drawImage(g, Assets.tilesFrom198[tileData[layer][rowInt][colInt]-198] , xP, yP-(tileSize*0)/100);
        }
        else if (tileData[layer][rowInt][colInt]>= 206 && tileData[layer][rowInt][colInt]<=208) {
            // Second row of the 198 group. 206–208 continue the same array at indices 3–5, for
            // example 207 - 203 = 4.
            Sprite.drawImage(g, Assets.tilesFrom198[tileData[layer][rowInt][colInt]-203] , xP, yP-(tileSize*0)/100);
        }

        else if (tileData[layer][rowInt][colInt]>= 281 && tileData[layer][rowInt][colInt]<=285) {
            // Five-per-row packing for 281–309, with indices 0–19 as in drawSpriteTile.
            Sprite.drawImage(g, Assets.tilesFrom281[tileData[layer][rowInt][colInt]-281] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 289 && tileData[layer][rowInt][colInt]<=293) {
            Sprite.drawImage(g, Assets.tilesFrom281[tileData[layer][rowInt][colInt]-284] , xP, yP-(tileSize*0)/100);

        }else if (tileData[layer][rowInt][colInt]>= 297 && tileData[layer][rowInt][colInt]<=301) {
            Sprite.drawImage(g, Assets.tilesFrom281[tileData[layer][rowInt][colInt]-287] , xP, yP-(tileSize*0)/100);
        }
        else if (tileData[layer][rowInt][colInt]>= 305 && tileData[layer][rowInt][colInt]<=309) {
            Sprite.drawImage(g, Assets.tilesFrom281[tileData[layer][rowInt][colInt]-290] , xP, yP-(tileSize*0)/100);
        }
        else if (tileData[layer][rowInt][colInt]>= 313 && tileData[layer][rowInt][colInt]<=317) {
            Sprite.drawImage(g, Assets.tilesFrom313[tileData[layer][rowInt][colInt]-313] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 321 && tileData[layer][rowInt][colInt]<=325) {
            Sprite.drawImage(g, Assets.tilesFrom313[tileData[layer][rowInt][colInt]-316] , xP, yP-(tileSize*0)/100);

        }else if (tileData[layer][rowInt][colInt]>= 329 && tileData[layer][rowInt][colInt]<=333) {
            Sprite.drawImage(g, Assets.tilesFrom313[tileData[layer][rowInt][colInt]-319] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 337 && tileData[layer][rowInt][colInt]<=341) {
            Sprite.drawImage(g, Assets.tilesFrom313[tileData[layer][rowInt][colInt]-322] , xP, yP-(tileSize*0)/100);
        }

        else if (tileData[layer][rowInt][colInt]>= 345 && tileData[layer][rowInt][colInt]<=349) {
            Sprite.drawImage(g, Assets.tilesFrom345[tileData[layer][rowInt][colInt]-345] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 353 && tileData[layer][rowInt][colInt]<=357) {
            Sprite.drawImage(g, Assets.tilesFrom345[tileData[layer][rowInt][colInt]-348] , xP, yP-(tileSize*0)/100);

        }else if (tileData[layer][rowInt][colInt]>= 361 && tileData[layer][rowInt][colInt]<=365) {
            Sprite.drawImage(g, Assets.tilesFrom345[tileData[layer][rowInt][colInt]-351] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 369 && tileData[layer][rowInt][colInt]<=373) {
            Sprite.drawImage(g, Assets.tilesFrom345[tileData[layer][rowInt][colInt]-354] , xP, yP-(tileSize*0)/100);
        }


        else if (tileData[layer][rowInt][colInt]>= 294 && tileData[layer][rowInt][colInt]<=296) {
            // Three-per-row packing for 294–320, with indices 0–11.
            Sprite.drawImage(g, Assets.tilesFrom294[tileData[layer][rowInt][colInt]-294] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 302 && tileData[layer][rowInt][colInt]<=304) {
            Sprite.drawImage(g, Assets.tilesFrom294[tileData[layer][rowInt][colInt]-299] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 310 && tileData[layer][rowInt][colInt]<=312) {
            Sprite.drawImage(g, Assets.tilesFrom294[tileData[layer][rowInt][colInt]-304] , xP, yP-(tileSize*0)/100);
        }
        else if (tileData[layer][rowInt][colInt]>= 318 && tileData[layer][rowInt][colInt]<=320) {
            Sprite.drawImage(g, Assets.tilesFrom294[tileData[layer][rowInt][colInt]-309] , xP, yP-(tileSize*0)/100);
        }

        else if (tileData[layer][rowInt][colInt]>= 385 && tileData[layer][rowInt][colInt]<=387) {
            // Ids 385–411 give indices 0–11, three per row.
            Sprite.drawImage(g, Assets.tilesFrom385[tileData[layer][rowInt][colInt]-385] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 393 && tileData[layer][rowInt][colInt]<=395) {
            Sprite.drawImage(g, Assets.tilesFrom385[tileData[layer][rowInt][colInt]-390] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 401 && tileData[layer][rowInt][colInt]<=403) {
            Sprite.drawImage(g, Assets.tilesFrom385[tileData[layer][rowInt][colInt]-395] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 409 && tileData[layer][rowInt][colInt]<=411) {
            Sprite.drawImage(g, Assets.tilesFrom385[tileData[layer][rowInt][colInt]-400] , xP, yP-(tileSize*0)/100);
        }

        else if (tileData[layer][rowInt][colInt]>= 388 && tileData[layer][rowInt][colInt]<=390) {
            // Ids 388–414 give indices 0–11, three per row.
            Sprite.drawImage(g, Assets.tilesFrom388[tileData[layer][rowInt][colInt]-388] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 396 && tileData[layer][rowInt][colInt]<=398) {
            Sprite.drawImage(g, Assets.tilesFrom388[tileData[layer][rowInt][colInt]-393] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 404 && tileData[layer][rowInt][colInt]<=406) {
            Sprite.drawImage(g, Assets.tilesFrom388[tileData[layer][rowInt][colInt]-398] , xP, yP-(tileSize*0)/100);
        }else if (tileData[layer][rowInt][colInt]>= 412 && tileData[layer][rowInt][colInt]<=414) {
            Sprite.drawImage(g, Assets.tilesFrom388[tileData[layer][rowInt][colInt]-403] , xP, yP-(tileSize*0)/100);
        }


        else if (tileData[layer][rowInt][colInt]>= 286 && tileData[layer][rowInt][colInt]<=288) {
            Sprite.drawImage(g, Assets.tilesFrom286[tileData[layer][rowInt][colInt]-286] , xP, yP-(tileSize*0)/100);
        }

        else if (tileData[layer][rowInt][colInt]>= 377 && tileData[layer][rowInt][colInt]<=379) {
            Sprite.drawImage(g, Assets.tilesFrom377[tileData[layer][rowInt][colInt]-377] , xP, yP-(tileSize*0)/100);
        }
        else if (tileData[layer][rowInt][colInt]>= 380 && tileData[layer][rowInt][colInt]<=382) {
            Sprite.drawImage(g, Assets.tilesFrom380[tileData[layer][rowInt][colInt]-380] , xP, yP-(tileSize*0)/100);
        }
        else if (tileData[layer][rowInt][colInt]>= 326 && tileData[layer][rowInt][colInt]<=327) {
            // Last group checked. Ids that match none of the ranges above fall through and draw
            // nothing.
            Sprite.drawImage(g, Assets.tilesFrom326[tileData[layer][rowInt][colInt]-326] , xP, yP-(tileSize*0)/100);
        }


    }

}
