package com.midezo.backportcore.pose.client;

import com.midezo.backportcore.pose.MovementHooks;
import com.midezo.backportcore.pose.Pose;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;

/**
 * Entry points called from transformed vanilla movement and rendering code. The model hooks
 * work on the {@link PoseClient.Frame} of the player currently being drawn and do nothing for
 * models without one.
 */
public final class ClientHooks {

    /**
     * Used both as a rotation target and as the wrap bound in rotLerp.
     */
    private static final float PI = (float) Math.PI;

    private ClientHooks() { }

    /** Called before the local player's living update. */
    public static void beforeLivingUpdate(EntityPlayerSP player) {
        MovementHooks.beforeClientMove(player);
    }

    /** The camera's eye height, eased while poses are active. */
    public static float cameraEyeHeight(Entity entity, float partialTicks) {
        return PoseClient.cameraEyeHeight(entity, partialTicks);
    }

    /** The block the terrain setup starts searching from. */
    public static BlockPos terrainStart(BlockPos eyes) {
        return PoseClient.terrainStart(eyes);
    }

    /**
     * Start of {@code ModelBiped.setRotationAngles}: binds the model to the current player's
     * frame and records the inputs the later hooks need; unbinds the model from any other frame.
     */
    public static void beforeAngles(ModelBiped model, Entity entity, float limbSwing, float headPitch) {
        // Only the top frame is checked, so a model drawn for any other entity inside a player
        // render finds no frame here.
        PoseClient.Frame frame = PoseClient.frame(entity);
        if (frame == null) {
            // If the shared model is still bound to the top frame, unbinding it keeps afterHead
            // and afterAngles from posing this other entity with the player's frame.
            PoseClient.Frame top = PoseClient.frameFor(model);
            if (top != null) {
                top.model = null;
            }
            return;
        }
        frame.model = model;
        frame.limbSwing = limbSwing;
        frame.headPitch = headPitch;
        // The head angle left on the model before this call's stock angles run; afterHead blends
        // from it.
        frame.prevHeadX = model.field_78116_c.field_78795_f;
        if (frame.pose == Pose.SWIMMING) {
            // A swimming player is never drawn in the sneak pose.
            model.field_78117_n = false;
        }
    }

    /** Blends the head pitch toward the swimming look while the swim amount is above zero. */
    public static void afterHead(ModelBiped model) {
        PoseClient.Frame frame = PoseClient.frameFor(model);
        // At swim 0 there is nothing to blend; at swim 1 the stock head angle is replaced
        // outright.
        if (frame == null || frame.swim <= 0.0F || frame.player.func_184599_cB() > 4) {
            return;
        }
        // -PI/4 is 45 degrees up; otherwise headPitch is in degrees and 0.017453292 is PI/180, so
        // 30 becomes 0.5236.
        float target = frame.pose == Pose.SWIMMING ? -(PI / 4.0F) : frame.headPitch * 0.017453292F;
        model.field_78116_c.field_78795_f = rotLerp(frame.prevHeadX, target, frame.swim);
    }

    /**
     * End of {@code setRotationAngles}: runs the registered model hooks, then blends the arms
     * into the swimming stroke and the legs into a kick, weighted by {@link PoseClient.Frame#swim}.
     */
    public static void afterAngles(ModelBiped model) {
        PoseClient.Frame frame = PoseClient.frameFor(model);
        if (frame == null) {
            return;
        }
        // Hooks run before the swim blend, so whatever they set is then blended toward the stroke
        // by swim.
        if (PoseClient.modelHooksWork()) {
            for (PlayerModelHook hook : PoseClient.modelHooks()) {
                hook.apply(model, frame.player);
            }
        }
        float swim = frame.swim;
        if (swim <= 0.0F) {
            return;
        }
        // One stroke spans 26 limbSwing units: 0-14, 14-22 and 22-26. Each segment ends on the
        // next one's start, e.g. PI + 1.8707964 = 5.012389 and PI - 1.8707964 = 1.2707963.
        float phase = frame.limbSwing % 26.0F;
        // lerp takes the weight first and rotLerp takes it last.
        float rightSwim = model.field_78095_p > 0.0F ? 0.0F : swim; // the right arm keeps its attack swing

        if (phase < 14.0F) {
            model.field_178724_i.field_78795_f = rotLerp(model.field_178724_i.field_78795_f, 0.0F, swim);
            model.field_178723_h.field_78795_f = lerp(rightSwim, model.field_178723_h.field_78795_f, 0.0F);
            model.field_178724_i.field_78796_g = rotLerp(model.field_178724_i.field_78796_g, PI, swim);
            model.field_178723_h.field_78796_g = lerp(rightSwim, model.field_178723_h.field_78796_g, PI);
            // stroke(phase) / stroke(14) rises from 0 to 1 over this segment, e.g. stroke(7) =
            // -406 and -406 / -714 = 0.569.
            model.field_178724_i.field_78808_h = rotLerp(model.field_178724_i.field_78808_h,
                    PI + 1.8707964f * stroke(phase) / stroke(14.0F), swim);
            model.field_178723_h.field_78808_h = lerp(rightSwim, model.field_178723_h.field_78808_h,
                    PI - 1.8707964f * stroke(phase) / stroke(14.0F));
        } else if (phase < 22.0F) {
            // t runs 0 to 1, taking field_78808_h from 5.012389 back to PI at phase 22.
            float t = (phase - 14.0F) / 8.0F;
            model.field_178724_i.field_78795_f = rotLerp(model.field_178724_i.field_78795_f, 1.5707964f * t, swim);
            model.field_178723_h.field_78795_f = lerp(rightSwim, model.field_178723_h.field_78795_f, 1.5707964f * t);
            model.field_178724_i.field_78796_g = rotLerp(model.field_178724_i.field_78796_g, PI, swim);
            model.field_178723_h.field_78796_g = lerp(rightSwim, model.field_178723_h.field_78796_g, PI);
            model.field_178724_i.field_78808_h = rotLerp(model.field_178724_i.field_78808_h,
                    5.012389F - 1.8707964f * t, swim);
            model.field_178723_h.field_78808_h = lerp(rightSwim, model.field_178723_h.field_78808_h,
                    1.2707963f + 1.8707964f * t);
        } else if (phase < 26.0F) {
            // fade runs 0 to 1, bringing field_78795_f from PI/2 back to 0, where the first
            // segment starts.
            float fade = (phase - 22.0F) / 4.0F;
            model.field_178724_i.field_78795_f = rotLerp(model.field_178724_i.field_78795_f, 1.5707964f - 1.5707964f * fade, swim);
            model.field_178723_h.field_78795_f = lerp(rightSwim, model.field_178723_h.field_78795_f, 1.5707964f - 1.5707964f * fade);
            model.field_178724_i.field_78796_g = rotLerp(model.field_178724_i.field_78796_g, PI, swim);
            model.field_178723_h.field_78796_g = lerp(rightSwim, model.field_178723_h.field_78796_g, PI);
            model.field_178724_i.field_78808_h = rotLerp(model.field_178724_i.field_78808_h, PI, swim);
            model.field_178723_h.field_78808_h = lerp(rightSwim, model.field_178723_h.field_78808_h, PI);
        }
        // Legs: a slow kick in opposite phase.
        model.field_178722_k.field_78795_f = lerp(swim, model.field_178722_k.field_78795_f,
                0.3F * MathHelper.func_76134_b(frame.limbSwing * 0.33333334F + PI));
        // cos(limbSwing / 3) repeats every 6 * PI, about 18.85 limbSwing units, with a 0.3
        // amplitude; the PI offset mirrors the other leg.
        model.field_178721_j.field_78795_f = lerp(swim, model.field_178721_j.field_78795_f,
                0.3F * MathHelper.func_76134_b(frame.limbSwing * 0.33333334F));
    }

    /** Body tilt: called from the replacement {@code applyRotations}. */
    public static void applyRotations(AbstractClientPlayer player, float partialTicks) {
        PoseClient.Frame frame = PoseClient.frame(player);
        if (frame == null) {
            return; // unbound: stock rotations untouched
        }
        boolean swimPose = frame.pose == Pose.SWIMMING;
        // The crouch shifts wrap the tilt: 0.125 before the rotation, 0.1875 after it in the
        // rotated frame, so the order matters.
        boolean crouched = swimPose && player.func_70093_af();
        if (crouched) {
            GlStateManager.func_179109_b(0.0F, 0.125F, 0.0F);
        }
        if (frame.swim > 0.0F) {
            // In water with field_70125_A 30 and swim 0.5, turn = (-90 - 30) * 0.5 = -60 degrees;
            // out of water it is -90 * swim.
            float turn = (player.func_70090_H() ? -90.0F - player.field_70125_A : -90.0F) * frame.swim;
            GlStateManager.func_179114_b(turn, 1.0F, 0.0F, 0.0F);
            if (swimPose) {
                // Applied after the rotation, so this offset runs along the tilted body axes.
                GlStateManager.func_179109_b(0.0F, -1.0F, 0.3F);
            }
        }
        if (crouched) {
            GlStateManager.func_179109_b(0.0F, 0.1875F, 0.0F);
        }
    }

    /**
     * Weight first: lerp(0.25, 0, 8) = 2.
     */
    static float lerp(float pct, float start, float end) {
        return start + pct * (end - start);
    }

    /** Shortest-arc {@link #lerp} for rotation angles, which wrap mod 2pi. */
    static float rotLerp(float from, float to, float pct) {
        // delta ends in [-PI, PI): from 3.0 to -3.0 gives -6.0, wrapped to 0.283, so the angle
        // turns 0.283 forward instead of 6 back.
        float delta = (to - from) % (float) (Math.PI * 2.0D);
        if (delta < -PI) {
            delta += (float) (Math.PI * 2.0D);
        }
        if (delta >= PI) {
            delta -= (float) (Math.PI * 2.0D);
        }
        return from + pct * delta;
    }

    /** The quadratic curve the arm stroke follows. */
    static float stroke(float x) {
        // Zero at x = 0 and x = 65, falling until x = 32.5; stroke(14) = -714.
        return -65.0F * x + x * x;
    }
}
