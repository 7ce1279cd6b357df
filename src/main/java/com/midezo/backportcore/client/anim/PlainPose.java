/*
 * The constructor calls reset, so a new pose starts at its initial position with zero rotation and
 * unit scale; each offset method then adds a vector componentwise.
 */
package com.midezo.backportcore.client.anim;

/**
 * A pose as plain floats, without a model: offsets accumulate, and {@link #reset()} restores the initial state.
 */
public final class PlainPose implements Posable {
    public final float initX;
    public final float initY;
    public final float initZ;

    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    /**
     * Scale starts at one, and scale offsets come with one subtracted, so a zero offset keeps it.
     */
    public float xScale = 1f;
    public float yScale = 1f;
    public float zScale = 1f;

    public PlainPose(final float initX, final float initY, final float initZ) {
        this.initX = initX;
        this.initY = initY;
        this.initZ = initZ;
        this.reset();
    }

    /**
     * Offsets add onto the current values, so without a reset each new sample compounds on the
     * previous one.
     */
    public void reset() {
        x = initX;
        y = initY;
        z = initZ;
        xRot = 0f;
        yRot = 0f;
        zRot = 0f;
        xScale = 1f;
        yScale = 1f;
        zScale = 1f;
    }

    @Override
    public void offsetPos(final Vec3f v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    @Override
    public void offsetRotation(final Vec3f v) {
        xRot += v.x;
        yRot += v.y;
        zRot += v.z;
    }

    @Override
    public void offsetScale(final Vec3f v) {
        xScale += v.x;
        yScale += v.y;
        zScale += v.z;
    }
}
