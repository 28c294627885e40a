/*
 * Wraps one Spine skeleton for drawing and hit tests: a constructor builds it from its own atlas
 * and JSON or from shared data, init ties the animation state to the listener, and update steps it
 * by a fixed 1/60 s and refreshes the world transform and bounds. Completion and event callbacks
 * fire inside update and are forwarded with animation names turned into DialogManager ids. The
 * static draw uses one SkeletonRenderer shared by all instances.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.concurrent.Callable;

/**
 * A Spine skeleton with its animation state and hit bounds, stepped at 60 Hz. Finished animations
 * and Spine events go to the listener.
 */
public class HudRenderer {
    private static SkeletonRenderer renderer;

    public Skeleton skeleton;
    public AnimationState state;
    public SkeletonBounds bounds;
    /**
     * Name of the animation last set, null before.
     */
    public String currentAnimation;

    private final InputListener listener;
    private TextureAtlas ownAtlas;
    /**
     * Set by the completion callback during state.update and read once by update's return.
     */
    private boolean finished;

    /**
     * Loads folder/name.atlas and folder/name.json at the given scale; the atlas is owned.
     */
    public HudRenderer(String folder, String name, float scale, InputListener l) {
        final String base = folder + "/" + name;
        // The atlas texture is created through AssetLoader.onGLThread, while the skeleton JSON is
        // parsed on the calling thread.
        ownAtlas = AssetLoader.onGLThread(new Callable<TextureAtlas>() {
            public TextureAtlas call() {
                return new TextureAtlas(AssetLoader.file(base + ".atlas"));
            }
        });
        SkeletonJson json = new SkeletonJson(ownAtlas);
        json.setScale(scale);
        listener = l;
        init(json.readSkeletonData(AssetLoader.file(base + ".json")));
    }

    /**
     * Wraps shared skeleton data; the caller keeps the atlas.
     */
    public HudRenderer(InputListener l, TextureAtlas atlas, SkeletonData data) {
        listener = l;
        init(data);
    }

    private void init(SkeletonData data) {
        skeleton = new Skeleton(data);
        // Upright under the y-down camera.
        skeleton.setFlipY(true);
        // The pose must be computed before the bounds read it.
        skeleton.updateWorldTransform();
        state = new AnimationState(new AnimationStateData(data));
        bounds = new SkeletonBounds();
        bounds.update(skeleton, true);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Only a non-looping entry still current on its track marks finished; a looping
                // entry or one already replaced only notifies the listener.
                if (!entry.getLoop() && entry == state.getCurrent(entry.getTrackIndex())) finished = true;
                if (listener != null) listener.onAnimationComplete(DialogManager.getId(entry.getAnimation().getName()));
            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event e) {
                if (listener != null) listener.onEvent(e.getInt(), e.getFloat(), e.getString());
            }
        });
    }

    /**
     * Advances one 60 Hz step; true when the current non-looping animation has just finished.
     */
    public boolean update() {
        // Cleared first so the return value covers this step alone.
        finished = false;
        // Always a fixed 1/60 s, independent of the frame time.
        state.update(1 / 60f);
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        bounds.update(skeleton, true);
        return finished;
    }

    public void setAnimation(String name, boolean loop) {
        state.setAnimation(0, name, loop);
        currentAnimation = name;
    }

    /**
     * Plays the skeleton's animation whose DialogManager.getId is id.
     */
    public void setAnimation(int id, boolean loop) {
        // Linear search; the first animation whose id matches wins. With no match the current
        // animation keeps playing.
        for (Animation a : skeleton.getData().getAnimations()) {
            if (DialogManager.getId(a.getName()) == id) {
                setAnimation(a.getName(), loop);
                return;
            }
        }
        Log.print("HudRenderer: no animation with id " + id);
    }

    public void setMix(String from, String to, float seconds) {
        // Each instance has its own AnimationStateData, so the mix affects only this skeleton.
        state.getData().setMix(from, to, seconds);
    }

    public static void draw(PolygonSpriteBatch b, Skeleton s) {
        if (renderer == null) renderer = new SkeletonRenderer();
        renderer.draw(b, s);
    }

    public void dispose() {
        state.clearTracks();
        // Only an atlas loaded by the first constructor is freed; one given to the second
        // constructor stays with its caller.
        if (ownAtlas != null) ownAtlas.dispose();
        ownAtlas = null;
    }
}
