/*
 * One keyframe: a time, a target vector and an interpolation mode.
 */
package com.midezo.backportcore.client.anim;

public final class Keyframe {
    public final float timestamp;
    public final Vec3f preTarget;
    public final Vec3f postTarget;
    public final AnimationChannel.Interpolation interpolation;

    public Keyframe(final float timestamp, final Vec3f target, final AnimationChannel.Interpolation interpolation) {
        this.timestamp = timestamp;
        // Both targets share one vector, so the value arriving and the value leaving match.
        this.postTarget = this.preTarget = target;
        this.interpolation = interpolation;
    }
}
