/*
 * A bare mutable x, y, z holder with public fields and no methods.
 */
package com.midezo.backportcore.client.anim;

/**
 * A mutable three-float vector: keyframe targets, and the scratch value a channel is sampled into.
 */
public final class Vec3f {
    /**
     * The fields are public and mutable so interpolation can write results in place without
     * allocating.
     */
    public float x;
    public float y;
    public float z;

    public Vec3f(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
