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
        this.keyframes = keyframes;
    }

    /** Which property of a part the sampled vector offsets. */
    public interface Target {
        Target POSITION = Posable::offsetPos;
        Target ROTATION = Posable::offsetRotation;
        Target SCALE = Posable::offsetScale;

        void apply(Posable part, Vec3f value);
    }

    /**
     * The shape of the segment from keyframe {@code a} to keyframe {@code b}; writes into
     * {@code out} and returns it.
     */
    public interface Interpolation {
        /** Straight from one target to the next. */
        Interpolation LINEAR = (out, progress, frames, a, b, scale) -> {
            final Vec3f from = frames[a].postTarget;
            final Vec3f to = frames[b].preTarget;
            return out.set(lerp(progress, from.x, to.x) * scale,
                    lerp(progress, from.y, to.y) * scale,
                    lerp(progress, from.z, to.z) * scale);
        };

        /** A Catmull-Rom spline through the neighbouring keyframes, clamped at both ends. */
        Interpolation CATMULLROM = (out, progress, frames, a, b, scale) -> {
            final Vec3f p0 = frames[Math.max(0, a - 1)].postTarget;
            final Vec3f p1 = frames[a].postTarget;
            final Vec3f p2 = frames[b].postTarget;
            final Vec3f p3 = frames[Math.min(frames.length - 1, b + 1)].postTarget;
            return out.set(catmullRom(progress, p0.x, p1.x, p2.x, p3.x) * scale,
                    catmullRom(progress, p0.y, p1.y, p2.y, p3.y) * scale,
                    catmullRom(progress, p0.z, p1.z, p2.z, p3.z) * scale);
        };

        Vec3f apply(Vec3f out, float progress, Keyframe[] frames, int a, int b, float targetScale);

        private static float lerp(final float t, final float from, final float to) {
            return from + t * (to - from);
        }

        /** The spline between p1 (t = 0) and p2 (t = 1). */
        private static float catmullRom(final float t, final float p0, final float p1, final float p2, final float p3) {
            return 0.5F * (2.0F * p1
                    + (p2 - p0) * t
                    + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * t * t
                    + (3.0F * p1 - p0 - 3.0F * p2 + p3) * t * t * t);
        }
    }
}
