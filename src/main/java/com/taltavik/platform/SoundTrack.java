/*
 * Wraps a streamed libGDX Music and registers it with MusicManager only when loading succeeds, so
 * host pause and resume cover it. A failed load leaves music null, making every call a no-op. Stop
 * and dispose both unregister and release it, after which isDisposed is true and the track cannot
 * play again.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * Streamed music at a volume of 0 to 100; loops -1 repeats it. Stopping or disposing releases it.
 */
public class SoundTrack {
    private Music music;

    public SoundTrack(int volume, String path, int loops) {
        try {
            music = Gdx.audio.newMusic(AssetLoader.file(path));
            music.setLooping(loops < 0);
            music.setVolume(volume / 100f);
            MusicManager.instance.add(this);
        } catch (RuntimeException e) {
            // The game runs on without this music.
            Log.printException("MUSIC " + path, e);
        }
    }

    public void play() {
        if (music != null) music.play();
    }

    public void pause() {
        if (music != null) music.pause();
    }

    public void stop() {
        if (music != null) music.stop();
        dispose();
    }

    boolean isPlaying() {
        return music != null && music.isPlaying();
    }

    public boolean isDisposed() {
        return music == null;
    }

    public void dispose() {
        if (music == null) return;
        MusicManager.instance.remove(this);
        music.dispose();
        music = null;
    }
}
