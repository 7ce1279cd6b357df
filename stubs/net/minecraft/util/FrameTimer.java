// Stand-in for net.minecraft.util.FrameTimer (Minecraft): a ring buffer of the last 240 frame times.
package net.minecraft.util;

public class FrameTimer {
    private final long[] frames = new long[240];
    /**
     * No addFrame here, so count and index always stay 0.
     */
    private int count;
    private int index;

    // The oldest recorded frame's index.
    public int func_181749_a() {
        return func_181751_b(index - count + frames.length);
    }

    // The index the next frame goes to (one past the newest).
    public int func_181750_b() {
        return index;
    }

    public int func_181751_b(int i) {
        return i % frames.length;
    }

    public long[] func_181746_c() {
        return frames;
    }
}
