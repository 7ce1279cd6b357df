/*
 * Tracks when an animation started, in ticks, and converts an age in ticks into milliseconds since
 * then.
 */
package com.midezo.backportcore.client.anim;

public final class AnimationState {
    private static final int STOPPED = Integer.MIN_VALUE;

    private int startTick = STOPPED;

    public void start(int tickCount) {
        startTick = tickCount;
    }

    public void startIfStopped(int tickCount) {
        if (!this.isStarted()) {
            this.start(tickCount);
        }
    }

    public void stop() {
        startTick = STOPPED;
    }

    public boolean isStarted() {
        return startTick != STOPPED;
    }

    public long getTimeInMillis(float ageInTicks) {
        // Fifty milliseconds per tick: started at 10, age 12.5 gives (12.5 - 10) * 50 = 125.
        return (long)((ageInTicks - (float)startTick) * 50.0f);
    }
}
