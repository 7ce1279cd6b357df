/*
 * Pairs one bone property's keyframes with the Target that writes a sampled value into a part;
 * Interpolation gives the value between two keyframes.
 */
package com.midezo.backportcore.client.anim;

/**
 * The keyframes of one property (position, rotation or scale) of one bone.
 */
public final class AnimationChannel {
    /** Sorted by timestamp; at least one. */
    public final Keyframe[] keyframes;
    public final Target target;

    public AnimationChannel(final Target target, final Keyframe... keyframes) {
        this.target = target;
        // The varargs array is kept as passed, not copied, so callers must not reorder or change
        // it after construction.
        this.keyframes = keyframes;
    }

    /** Which property of a part the sampled vector offsets. */
    public interface Target {
        void apply(Posable part, Vec3f value);
    }

    /**
     * The shape of the segment from keyframe {@code a} to keyframe {@code b}; writes into
     * {@code out} and returns it.
     */
    public interface Interpolation {
        /**
         * a and b index into frames and progress is the position between them; the result goes
         * into out, so one scratch Vec3f can be reused.
         */
        Vec3f apply(Vec3f out, float progress, Keyframe[] frames, int a, int b, float targetScale);
    }
}
