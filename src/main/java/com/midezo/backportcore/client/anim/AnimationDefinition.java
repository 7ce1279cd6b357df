/*
 * Holds an animation's length in seconds, its looping flag and the channel lists of each bone,
 * keyed by bone name.
 */
package com.midezo.backportcore.client.anim;

import java.util.List;
import java.util.Map;

/**
 * A keyframe animation: its length, whether it loops, and the channels of each bone by name.
 */
public final class AnimationDefinition {
    public final float lengthInSeconds;
    public final boolean looping;
    public final Map<String, List<AnimationChannel>> boneAnimations;

    public AnimationDefinition(final float lengthInSeconds, final boolean looping,
                               final Map<String, List<AnimationChannel>> boneAnimations) {
        this.lengthInSeconds = lengthInSeconds;
        this.looping = looping;
        // The map is stored by reference, so changes a caller makes to it later show through this
        // definition.
        this.boneAnimations = boneAnimations;
    }
}
