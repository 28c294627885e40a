/*
 * Wraps a libGDX Sound with a fixed volume and repeat mode; a failed load leaves it silent rather
 * than failing, and the static pool gives loaded sounds integer handles.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;

/**
 * A short sound at a volume of 0 to 100; loops -1 repeats it, otherwise it plays once.
 */
public class SoundEffect {
    private static final ArrayList<SoundEffect> pool = new ArrayList<>();

    private Sound sound;
    private final float volume;
    private final int loops;

    public SoundEffect(int volume, String path, int loops) {
        // Stored as a fraction from 0 to 1; e.g. 40 becomes 0.4.
        this.volume = volume / 100f;
        this.loops = loops;
        try {
            sound = Gdx.audio.newSound(AssetLoader.file(path));
        } catch (RuntimeException e) {
            // The game runs on without this sound.
            Log.printException("SOUND " + path, e);
        }
    }

    /**
     * Preloads a sound into the shared pool and returns its handle.
     */
    public static int load(String path) {
        pool.add(new SoundEffect(100, path, 1));
        // The handle is the index in the pool, so handles count up from 0 in load order.
        return pool.size() - 1;
    }

    public void play() {
        if (sound == null) return;
        if (loops < 0) sound.loop(volume);
        else sound.play(volume);
    }

    public void dispose() {
        if (sound != null) sound.dispose();
        sound = null;
    }
}
