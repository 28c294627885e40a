/*
 * Holds one SoundEffect per sound id, with a flag per id recording whether that sound was last
 * started as the looping boss-run sound. load builds the array and must come before post, stop or
 * a true isPlaying; release disposes every clip and returns the class to that unloaded state.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.platform.SoundEffect;

/**
 * The gameplay sound effects, by the sound ids of Constants (audio/sfx/NAME.ogg). GameplayScreen
 * loads them at level start and releases them; the boss-run sound loops until stopped.
 */
public class MessageHandler {
    private static SoundEffect[] sounds;
    private static boolean[] looping;

    public static void load() {
        // Disposes any clips from an earlier load before the arrays are replaced.
        release();
        sounds = new SoundEffect[Constants.SOUND_NAMES.length];
        looping = new boolean[sounds.length];
        for (int id = 0; id < sounds.length; id++) {
            sounds[id] = create(id);
        }
    }

    private static SoundEffect create(int id) {
        // Only the boss-run id gets -1 as the last argument; every other sound gets 1.
        return new SoundEffect(100, "audio/sfx/" + Constants.SOUND_NAMES[id] + ".ogg", id == Constants.SOUND_BOSS_RUN ? -1 : 1);
    }

    /** Plays the sound whose id is the given Integer, when sound is on. */
    public static void post(Object id) {
        int i = (Integer) id;
        // Does nothing when sound is off, before load or after release, or for an id outside the
        // array; a non-Integer argument fails at the cast.
        if (!GameMain.soundEnabled || sounds == null || i < 0 || i >= sounds.length) return;
        sounds[i].play();
        // Playing any other sound clears its flag, so only the boss-run id can read as playing.
        looping[i] = i == Constants.SOUND_BOSS_RUN;
    }

    public static boolean isPlaying(int id) {
        // Reports the flag, not the clip: false before load, and an out-of-range id throws.
        return looping != null && looping[id];
    }

    /** Stops a looping sound (its clip is released and loaded again). */
    public static void stop(int id) {
        if (sounds == null) return;
        // Disposing and rebuilding the clip is how the loop is ended, leaving the id ready to play
        // again.
        sounds[id].dispose();
        sounds[id] = create(id);
        looping[id] = false;
    }

    public static void release() {
        if (sounds == null) return;
        for (SoundEffect s : sounds) {
            s.dispose();
        }
        sounds = null;
        looping = null;
    }
}
