/*
 * Static helpers release sprites, sprite arrays, texture atlases and HudRenderer skeletons. Each
 * one skips null and queues dispose through AssetLoader.onGLThread rather than calling it
 * directly, so the disposal happens on the GL thread whatever thread calls in. The object is
 * captured final so the queued Callable can dispose it later.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.taltavik.platform.AssetLoader;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.Sprite;

import java.util.concurrent.Callable;

/**
 * Null-safe release of images, atlases and skeletons; the GL work runs on the GL thread.
 */
public class ResourceManager {

    public static void release(final Sprite image) {
        if (image != null) {
            AssetLoader.onGLThread(new Callable<Void>() {
                public Void call() {
                    image.dispose();
                    return null;
                }
            });
        }
    }

    /**
     * Each element goes through the single-sprite overload, so null elements are skipped as well.
     */
    public static void release(Sprite[] images) {
        if (images != null) {
            for (Sprite image : images) {
                release(image);
            }
        }
    }

    public static void release(final TextureAtlas atlas) {
        if (atlas != null) {
            AssetLoader.onGLThread(new Callable<Void>() {
                public Void call() {
                    atlas.dispose();
                    return null;
                }
            });
        }
    }

    public static void release(final HudRenderer skeleton) {
        if (skeleton != null) {
            AssetLoader.onGLThread(new Callable<Void>() {
                public Void call() {
                    skeleton.dispose();
                    return null;
                }
            });
        }
    }
}
