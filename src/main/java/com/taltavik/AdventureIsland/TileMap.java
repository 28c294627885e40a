/*
 * Holds a layered grid of tile ids and answers point lookups for hazard, platform and slope tiles,
 * plus the camera scroll state. Map size, tile size and the collision-flag grid are static, so
 * every map instance shares them. tileSize must be set before loading, since every pixel size and
 * lookup uses it. Either loader fills tileData: the binary loader relies on a preset width and
 * height, while the text parser reads them from the file. Hit queries shift screen points by the
 * scroll, check bounds, read the active layer and test the tile id against id lists that must
 * already be assigned. They return tile positions in screen space.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.AssetLoader;
import com.taltavik.platform.Log;

import java.io.IOException;

public class TileMap{

	/**
	 * Static, so every map shares the frame time that update stores here.
	 */
	public static float deltaTime= 0;
	/**
	 * Indexed [layer][row][col], the same shape as tileData; static, so unload clears it for every
	 * map.
	 */
	public static boolean[][][] collisionFlags;
	/**
	 * Map size in tiles and tile edge in pixels; hit queries use these for bounds and for cell
	 * indexing.
	 */
	public static int widthTiles=0;
	public static int heightTiles=0;
	public static int tileSize=0;
	/**
	 * Pixel size is tile count times tileSize, set by both loaders.
	 */
	public static int pixelHeight;
	public static int pixelWidth;
	public int [] tileIdsA;
	public int []tileIdsB;
	public int[] tileIdsC;
	public int[] tileIdsD;
	/**
	 * Zeroes the shared sizes and drops the flag grid, so a new map does not inherit the previous
	 * map's dimensions.
	 */
	public static void resetStaticState() {
		deltaTime= 0;
		collisionFlags = null;
		widthTiles=0;
		heightTiles=0;
		pixelHeight=0;
		pixelWidth=0;
		tileSize=0;
	}
	public int regionHeight;
	public int regionLeft;
	public int regionWidth;
	public int regionTop;
	/**
	 * Camera offset in pixels; hit queries add it to screen points and subtract it from the tile
	 * positions they return.
	 */
	public float scrollX;
	public float scrollY;
	public int scrollLimitX;
	public int scrollLimitY;
	public int []   solidTileIds;
	/**
	 * Id lists that the hit queries test against; they must be assigned before any query that
	 * reads them.
	 */
	public int []   hazardTileIds;
	public int []   platformTileIds;
	public int [] slopeTileIds;
	public int []   spikeTileIds;
	public int [] waterTileIds;
	public int[] ladderTileIds;
    public int[] iceTileIds;
	
	//Actual loaded data
	short [][][] tileData;
	
	public int frameCounter;
	public int mode = 0;

	public int activeLayer =1;	//Which layer do the collision checks deal with
	public int defaultLayer =2;

	int loadRow, loadCol;

	private float  cameraLagX= 0, cameraLagY=0;
	
	public float verticalVelocity=0;
	
	public TileMap(){
												
	}
	
	/**
	 * Width and height must already be set, because they are passed to the loader. On IOException
	 * it returns false and keeps the previous tile data.
	 */
	public boolean loadBinaryTileMap(String fileName){
		
		
		System.out.println("Loading tileMap: "+ fileName);
						
		try {				
			tileData = AssetLoader.loadTileMap(fileName, widthTiles, heightTiles);
			// Binary maps collide against layer 0, while the text parser uses layer 1.
			activeLayer = 0;
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		}	
		
		for(int r = 0; r < heightTiles;r++){
			for(int c = 0; c < widthTiles;c++){
				
			}
		}
		

		scrollX = 0;
		scrollY = 0;				
		scrollLimitX = widthTiles *  tileSize;
		scrollLimitY = heightTiles *  tileSize;
		pixelHeight = heightTiles * tileSize;
		pixelWidth = widthTiles * tileSize;				
		
		return true;
	}

	/**
	 * Reads "width=" and "height=", then one "data=" block for each "[layer]" marker; each block
	 * holds comma-separated tile ids in row order.
	 */
	public void parseTextTileMap(String fileName){						
		frameCounter =0;
		String tileMapDataString = null;
		try {
			tileMapDataString = AssetLoader.readText(fileName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		mode = 0;
		activeLayer = 1;
		defaultLayer = 2;
		
		int position=0, nextPosition =0;
				  
		//Get width and height		
		position = tileMapDataString.indexOf("width=") + 6;
		// The value ends one character before the newline, so the character just ahead of the
		// newline is left out of the number.
		nextPosition  = tileMapDataString.indexOf("\n",position) - 1;
		widthTiles = Integer.parseInt(tileMapDataString.substring(position, nextPosition));
		
		
		position = tileMapDataString.indexOf("height=") + 7;
		nextPosition  = tileMapDataString.indexOf("\n",position) - 1;
		heightTiles = Integer.parseInt(tileMapDataString.substring(position, nextPosition));
		pixelHeight = heightTiles * tileSize;
		pixelWidth = widthTiles * tileSize;
		 
		int numLayers =0;
		position = -1;
		boolean finished = false;
		
		// Counts "[layer]" markers; starting position at -1 makes the first search begin at index
		// 0.
		while(!finished){
			position = tileMapDataString.indexOf("[layer]",position+1);
			if(position == -1){
				finished = true;
			}else{
				numLayers++;
			}
		}
		
		initLayers(numLayers);		
		
		// Both arrays are sized from the parsed header and replace any earlier map's arrays.
		tileData = new short[numLayers][heightTiles][widthTiles];	
		collisionFlags = new boolean[numLayers][heightTiles][widthTiles];
		
		position = 0;
		int positionOrigin = position;
		for(int layer = 0; layer < numLayers; layer++){			
			positionOrigin = position;
			// Each search starts where the previous layer ended, so "data=" blocks are read in
			// order.
			position = tileMapDataString.indexOf("data=",positionOrigin)+5 +2;//Skip the 2 blank characters that appear
			
			for(int row =0; row<heightTiles;row++){				
				for(int col =0;col<widthTiles;col++){				
					nextPosition  = tileMapDataString.indexOf(",",position);
					
					// A missing comma, or one more than nine characters away, marks the last value
					// on a line; that value then ends just before the newline.
					if(nextPosition== -1 || (nextPosition - position > 9)){
						nextPosition  = tileMapDataString.indexOf("\n",position) - 1;
					}
					
					short levelDataVal=  Short.parseShort(tileMapDataString.substring(position, nextPosition).trim());
					tileData[layer][row][col] =  levelDataVal;
					// Steps past the separator to the start of the next value.
					position = nextPosition+1;
					collisionFlags[layer][row][col] = false;
				}								
			}
		}
		scrollX = 0;
		scrollY = 0;
		scrollLimitX = widthTiles *  tileSize;
		scrollLimitY = heightTiles *  tileSize;		
	}	

	private void initLayers(int numLayers) {
	}

	/**
	 * Horizontal scroll moves by deltaTime itself each frame, vertical scroll by verticalVelocity.
	 * The bottom clamp sets velocity to the move actually made: prevY 90, velocity 20, map 400
	 * high and screen 300 give scrollY 100 and velocity 10.
	 */
	public void update(float deltaTime){
		this.deltaTime = deltaTime;
		scrollX += deltaTime;
		float prevY  = scrollY;
		scrollY += verticalVelocity;
		if(scrollY < 0){
			verticalVelocity = 0;
			scrollY = 0;
		}
		if(scrollY + GameManager.screenHeight > heightTiles * tileSize){
			scrollY = heightTiles * tileSize - GameManager.screenHeight;
			verticalVelocity = scrollY - prevY;
		}
		
		// The current map scrolls only when no horizontal clamp was applied this frame.
		if(scrollX + GameManager.screenWidth > widthTiles * tileSize){
			scrollX = widthTiles * tileSize - GameManager.screenWidth;
		}
		else if(scrollX < 0)
			scrollX = 0;
		else{
			GameplayScreen.currentMap.scroll( deltaTime, verticalVelocity);
		}
	}

	public void draw(PolygonSpriteBatch g)
	{

	}
	
	/**
	 * Scans the tiles covering the rectangle in the active layer, row by row, and returns the
	 * first match's offset from (x,y), or null if none matches. Example: tileSize 32, x 40 and
	 * width 64 give startCol 1, xstep -8 and endCol 88, so columns 1, 2 and 3 are tested at
	 * offsets -8, 24 and 56.
	 */
	public Vector22 findTilePosition(int x, int y, int width, int height, int tileToFind) {
		
		int layerIndex = activeLayer;
		Log.print("layer Index  " + layerIndex);		
		
		int startCol 	= x / tileSize;
		int xstep 		= (x % tileSize) * -1;
		int endCol		= xstep + width + (    (xstep == 0 ? 0 : tileSize)    );
		
		int row 	= y / tileSize;
		int ystep 	= (y % tileSize) * -1;
		int endRow 	= ystep + height + (    (ystep == 0 ? 0 : tileSize)    );
		
		Vector22 position = null;
		
		for(int ye = ystep, r=row; ye < endRow; ye+=tileSize, r++){
			for(int xe = xstep, c=startCol; xe < endCol; xe+=tileSize, c++){
				if(tileData[layerIndex][r][c] == tileToFind){
					position = new Vector22(xe, ye);
					return position;
				}

			}
		}	
			
		return null;
	}

	/**
	 * Also resets scroll, scroll limits and frameCounter, not just the flags.
	 */
	public void clearLayerFlags(int layerIndex){
		for(int r = 0; r < heightTiles;r++){
			for(int c = 0; c < widthTiles;c++){
				collisionFlags [layerIndex][r][c] = false;
			}
		}		

		scrollX = 0;
		scrollY = 0;
		scrollLimitX = widthTiles * tileSize;
		scrollLimitY = heightTiles * tileSize;				
		frameCounter =0;	
	}
		
	//------------------------------------------------------------------------------------------------	
	
	
	public void unload(){		
		collisionFlags = null;
		tileData = null;		
	}
	
	/**
	 * Points are tested in array order and the first hit wins; an empty array returns null.
	 */
	public TileHit getFirstTileHit(Vector22 [] points, boolean pointsInWorldSpace) {
		TileHit result = null ;
		
		for(int i = 0; i < points.length; i++){
			result = getTileHitAt((int)points[i].x, (int) points[i].y, pointsInWorldSpace);
			if(result != null)
				break;
		}		
		
		return result;
	}
	
	public TileHit getTileHitAtFloat(float x, float y, boolean pointsInWorldSpace){
		return getTileHitAt((int) x, (int) y, pointsInWorldSpace);
	}
	
	/**
	 * Looks for a hazard or platform tile at a point. Screen points are shifted by the scroll
	 * truncated to int, and points outside the map return null.
	 */
	public TileHit getTileHitAt(int x,int y, boolean pointInWorldSpace) {
		TileHit result = null;
		int layerIndex = activeLayer;
		
		if(!pointInWorldSpace){
			x+=(int)scrollX;
			y+=(int)scrollY;			
		}
		if(y < 0 || y >= tileSize * heightTiles)
			return null;
		
		if(x < 0 || x >= tileSize* widthTiles)
			return null;
		
		if(tileData[layerIndex][y/tileSize][x/tileSize]>0
				&& 
				(isHazardTile(tileData[layerIndex][y/tileSize][x/tileSize])  ||  isPlatformTile(tileData[layerIndex][y/tileSize][x/tileSize]))){
		
			if(result==null){
				result = new TileHit();
			}
			result.tileId = tileData[layerIndex][y/tileSize][x/tileSize];
			// The tile's top-left in screen space: world x 70, tileSize 32 and scrollX 10.5 give
			// 64 - 10.5 = 53.5.
			result.position.x = (x/tileSize)*tileSize - scrollX;
			result.position.y = (y/tileSize)*tileSize - scrollY;
		}
		
		return result;
	}
	
	/**
	 * Same test as getTileHitAt, but the point comes as a vector.
	 */
	public TileHit getHazardOrPlatformHit(Vector22 p, boolean worldOffset) {
		TileHit result = null;		
		int x = (int)p.x;
		int y = (int)p.y;
		
		int layerIndex = activeLayer;
		
		 
		if(!worldOffset){
			x+=(int)scrollX;
			y+=(int)scrollY;			
		}
		
		if(y < 0 || y >= tileSize * heightTiles)
			return null;
		
		if(x < 0 || x >= tileSize* widthTiles)
			return null;
		
		if(tileData[layerIndex][y/tileSize][x/tileSize]>0
				&& 
				(isHazardTile(tileData[layerIndex][y/tileSize][x/tileSize])  ||  isPlatformTile(tileData[layerIndex][y/tileSize][x/tileSize]))){
		
			if(result==null){
				result = new TileHit();
			}
			result.tileId = tileData[layerIndex][y/tileSize][x/tileSize];
			result.position.x = (x/tileSize)*tileSize - scrollX;
			result.position.y = (y/tileSize)*tileSize - scrollY;
		}
		
		return result;
	}
	
	public TileHit getPlatformHit(Vector22 p, boolean worldOffset) {
		TileHit result = null;		
		int x = (int)p.x;
		int y = (int)p.y;
		
		int layerIndex = activeLayer;
		
		 
		if(!worldOffset){
			x+=(int)scrollX;
			y+=(int)scrollY;			
		}
		
		if(y < 0 || y >= tileSize * heightTiles)
			return null;
		
		if(x < 0 || x >= tileSize* widthTiles)
			return null;
		
		// Only platform tiles count here; hazards are ignored.
		if(tileData[layerIndex][y/tileSize][x/tileSize]>0
				&& 
				 (isPlatformTile(tileData[layerIndex][y/tileSize][x/tileSize])) ){
		
			if(result==null){
				result = new TileHit();
			}
			result.tileId = tileData[layerIndex][y/tileSize][x/tileSize];
			result.position.x = (x/tileSize)*tileSize - scrollX;
			result.position.y = (y/tileSize)*tileSize - scrollY;
		}
		
		return result;
	}
	
	

	
	public TileHit getPlatformOrSlopeHit(Vector22 p, boolean worldOffset) {
		TileHit result = null;		
		int x = (int)p.x;
		int y = (int)p.y;
		
		int layerIndex = activeLayer;
		
		 
		if(!worldOffset){
			x+=(int)scrollX;
			y+=(int)scrollY;			
		} 
		
		if(y < 0 || y >= tileSize * heightTiles)
			return null;
		
		if(x < 0 || x >= tileSize* widthTiles)
			return null;
		
		// Platform or slope tiles count, so slopes can be stood on.
		if(tileData[layerIndex][y/tileSize][x/tileSize]>0
				&& 
				 (isPlatformTile(tileData[layerIndex][y/tileSize][x/tileSize]) || 
					 isSlopeTile(tileData[layerIndex][y/tileSize][x/tileSize]))){
		
			if(result==null){
				result = new TileHit();
			}
			result.tileId = tileData[layerIndex][y/tileSize][x/tileSize];
			result.position.x = (x/tileSize)*tileSize - scrollX;
			result.position.y = (y/tileSize)*tileSize - scrollY;
		}
		
		return result;
	}
	
	/**
	 * Same as getPlatformOrSlopeHit, but takes separate float coordinates and truncates them to
	 * int.
	 */
	public TileHit getPlatformOrSlopeHitAtPoint(float x_, float y_, boolean worldOffSet){
		TileHit result = null;	
		int layerIndex = activeLayer;
		
		int x = (int)x_;
		int y = (int)y_;
		
		if(!worldOffSet){
			x+=(int)scrollX;
			y+=(int)scrollY;			
		}
		
		if(y < 0 || y >= tileSize * heightTiles)
			return null;
		
		if(x < 0 || x >= tileSize* widthTiles)
			return null;
		
		if(tileData[layerIndex][y/tileSize][x/tileSize]>0
				&& 
				 (isPlatformTile(tileData[layerIndex][y/tileSize][x/tileSize]) ||
					 isSlopeTile(tileData[layerIndex][y/tileSize][x/tileSize]))){
		
			if(result==null){
				result = new TileHit();
			}
			result.tileId = tileData[layerIndex][y/tileSize][x/tileSize];
			result.position.x = (x/tileSize)*tileSize - scrollX;
			result.position.y = (y/tileSize)*tileSize - scrollY;
		}
		
		return result;
	}
	
	/**
	 * Tests whether the id is in the list, using TrigMath.containsInt.
	 */
	public boolean isSolidTile(int tileIndex){
		return TrigMath.containsInt(solidTileIds, tileIndex);
	}	
	
	public boolean isHazardTile(int tileIndex){
		return TrigMath.containsInt(hazardTileIds, tileIndex);
	}

	public boolean isPlatformTile(int tileIndex){
		return TrigMath.containsInt(platformTileIds, tileIndex);
	}

	public boolean isSlopeTile(short tileIndex) {	
		return TrigMath.containsInt(slopeTileIds, tileIndex);
	}
		
}
