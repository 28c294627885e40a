/*
 * Keeps the tracks SoundTrack registers and, under the same lock, the subset its own pause
 * stopped. Pause records only tracks that were playing, so resume never starts a track the game
 * had already stopped or paused itself.
 */
package com.taltavik.platform;

import java.util.ArrayList;

/**
 * The live music tracks; pauses them all and resumes the ones it paused.
 */
public class MusicManager {
    public static MusicManager instance = new MusicManager();

    private final ArrayList<SoundTrack> tracks = new ArrayList<>();
    private final ArrayList<SoundTrack> paused = new ArrayList<>();

    synchronized void add(SoundTrack t) {
        tracks.add(t);
    }

    synchronized void remove(SoundTrack t) {
        tracks.remove(t);
        paused.remove(t);
    }

    public synchronized void pause() {
        for (SoundTrack t : tracks) {
            if (t.isPlaying()) {
                t.pause();
                paused.add(t);
            }
        }
    }

    public synchronized void resume() {
        for (SoundTrack t : paused) t.play();
        paused.clear();
    }
}
