package com.midezo.backportcore.client.anim;

import java.util.List;
import java.util.Map;

/** Sampling kernel. {@code animate} needs a definition; {@code sample} needs only target keyframes. */
public final class KeyframeAnimations {
    private static final float RAD = 0.017453292F;

    private KeyframeAnimations() {}

    /** Write the definition into the parts at {@code millis} into the animation. */
    public static void animate(final Map<String, ? extends Posable> parts, final AnimationDefinition def, final long millis,
                               final float targetScale, final Vec3f cache) {
        final float seconds = elapsedSeconds(def, millis);

        for (final Map.Entry<String, List<AnimationChannel>> e : def.boneAnimations.entrySet()) {
            final Posable part = parts.get(e.getKey());
            if (part == null) {
                // bones without a matching part are skipped
                continue;
            }

            for (final AnimationChannel channel : e.getValue()) {
                sample(channel, seconds, targetScale, cache);
                channel.target.apply(part, cache);
            }
        }
    }

    /** Milliseconds to seconds, wrapped to the animation's length when it loops. */
    public static float elapsedSeconds(final AnimationDefinition def, final long millis) {
        float seconds = millis / 1000.0f;
        // 2500 ms on a 2 s loop gives 0.5 s. Float % keeps the sign, so negative millis stay
        // negative.
        return def.looping ? seconds % def.lengthInSeconds : seconds;
    }

    /** Evaluate one channel. Reusable after its writes - the returned vector is {@code out}. */
    public static Vec3f sample(final AnimationChannel channel, final float seconds, final float targetScale, final Vec3f out) {
        // The channel needs at least one keyframe; an empty array throws here.
        final Keyframe[] frames = channel.keyframes;

        // For timestamps 0, 1 and 2 at 1.5 s, the search gives 2, so a = 1, b = 2 and progress is
        // 0.5. Before the first or after the last keyframe, a equals b and progress stays 0.
        final int a = Math.max(0, firstAtOrAfter(frames, seconds) - 1);
        final int b = Math.min(frames.length - 1, a + 1);
        final Keyframe from = frames[a];
        final Keyframe to = frames[b];

        float progress = 0;
        if (b != a) {
            progress = Math.max(0, Math.min(1, (seconds - from.timestamp) / (to.timestamp - from.timestamp)));
        }

        // The later keyframe's interpolation shapes the segment.
        return to.interpolation.apply(out, progress, frames, a, b, targetScale);
    }

    /** Binary search for the first keyframe at or after {@code seconds}; the length if there is none. */
    private static int firstAtOrAfter(final Keyframe[] frames, final float seconds) {
        int lo = 0;
        int len = frames.length;

        while (len > 0) {
            final int guess = len / 2;
            final int mid = lo + guess;
            // Keyframes must be sorted by timestamp. With equal timestamps, the first of them is
            // found.
            if (seconds <= frames[mid].timestamp) {
                len = guess;
            } else {
                lo = mid + 1;
                len -= guess + 1;
            }
        }

        return lo;
    }

    /** A position offset with the y axis flipped. */
    public static Vec3f posVec(final float x, final float y, final float z) {
        // y is negated.
        return new Vec3f(x, -y, z);
    }

    /** Degrees -> radians. */
    public static Vec3f degreeVec(final float x, final float y, final float z) {
        return new Vec3f(x * RAD, y * RAD, z * RAD);
    }

    /** A scale with one subtracted on each axis, so identity is zero. */
    public static Vec3f scaleVec(final double x, final double y, final double z) {
        return new Vec3f((float)(x - 1.0), (float)(y - 1.0), (float)(z - 1.0));
    }
}
