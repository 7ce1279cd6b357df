package com.midezo.backportcore.client.anim;

import com.midezo.backportcore.client.model.ModelPart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A baked {@link AnimationDefinition}: the channels resolved to the parts they drive.
 */
@SideOnly(Side.CLIENT)
public final class KeyframeAnimation {
    private final AnimationDefinition definition;
    private final List<ModelPart> parts = new ArrayList<>();
    private final List<AnimationChannel> channels = new ArrayList<>();
    /**
     * One vector is reused by every channel, so only one apply may run at a time.
     */
    private final Vec3f scratch = new Vec3f(0f, 0f, 0f);

    private KeyframeAnimation(ModelPart root, AnimationDefinition definition) {
        this.definition = definition;
        Map<String, ModelPart> byName = new LinkedHashMap<>();
        // Bone names are looked up among the parts root.collect gathers, starting from the name
        // "root".
        root.collect("root", byName);

        for (Map.Entry<String, List<AnimationChannel>> bone : definition.boneAnimations.entrySet()) {
            ModelPart part = byName.get(bone.getKey());
            if (part == null) {
                // Baking fails on the first bone with no part, whereas KeyframeAnimations.animate
                // skips it.
                throw new IllegalArgumentException("Cannot animate " + bone.getKey() + ", which does not exist in model");
            }

            // parts and channels are parallel lists: index i of one belongs to index i of the
            // other. A part driven by several channels appears several times.
            for (AnimationChannel channel : bone.getValue()) {
                parts.add(part);
                channels.add(channel);
            }
        }
    }

    public static KeyframeAnimation bake(AnimationDefinition definition, ModelPart root) {
        return new KeyframeAnimation(root, definition);
    }

    /** Evaluate the definition at the time since {@link AnimationState#start}. Does nothing while the state is stopped. */
    public void apply(AnimationState state, float ageInTicks) {
        if (state.isStarted()) {
            this.apply(state.getTimeInMillis(ageInTicks), 1f);
        }
    }

    /**
     * Drive from limb motion: the limb position gives the time and the limb speed the scale, capped at one.
     */
    public void applyWalk(float animationPos, float animationSpeed, float speedFactor, float scaleFactor) {
        // An animationPos of 2 with speedFactor 1 gives 100 ms. An animationSpeed of 0.5 with
        // scaleFactor 4 gives 2, capped to 1.
        this.apply((long)(animationPos * 50f * speedFactor), Math.min(animationSpeed * scaleFactor, 1f));
    }

    /** Evaluate the definition at {@code millis} into it, scaling the sampled targets by {@code targetScale}. */
    public void apply(long millis, float targetScale) {
        float seconds = KeyframeAnimations.elapsedSeconds(definition, millis);
        for (int i = 0; i < channels.size(); i++) {
            AnimationChannel channel = channels.get(i);
            KeyframeAnimations.sample(channel, seconds, targetScale, scratch);
            // Targets are added as offsets, so parts must be reset before each apply or the values
            // pile up.
            channel.target.apply(parts.get(i), scratch);
        }
    }
}
