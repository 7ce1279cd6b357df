package com.midezo.backportcore.attribute;

import com.google.common.collect.MapMaker;

import java.util.Map;

import net.minecraft.entity.Entity;

/**
 * Living-entity attribute hook targets, plus the size state ({@code minecraft:scale}) that Entity
 * methods need as statics.
 *
 * Entity size here is plain fields plus {@code Entity#setEntityBoundingBox}, so scaling is just:
 * base width/height times the attribute.
 *
 * The base sizes are remembered per entity by {@link #sizeWidth}, which {@code Entity#setSize}
 * routes through. A remembered base is re-scaled whenever the attribute changes.
 */
public final class AttributeHooks {

    /** Per-entity scale bookkeeping. */
    static final class State {
        /** The raw (unscaled) size as last requested by {@code setSize}; -1 until discovered. */
        float baseWidth = -1F;
        float baseHeight = -1F;
        /** The attribute factor currently baked into the entity's size. */
        float applied = 1F;
        /** The delta we added to {@code field_70138_W} last time, so it can be re-diffed rather than re-added. */
        float stepAdded;
        /** The {@code field_70138_W} value we left behind — when it no longer matches, something else changed it. */
        float stepLeft = Float.NaN;
    }

    /** Weakly keyed on the entity. */
    private static final Map<Entity, State> STATES = new MapMaker().weakKeys().concurrencyLevel(2).makeMap();

    /**
     * Fast-path gate: set once any entity's scale has been applied with a factor other than 1.0.
     * While nothing has ever been scaled the eye-height hooks return immediately. Monotonic: it is
     * never cleared again.
     */
    private static volatile boolean anyScaled = false;

    private AttributeHooks() {}

    /** Per-entity state, created on demand. */
    static State state(Entity e) {
        // Entries are keyed by entity identity (Guava weak keys) and drop out once the entity is
        // unreachable; nothing here removes them.
        State s = STATES.get(e);
        if (s == null) {
            s = new State();
            STATES.put(e, s);
        }
        return s;
    }

    /** The factor currently baked into the entity's size (1.0 when scale is absent or default). */
    static float appliedScale(Entity e) {
        State s = STATES.get(e);
        return s == null ? 1F : s.applied;
    }

    static boolean anyScaled() {
        return anyScaled;
    }

    /**
     * Width hook for {@code Entity#setSize}. For living entities it records the raw width and height
     * as the base and returns the width multiplied by the applied scale.
     */
    public static float sizeWidth(Entity e, float width, float height) {
        if (!(e instanceof net.minecraft.entity.EntityLivingBase)) return width;
        State s = state(e);
        // The base is recorded even at scale 1.0, so a later refreshScale rescales from the
        // requested size instead of reading it back from the entity.
        s.baseWidth = width;
        s.baseHeight = height;
        // Example: with applied 2.0, setSize(0.6, 1.8) stores 0.6 and 1.8 as the base and yields
        // width 1.2.
        return s.applied == 1F ? width : width * s.applied;
    }

    /**
     * Height hook paired with {@link #sizeWidth}; scales only its own operand.
     */
    public static float sizeHeight(Entity e, float height) {
        if (!(e instanceof net.minecraft.entity.EntityLivingBase)) return height;
        State s = STATES.get(e);
        // No state means nothing was ever applied, so the height passes through.
        return s == null || s.applied == 1F ? height : height * s.applied;
    }

    /**
     * (Re)applies the scale attribute to the entity's size and rebuilds its bounding box around
     * its current position.
     */
    static void refreshScale(net.minecraft.entity.EntityLivingBase living) {
        net.minecraft.entity.ai.attributes.IAttributeInstance inst = living.func_110140_aT()
                .func_111151_a(CoreAttributes.SCALE);
        float factor = inst == null ? 1F : (float) inst.func_111126_e();
        // Nothing ever applied and the attribute says 1.0: the common unscaled mob.
        // Checked BEFORE state() so an unscaled world never populates the map at all.
        State existing = STATES.get(living);
        if (existing == null && factor == 1F) return;
        State s = existing != null ? existing : state(living);
        // A no-op must not touch the bounding box.
        if (s.applied == factor) return;
        // Only reached when no setSize went through sizeWidth since the state was created.
        // Dividing by the factor still baked in recovers the base: width 1.2 at applied 2.0 gives
        // 0.6.
        if (s.baseWidth < 0F) {
            // First sight of this entity: read the unscaled base back out of it.
            s.baseWidth = living.field_70130_N / s.applied;
            s.baseHeight = living.field_70131_O / s.applied;
        }
        s.applied = factor;
        // A factor of 1.0 never sets the gate, so a world where nothing has been scaled keeps the
        // eye hooks on their fast path.
        if (factor != 1F) anyScaled = true;
        living.field_70130_N = s.baseWidth * factor;
        living.field_70131_O = s.baseHeight * factor;
        // The box is centred on field_70165_t / field_70161_v with its bottom at field_70163_u.
        // Example: base width 0.6 at factor 2 gives width 1.2 and a half-width of 0.6.
        double half = living.field_70130_N / 2D;
        living.func_174826_a(new net.minecraft.util.math.AxisAlignedBB(
                living.field_70165_t - half, living.field_70163_u, living.field_70161_v - half,
                living.field_70165_t + half, living.field_70163_u + living.field_70131_O,
                living.field_70161_v + half));
    }

    /**
     * Per-thread frame for {@code getEyeHeight}: the outermost call on a scaled entity swaps in the
     * base height, and its exit restores the scaled height and scales the result. Per-thread so a
     * nested {@code getEyeHeight} keeps its own pairing.
     */
    private static final class EyeFrame {
        int depth;
        net.minecraft.entity.Entity entity;
        float savedHeight;
        /** The scale applied to the outermost call's result. */
        float scale;
    }

    private static final ThreadLocal<EyeFrame> EYES =
            ThreadLocal.withInitial(EyeFrame::new);

    /**
     * Entry of {@code getEyeHeight}. Temporarily restores the BASE height so the method body reads
     * the eye height for the unscaled size. Only the outermost call in a nest swaps the height.
     */
    public static void eyeEnter(Object entity) {
        if (!anyScaled) return;
        EyeFrame frame = EYES.get();
        // Nested calls only count depth; the outermost call owns the swap.
        if (frame.depth++ != 0 || !(entity instanceof net.minecraft.entity.EntityLivingBase)) return;
        State s = STATES.get(entity);
        // Unscaled or never-sized entities leave frame.entity null, so the matching exit returns
        // the eye height unchanged.
        if (s == null || s.applied == 1F || s.baseHeight < 0F) return;
        net.minecraft.entity.Entity e = (net.minecraft.entity.Entity) entity;
        frame.entity = e;
        frame.savedHeight = e.field_70131_O;
        frame.scale = s.applied;
        e.field_70131_O = s.baseHeight;
    }

    /**
     * Exit of {@code getEyeHeight}, paired with {@link #eyeEnter}. On the outermost exit it puts the
     * scaled height back and returns the eye height multiplied by the scale.
     */
    public static float eyeExit(float eyeHeight) {
        if (!anyScaled) return eyeHeight;
        EyeFrame frame = EYES.get();
        // Also covers an enter that returned before anyScaled became true: its exit sees depth 0
        // and passes through.
        if (frame.depth == 0) return eyeHeight;          // unbalanced exit — never trust the frame
        // Inner exits only pop depth; an outermost exit with no swapped entity returns the value
        // unscaled.
        if (--frame.depth != 0 || frame.entity == null) return eyeHeight;
        frame.entity.field_70131_O = frame.savedHeight;  // OUTERMOST exit: restore the scaled height
        frame.entity = null;                             // so the entity is never left held
        return eyeHeight * frame.scale;                  // and scale the result
    }

    /**
     * Safety net for unbalanced enter/exit pairs: restores any swapped height and clears the frame.
     */
    static void resetEyes() {
        // Restores the held entity even in the middle of a nest, then forgets every open level on
        // this thread.
        EyeFrame frame = EYES.get();
        if (frame.entity != null) {
            frame.entity.field_70131_O = frame.savedHeight;
            frame.entity = null;
        }
        frame.depth = 0;
    }

    /**
     * Replaces the {@code 0.08} gravity constant. The default value is returned unchanged;
     * deviations scale vanilla's value.
     */
    @SuppressWarnings("unused")
    public static double gravity(double value, net.minecraft.entity.EntityLivingBase receiver) {
        net.minecraft.entity.ai.attributes.IAttributeInstance inst =
                receiver.func_110140_aT().func_111151_a(CoreAttributes.GRAVITY);
        if (inst == null) return value;
        // The exact default comparison returns the input untouched. Otherwise the attribute is a
        // ratio to 0.08: 0.04 halves the gravity, and a negative value (the range allows down to
        // -1) flips its sign.
        double factor = inst.func_111126_e();              // 0.08 at default
        return factor == 0.08D ? value : value * factor / 0.08D;
    }

    /** Adds three levels of Depth Strider per point of water movement efficiency to the depth strider modifier. */
    @SuppressWarnings("unused")
    public static float waterEfficiency(float depth, net.minecraft.entity.EntityLivingBase receiver) {
        net.minecraft.entity.ai.attributes.IAttributeInstance inst =
                receiver.func_110140_aT().func_111151_a(CoreAttributes.WATER_MOVEMENT_EFFICIENCY);
        double base = inst == null ? 0D : inst.func_111126_e();
        // Example: an efficiency of 0.5 adds 1.5 to depth.
        return base == 0D ? depth : depth + (float) (base * 3D);
    }

    /** True when the entity has a non-zero oxygen bonus. */
    public static boolean ownsAir(net.minecraft.entity.EntityLivingBase receiver) {
        net.minecraft.entity.ai.attributes.IAttributeInstance inst =
                receiver.func_110140_aT().func_111151_a(CoreAttributes.OXYGEN_BONUS);
        return inst != null && inst.func_111126_e() != 0D;
    }

    /**
     * Per-tick air decrement. Respiration level plus the oxygen bonus give the chance to keep the
     * air this tick, in the same form as vanilla's respiration check.
     */
    public static int decreaseAir(net.minecraft.entity.EntityLivingBase receiver, int air) {
        // The bonus is the respiration level plus OXYGEN_BONUS, fractional values included.
        double bonus = net.minecraft.enchantment.EnchantmentHelper.func_185292_c(receiver)
                + CoreAttributes.value(receiver, CoreAttributes.OXYGEN_BONUS);
        // Air is kept with probability 1 - 1/(bonus + 1): a bonus of 2 keeps it two ticks in
        // three. With a bonus of 0, air always drops by one.
        if (bonus > 0D && receiver.func_70681_au().nextDouble() >= 1D / (bonus + 1D)) {
            return air;
        }
        return air - 1;
    }

    /**
     * Burn duration in ticks, multiplied by BURNING_TIME. The default value is returned unchanged.
     */
    public static int burnTicks(net.minecraft.entity.EntityLivingBase receiver, int ticks) {
        net.minecraft.entity.ai.attributes.IAttributeInstance inst =
                receiver.func_110140_aT().func_111151_a(CoreAttributes.BURNING_TIME);
        double factor = inst == null ? 1D : inst.func_111126_e();
        // Floor rounds down: 100 ticks at 0.25 gives 25, and at 0.015 gives 1.
        return factor == 1D ? ticks : (int) Math.floor(ticks * factor);
    }

    /**
     * The soul-sand velocity factor, INTERPOLATED toward 1.0 by MOVEMENT_EFFICIENCY:
     * {@code value = floor + (1 - floor) * a}, and the default leaves it unchanged.
     */
    @SuppressWarnings("unused")
    public static double soulSand(double floorFactor, net.minecraft.entity.Entity receiver) {
        if (!(receiver instanceof net.minecraft.entity.EntityLivingBase)) return floorFactor;
        double efficiency = CoreAttributes.value(
                (net.minecraft.entity.EntityLivingBase) receiver,
                CoreAttributes.MOVEMENT_EFFICIENCY);
        // Efficiency is ranged 0 to 1, so the result lies between floorFactor and 1. Floor 0.4 at
        // 0.5 gives 0.7, and at 1.0 the slowdown is gone.
        return efficiency == 0D ? floorFactor : floorFactor + (1D - floorFactor) * efficiency;
    }

    /**
     * The server's squared entity-interaction distance, rescaled from ENTITY_INTERACTION_RANGE as
     * {@code reachSq * (3 + range)^2 / 36}.
     */
    public static double entityReachSq(double reachSq,
            net.minecraft.network.NetHandlerPlayServer receiver) {
        net.minecraft.entity.player.EntityPlayerMP player = receiver.field_147369_b;
        // Before a player is attached, the vanilla distance stands.
        if (player == null) return reachSq;
        // The attribute default of 3.0 plus 3 gives 6, the reference range whose square is the 36
        // divisor.
        double range = CoreAttributes.value(player, CoreAttributes.ENTITY_INTERACTION_RANGE) + 3D;
        if (range == 6D) return reachSq; // default range: vanilla value unchanged
        // Example: an attribute of 5 gives range 8, so reachSq is multiplied by 64/36.
        return reachSq * range * range / 36D;
    }

    /**
     * Base value of an attribute for this entity; horses use their own defaults for fall and step
     * attributes.
     */
    static double nativeBase(net.minecraft.entity.EntityLivingBase receiver,
            net.minecraft.entity.ai.attributes.IAttribute attr) {
        // These must match the horse base values set in CoreAttributes.addTo. step() subtracts
        // this base, so a horse at its 1.0 default adds no delta.
        if (receiver instanceof net.minecraft.entity.passive.AbstractHorse) {
            if (attr == CoreAttributes.SAFE_FALL_DISTANCE) return 6D;
            if (attr == CoreAttributes.FALL_DAMAGE_MULTIPLIER) return 0.5D;
            if (attr == CoreAttributes.STEP_HEIGHT) return 1D;
        }
        return attr.func_111110_b();
    }

    /**
     * Per-entity {@code field_70138_W} (step height) override, applied as a DELTA over the entity's
     * own value so other writers survive.
     */
    static void step(net.minecraft.entity.EntityLivingBase receiver) {
        net.minecraft.entity.ai.attributes.IAttributeInstance inst =
                receiver.func_110140_aT().func_111151_a(CoreAttributes.STEP_HEIGHT);
        if (inst == null) return;
        // The desired value is an offset from the entity's native base, so the default attribute
        // value contributes nothing.
        float desired = (float) (inst.func_111126_e() - nativeBase(receiver, CoreAttributes.STEP_HEIGHT));
        // No state yet and nothing to apply: stay unregistered.
        State s = STATES.get(receiver);
        if (s == null && desired == 0F) return;
        if (s == null) s = state(receiver);
        // A foreign value must be KEPT: only our own previous delta is taken back out of it.
        // Our own value is recognisable by identity with what we left.
        float own = receiver.field_70138_W == s.stepLeft
                ? receiver.field_70138_W - s.stepAdded
                : receiver.field_70138_W;
        // Example: own 0.6 with desired 0.5 leaves 1.1. The next call sees 1.1 == stepLeft and
        // recovers own 0.6, while a foreign 2.0 is taken as own and becomes 2.5.
        if (desired == 0F && s.stepAdded == 0F) return;  // nothing to give and nothing to take back
        // The clamp can shorten the delta, so stepAdded records what was actually added: own 0.6
        // with desired -1 leaves 0 and stepAdded -0.6.
        receiver.field_70138_W = Math.max(0F, own + desired);
        s.stepAdded = receiver.field_70138_W - own;
        s.stepLeft = receiver.field_70138_W;
    }
}
