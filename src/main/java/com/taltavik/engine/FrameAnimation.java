/*
 * Plays frame-by-frame animations, one row of frames per animation with a matching row of
 * per-frame durations in milliseconds. setFrames and setAnimationFrames each append a row, and
 * setAnimation picks a row and restarts its timing. update, called once per tick, advances by
 * wall-clock time and calls the entity's onAnimationComplete when a counted run ends.
 */
package com.taltavik.engine;

import com.taltavik.AdventureIsland.TrigMath;

/**
 * Keeps one row of frames and one row of durations per animation. Rows are added in call order, so
 * the index passed to setAnimation follows the order of setFrames or setAnimationFrames calls.
 */
public class FrameAnimation extends AnimationBase {
    public int[][] frameDurations;
    public long lastFrameTime;

    public FrameAnimation(SpineEntity e) {
        // The arrays start with one empty row. The first append fills it instead of growing the
        // arrays.
        frames = new com.taltavik.platform.AnimationFrame[1][];
        frameDurations = new int[1][];
        lastFrameTime = System.currentTimeMillis();

        // A loopCount of -1 moves further from zero on every pass, so the animation repeats until
        // setAnimation sets a count.
        loopCount = -1;

        this.entity = e;
    }

    @Override
    public void setFrames(com.taltavik.platform.Sprite[] images, int frameDelay) {
        if (frames[frames.length - 1] != null) {
            frames = TrigMath.growRowArray(frames, 1);
            frameDurations = TrigMath.growIntArrayRows(frameDurations, 1);
        }
        frames[frames.length - 1] = createFrames(images);

        // frameDelay is the whole cycle, split with integer division. 500 over 3 frames gives 166
        // each, a 498 cycle. A delay below the frame count gives 0, which advances on any tick at
        // least 1 later.
        int[] durations = new int[images.length];
        for (int i = 0; i < images.length; i++) {
            durations[i] =  frameDelay / images.length;
        }
        frameDurations[frameDurations.length - 1] = durations;
    }

    private com.taltavik.platform.AnimationFrame[] createFrames(com.taltavik.platform.Sprite[] images) {
        com.taltavik.platform.AnimationFrame[] frames = new com.taltavik.platform.AnimationFrame[images.length];
        for (int i = 0; i < images.length; i++) {
            frames[i] = new com.taltavik.platform.AnimationFrame();
            frames[i].image = images[i];
            frames[i].offsetX = 0;
            frames[i].offsetY = 0;
            frames[i].width = images[i].getWidth();
            frames[i].height = images[i].getHeight();
        }
        return frames;
    }

    @Override
    public void setAnimationFrames(com.taltavik.platform.AnimationFrame[] frameRow, int frameDelay) {

        if (frames[frames.length - 1] != null) {
            frames = TrigMath.growRowArray(frames, 1);
            frameDurations = TrigMath.growIntArrayRows(frameDurations, 1);
        }

        frames[frames.length - 1] = frameRow;
        int[] durations = new int[frameRow.length];
        for (int i = 0; i < frameRow.length; i++) {
            durations[i] = frameDelay / frameRow.length;
        }
        frameDurations[frameDurations.length - 1] = durations;
    }

    @Override
    public void setAnimation(int index, boolean loop, int times) {
        // Another row, or the same row with loop true, restarts at frame 0. The same row with loop
        // false keeps playing. The loop flag is not stored; times alone sets how many plays
        // remain.
        if ((this.currentAnimation == index && loop) || this.currentAnimation != index) {
            currentFrame = 0;
            loopCount = times;

            lastFrameTime = System.currentTimeMillis();
        }
        this.currentAnimation = index;
    }

    @Override
    public void update() {
        long curTime = System.currentTimeMillis();
        // A duration of -1 holds the frame, as does a finished counted animation (loopCount 0).
        // Otherwise at most one frame advances per call, once more than its duration has passed.
        if (loopCount != 0 && (frameDurations[currentAnimation][currentFrame] != -1) && (curTime - lastFrameTime > frameDurations[currentAnimation][currentFrame])) {
            currentFrame++;

            lastFrameTime = curTime;

            // Trace with times 2 and 3 frames. Leaving frame 2 the first time drops loopCount to 1
            // and wraps to frame 0. The second time it reaches 0, so frame 2 is held and the
            // entity is told. times 0 never advances.
            if (currentFrame >= frames[currentAnimation].length) {
                // send event
                loopCount--;
                if ((loopCount == 0) && (loopCount > -1)) {
                    // animation complete: it holds its last frame
                    loopCount = 0;
                    currentFrame = frames[currentAnimation].length - 1;

                    this.entity.onAnimationComplete(currentAnimation);
                } else {
                    currentFrame = 0;
                }
            }
        }
    }

    @Override
    public int getWidth() {
        return frames[currentAnimation][currentFrame].width;
    }

    @Override
    public int getHeight() {
        return frames[currentAnimation][currentFrame].height;
    }
}
