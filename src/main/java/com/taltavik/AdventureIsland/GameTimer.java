/*
 * One-shot wall-clock timer: start records System.currentTimeMillis and isRunning compares the
 * elapsed time with the duration. update reports expiry until stop or a new start resets it, and
 * an unstarted timer counts as finished but not expired.
 */
package com.taltavik.AdventureIsland;

/**
 * A one-shot timer on the clock: it runs from start() until its duration has passed or stop().
 */
public class GameTimer {
    private final long durationMs;
    private long startTime;
    private boolean started;

    public GameTimer(float seconds) {
        // Truncates to whole milliseconds, so 1.5f gives 1500.
        durationMs = (long) (seconds * 1000);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** True while started and the duration has not passed yet. */
    public boolean isRunning() {
        return started && System.currentTimeMillis() - startTime < durationMs;
    }

    public boolean isFinished() {
        return !isRunning();
    }

    /** True once the started timer has expired (until stop or a new start). */
    public boolean update() {
        return started && !isRunning();
    }
}
