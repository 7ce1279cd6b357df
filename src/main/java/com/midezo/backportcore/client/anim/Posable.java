package com.midezo.backportcore.client.anim;

/**
 * A part the evaluator can move. The offsets accumulate onto whatever the part already holds.
 */
public interface Posable {
    /** Model units. */
    void offsetPos(Vec3f v);

    /**
     * Angles in radians, as degreeVec produces.
     */
    void offsetRotation(Vec3f v);

    /**
     * Added to the current scale, so zero leaves it unchanged, as scaleVec produces for identity.
     */
    void offsetScale(Vec3f v);
}
