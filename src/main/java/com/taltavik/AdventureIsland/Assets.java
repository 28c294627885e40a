/*
 * Keeps every gameplay texture atlas, Spine skeleton and sprite in public static fields that game
 * objects read directly. loadGameplay fills these fields and unloadGameplay releases and nulls
 * them, so they hold values only between those two calls. Atlases are created on the GL thread
 * through AssetLoader, and each skeleton is parsed from the JSON file next to its atlas using that
 * atlas. Tile sprites go through a cache keyed by tile id, so the overlapping tile arrays share
 * one Sprite per image and unloading releases each one once. The store pop-up skeleton is loaded
 * separately and lazily, and unloadGameplay leaves it alone.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.platform.AssetLoader;
import com.taltavik.platform.Sprite;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Holds the gameplay and store assets the game objects read, and loads and releases them.
 */
public class Assets {

    /**
     * Assigned in loadGameplay, except sharedAtlas, which loadStoreResources sets; null before
     * loading and again after unloadGameplay.
     */
    public static TextureAtlas enemyAtlas, walkerAtlas, bossSkeletonAtlas, xmasBossSkeletonAtlas, actorAtlas, sharedAtlas;
    /**
     * Each skeleton is parsed with the atlas at the same position on the line above (enemySkeleton
     * with enemyAtlas, and so on), so the pairs are loaded together and nulled together.
     */
    public static SkeletonData enemySkeleton, walkerSkeleton, bossSkeletonJson, xmasBossSkeletonJson, actorSkeletonData, sharedSkeletonData;

    /**
     * Single images loaded in loadGameplay; platformFrames and hudIcons hold four numbered images
     * each, suffixes 0 to 3.
     */
    public static Sprite bossHealthBarFrame, bossHealthBarFill, springPadIdle, springPadPressed;
    public static Sprite[] platformFrames, hudIcons;

    // Tile images of TileMap2: tilesNNN[i] is images/gameworld/tiles/tile(NNN+i).png.
    public static Sprite[] tiles81, tiles113, tiles145, tiles177, tiles209, tiles257, tiles273, tiles281, tiles313, tiles345,
            tiles377, tiles409, tiles441, tiles473, tiles505, tiles537, tiles569, tiles601, tiles286, tiles294, tiles302,
            tiles310, tiles318, tiles326, tiles398, tiles406, tiles430, tiles438, tiles462, tiles494, tiles518, tiles550,
            tiles590;
    // The same images for TileMapRenderer.
    public static Sprite[] tilesFrom81, tilesFrom113, tilesFrom145, tilesFrom177, tilesFrom198, tilesFrom209, tilesFrom257,
            tilesFrom273, tilesFrom281, tilesFrom286, tilesFrom294, tilesFrom313, tilesFrom326, tilesFrom345, tilesFrom377,
            tilesFrom380, tilesFrom385, tilesFrom388;

    // Each tile image once, by tile id; both map classes share them.
    private static final HashMap<Integer, Sprite> tileImages = new HashMap<>();

    /** Loads a texture atlas on the GL thread. */
    public static TextureAtlas loadAtlas(final String path) {
        // The atlas is built inside a Callable handed to AssetLoader.onGLThread, and whatever that
        // call returns is this method's result; path is resolved as an internal file.
        return AssetLoader.onGLThread(new Callable<TextureAtlas>() {
            public TextureAtlas call() {
                return new TextureAtlas(Gdx.files.internal(path));
            }
        });
    }

    /** Path of a player skin's skeleton, without the .atlas/.json extension. */
    public static String getSkinPath(Player.Skin skin) {
        // The enum constant's name is lower-cased into the folder, so a constant FOO gives
        // skeletons/player/foo/skeleton; callers append .atlas or .json themselves.
        return "skeletons/player/" + skin.name().toLowerCase() + "/skeleton";
    }

    /** Loads the store pop-up skeleton shared by the store's states (released by the store's dispose). */
    public static void loadStoreResources() {
        // Loads only while sharedAtlas is null, so repeated calls reuse the loaded pair; the atlas
        // is created first because SkeletonJson takes it to resolve the skeleton's attachments.
        if (sharedAtlas == null) {
            sharedAtlas = loadAtlas("images/storeScreen/popUps/skeleton.atlas");
            sharedSkeletonData = new SkeletonJson(sharedAtlas).readSkeletonData(Gdx.files.internal("images/storeScreen/popUps/skeleton.json"));
        }
    }

    /** Loads what the gameplay objects read: skeletons, bars, platform, spring, HUD icons and tiles. */
    public static void loadGameplay() {
        // Every skeleton below follows the same two steps: load the atlas, then readSkeleton
        // parses path + .json against it.
        enemyAtlas = loadAtlas("skeletons/gameworld/enemy/skeleton.atlas");
        enemySkeleton = readSkeleton(enemyAtlas, "skeletons/gameworld/enemy/skeleton");
        walkerAtlas = loadAtlas("skeletons/gameworld/walker/skeleton.atlas");
        walkerSkeleton = readSkeleton(walkerAtlas, "skeletons/gameworld/walker/skeleton");
        bossSkeletonAtlas = loadAtlas("skeletons/gameworld/boss/skeleton.atlas");
        bossSkeletonJson = readSkeleton(bossSkeletonAtlas, "skeletons/gameworld/boss/skeleton");
        xmasBossSkeletonAtlas = loadAtlas("skeletons/gameworld/xmasBoss/skeleton.atlas");
        xmasBossSkeletonJson = readSkeleton(xmasBossSkeletonAtlas, "skeletons/gameworld/xmasBoss/skeleton");
        actorAtlas = loadAtlas("skeletons/gameworld/actor/skeleton.atlas");
        actorSkeletonData = readSkeleton(actorAtlas, "skeletons/gameworld/actor/skeleton");

        bossHealthBarFrame = new Sprite("images/gameworld/boss_hp_frame.png");
        bossHealthBarFill = new Sprite("images/gameworld/boss_hp_fill.png");
        springPadIdle = new Sprite("images/gameworld/spring_idle.png");
        springPadPressed = new Sprite("images/gameworld/spring_pressed.png");
        // images(prefix, 4) loads prefix0.png through prefix3.png.
        platformFrames = images("images/gameworld/platform/platform_", 4);
        hudIcons = images("images/gameworld/hud/icon_", 4);

        // Each call takes count consecutive ids from the first, so tiles(81, 28) holds tiles 81 to
        // 108 and tiles(209, 48) holds 209 to 256; an id already loaded by an earlier range comes
        // back from the cache instead of becoming a second Sprite.
        tiles81 = tiles(81, 28);
        tiles113 = tiles(113, 28);
        tiles145 = tiles(145, 20);
        tiles177 = tiles(177, 20);
        tiles209 = tiles(209, 48);
        tiles257 = tiles(257, 11);
        tiles273 = tiles(273, 8);
        tiles281 = tiles(281, 20);
        tiles313 = tiles(313, 20);
        tiles345 = tiles(345, 20);
        tiles377 = tiles(377, 20);
        tiles409 = tiles(409, 20);
        tiles441 = tiles(441, 20);
        tiles473 = tiles(473, 20);
        tiles505 = tiles(505, 20);
        tiles537 = tiles(537, 20);
        tiles569 = tiles(569, 20);
        tiles601 = tiles(601, 5);
        tiles286 = tiles(286, 3);
        tiles294 = tiles(294, 3);
        tiles302 = tiles(302, 3);
        tiles310 = tiles(310, 3);
        tiles318 = tiles(318, 3);
        tiles326 = tiles(326, 3);
        tiles398 = tiles(398, 3);
        tiles406 = tiles(406, 3);
        tiles430 = tiles(430, 3);
        tiles438 = tiles(438, 3);
        tiles462 = tiles(462, 3);
        tiles494 = tiles(494, 3);
        tiles518 = tiles(518, 3);
        tiles550 = tiles(550, 3);
        tiles590 = tiles(590, 3);

        // Most renderer arrays are the very same array objects as the TileMap2 fields; where a
        // range differs a new array is built, but its sprites still come from the tile cache.
        tilesFrom81 = tiles81;
        tilesFrom113 = tiles113;
        tilesFrom145 = tiles145;
        tilesFrom177 = tiles177;
        // 198-200 are indices 0-2, 206-208 are 3-5.
        tilesFrom198 = new Sprite[]{tile(198), tile(199), tile(200), tile(206), tile(207), tile(208)};
        tilesFrom209 = tiles209;
        tilesFrom257 = tiles257;
        tilesFrom273 = tiles273;
        tilesFrom281 = tiles281;
        tilesFrom286 = tiles286;
        // A longer run than tiles294: ids 294 to 305, where 294 to 296 are the same Sprite objects
        // as in tiles294.
        tilesFrom294 = tiles(294, 12);
        tilesFrom313 = tiles313;
        tilesFrom326 = tiles(326, 2);
        tilesFrom345 = tiles345;
        // tiles(377, 3) keeps only 377 to 379 while tiles377 spans 377 to 396; tilesFrom385 (385
        // to 396) and tilesFrom388 (388 to 399) share 388 to 396.
        tilesFrom377 = tiles(377, 3);
        tilesFrom380 = tiles(380, 3);
        tilesFrom385 = tiles(385, 12);
        tilesFrom388 = tiles(388, 12);
    }

    /** Releases everything loadGameplay loaded. */
    public static void unloadGameplay() {
        // Atlases are released through ResourceManager and then nulled along with the skeletons
        // parsed from them, so no field still points at a released atlas.
        ResourceManager.release(enemyAtlas);
        ResourceManager.release(walkerAtlas);
        ResourceManager.release(bossSkeletonAtlas);
        ResourceManager.release(xmasBossSkeletonAtlas);
        ResourceManager.release(actorAtlas);
        enemyAtlas = walkerAtlas = bossSkeletonAtlas = xmasBossSkeletonAtlas = actorAtlas = null;
        enemySkeleton = walkerSkeleton = bossSkeletonJson = xmasBossSkeletonJson = actorSkeletonData = null;

        ResourceManager.release(bossHealthBarFrame);
        ResourceManager.release(bossHealthBarFill);
        ResourceManager.release(springPadIdle);
        ResourceManager.release(springPadPressed);
        ResourceManager.release(platformFrames);
        ResourceManager.release(hudIcons);
        bossHealthBarFrame = bossHealthBarFill = springPadIdle = springPadPressed = null;
        platformFrames = hudIcons = null;

        // Tile sprites are released from the cache rather than from the arrays, so a sprite shared
        // by several arrays is released once; clearing the cache makes the next loadGameplay
        // create fresh sprites.
        ResourceManager.release(tileImages.values().toArray(new Sprite[0]));
        tileImages.clear();
        tiles81 = tiles113 = tiles145 = tiles177 = tiles209 = tiles257 = tiles273 = tiles281 = tiles313 = tiles345 = null;
        tiles377 = tiles409 = tiles441 = tiles473 = tiles505 = tiles537 = tiles569 = tiles601 = tiles286 = tiles294 = null;
        tiles302 = tiles310 = tiles318 = tiles326 = tiles398 = tiles406 = tiles430 = tiles438 = tiles462 = tiles494 = null;
        tiles518 = tiles550 = tiles590 = null;
        tilesFrom81 = tilesFrom113 = tilesFrom145 = tilesFrom177 = tilesFrom198 = tilesFrom209 = tilesFrom257 = null;
        tilesFrom273 = tilesFrom281 = tilesFrom286 = tilesFrom294 = tilesFrom313 = tilesFrom326 = tilesFrom345 = null;
        tilesFrom377 = tilesFrom380 = tilesFrom385 = tilesFrom388 = null;
    }

    /**
     * Takes the path without extension and adds .json; the atlas supplies the regions that the
     * skeleton's attachments name.
     */
    private static SkeletonData readSkeleton(TextureAtlas atlas, String path) {
        return new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(path + ".json"));
    }

    /**
     * Builds count sprites named prefix + index + .png, with indices from 0 to count - 1.
     */
    private static Sprite[] images(String prefix, int count) {
        Sprite[] images = new Sprite[count];
        for (int i = 0; i < count; i++) {
            images[i] = new Sprite(prefix + i + ".png");
        }
        return images;
    }

    /**
     * Fills the array through tile(), so every entry is the cached sprite for its id.
     */
    private static Sprite[] tiles(int firstId, int count) {
        Sprite[] images = new Sprite[count];
        for (int i = 0; i < count; i++) {
            images[i] = tile(firstId + i);
        }
        return images;
    }

    /**
     * Looks the id up in tileImages and creates and stores a Sprite only on a miss; tile(294)
     * requested by tiles294 and again by tilesFrom294 returns the same object both times.
     */
    private static Sprite tile(int id) {
        Sprite image = tileImages.get(id);
        if (image == null) {
            image = new Sprite("images/gameworld/tiles/tile" + id + ".png");
            tileImages.put(id, image);
        }
        return image;
    }
}
