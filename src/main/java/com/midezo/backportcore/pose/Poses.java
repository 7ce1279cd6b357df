package com.midezo.backportcore.pose;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.attribute.CoreAttributes;
import com.google.common.collect.MapMaker;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * Decides which pose a player has this tick, and keeps the real entity box
 * matched to it.
 */
public final class Poses
{
    /** Installed mods that already resize players; their resize wins. */
    private static final String[] RESIZERS = {"aquaacrobatics", "morph", "metamorph", "chiseled_me"};

    /** Installed mods that draw the body themselves. */
    private static final String[] REDRAWERS = {"mobends"};

    /** Eye height while lying flat. */
    static final float SWIM_EYE_BASE = 0.48F;

    /** Collision height while crouching short. */
    public static final float CROUCH_HEIGHT = 1.5F;

    /** Eye height while crouching short. */
    public static final float CROUCH_EYES = 1.27F;

    /**
     * Copy-on-write, so a rule added while a tick iterates the list does not disturb that loop;
     * that loop simply does not see the new rule.
     */
    private static final List<PoseRules> RULES = new CopyOnWriteArrayList<>();
    private static final List<PlayerMovement> MOVEMENT = new CopyOnWriteArrayList<>();
    /**
     * Weak keys let a player's state go once the entity is collected. Guava's weak-key maps
     * compare keys by identity, so each entity object gets its own state.
     */
    private static final Map<EntityPlayer, PoseState> STATES =
            new MapMaker().weakKeys().makeMap();

    /** Whether a player is the local one. */
    static Predicate<EntityPlayer> ownPlayer = player -> false;

    /**
     * Null means not yet worked out. Once computed, each answer is cached for the rest of the
     * session.
     */
    private static Boolean standsDown;
    private static Boolean drawStandsDown;
    private static Method setSize;

    private Poses()
    {
    }

    /** Adds pose rules; enabled ones are ticked and asked for each player. */
    public static void register(final PoseRules rules)
    {
        RULES.add(rules);
    }

    /** Adds movement that takes part while poses are active. */
    public static void registerMovement(final PlayerMovement movement)
    {
        MOVEMENT.add(movement);
    }

    /** Whether any pose is altered at all. */
    public static boolean active()
    {
        // A resizing mod overrides every rule, so no pose is altered at all.
        if (standsDown())
            return false;

        for (final PoseRules rules : RULES)
            if (rules.enabled())
                return true;

        return false;
    }

    /** Whether any enabled rule asks for short crouching. */
    public static boolean shortCrouch()
    {
        if (standsDown())
            return false;

        for (final PoseRules rules : RULES)
            if (rules.enabled() && rules.shortCrouch())
                return true;

        return false;
    }

    /**
     * Whether any enabled rule asks for short crouching <em>for this
     * player</em>.
     */
    public static boolean shortCrouch(final EntityPlayer player)
    {
        if (standsDown())
            return false;

        for (final PoseRules rules : RULES)
            if (rules.enabled() && rules.shortCrouch() && rules.appliesTo(player))
                return true;

        return false;
    }

    /** The height of a pose, with short crouching applied. */
    public static float height(final Pose pose)
    {
        // This is not per player: any enabled short-crouch rule counts, whatever players it
        // applies to.
        return pose == Pose.SNEAKING && shortCrouch() ? CROUCH_HEIGHT : pose.height;
    }

    /** {@link #height(Pose)}, but short crouching only where it applies to the player. */
    public static float height(final EntityPlayer player, final Pose pose)
    {
        return pose == Pose.SNEAKING && shortCrouch(player) ? CROUCH_HEIGHT : pose.height;
    }

    /** Whether the pose's box is in force, short crouching included. */
    static boolean resized(final EntityPlayer player, final Pose pose)
    {
        return pose.resized() || pose == Pose.SNEAKING && shortCrouch(player);
    }

    /** Whether the player reads as crouching right now. */
    public static boolean isVisuallySneaking(final EntityPlayer player)
    {
        // Under short crouching the tracked pose decides. A player held in SNEAKING by a low
        // ceiling then reads as crouching without the sneak flag.
        return shortCrouch(player) ? get(player) == Pose.SNEAKING : player.func_70093_af();
    }

    /** Whether another installed mod already resizes players, and so wins. */
    public static boolean standsDown()
    {
        if (standsDown == null)
        {
            standsDown = anyLoaded(RESIZERS);

            if (standsDown)
                BackportCore.LOGGER.info("Player poses: another installed mod resizes players; "
                                                 + "Backport Core leaves them alone.");
        }

        return standsDown;
    }

    /**
     * Whether posed bodies should be drawn: not when an installed mod draws
     * the body itself.
     */
    public static boolean drawn()
    {
        if (drawStandsDown == null)
            drawStandsDown = anyLoaded(REDRAWERS);

        return !drawStandsDown && active();
    }

    /** The player's current pose, standing if untracked. */
    public static Pose get(final EntityPlayer player)
    {
        final PoseState state = STATES.get(player);
        // A player with no state has never been ticked while active, or has been collected.
        return state == null ? Pose.STANDING : state.pose;
    }

    /** Whether the player lies flat out of water. */
    public static boolean isCrawling(final EntityPlayer player)
    {
        return get(player) == Pose.SWIMMING && !player.func_70090_H();
    }

    /** How far the player has turned into the swimming pose, between ticks. */
    public static float swimAmount(final EntityPlayer player, final float partialTicks)
    {
        final PoseState state = STATES.get(player);
        return state == null ? 0F : state.swim(partialTicks);
    }

    /** The collision box for a pose, scaled and at the player's feet. */
    public static AxisAlignedBB box(final EntityPlayer player, final Pose pose)
    {
        final float scale = CoreAttributes.scale(player);
        // With width 0.6 and scale 1, half is 0.3, so the box is 0.6 across, centred on x and z,
        // rising from the feet by the scaled height.
        final double half = pose.width * scale / 2.0;
        return new AxisAlignedBB(player.field_70165_t - half, player.field_70163_u, player.field_70161_v - half,
                                 player.field_70165_t + half, player.field_70163_u + height(player, pose) * scale,
                                 player.field_70161_v + half);
    }

    /** Whether the box for a pose fits in the air around the player. */
    public static boolean fits(final EntityPlayer player, final Pose pose)
    {
        // An empty list of colliding boxes means the pose fits.
        return player.field_70170_p.func_184144_a(player, box(player, pose)).isEmpty();
    }

    // --- the running tick -------------------------------------------------

    /** The registered pose rules. */
    static List<PoseRules> rules()
    {
        return RULES;
    }

    /** The registered movement. */
    static List<PlayerMovement> movement()
    {
        return MOVEMENT;
    }

    /** Whether any movement is registered and poses are active. */
    static boolean moving()
    {
        return !MOVEMENT.isEmpty() && active();
    }

    /** Where the collision box is kept matched to the current pose. */
    static void tick(final EntityPlayer player)
    {
        PoseState state = STATES.get(player);

        // While inactive, a tracked player is reset to standing once. After that the pose is
        // STANDING and not resized, so later ticks do nothing.
        if (!active())
        {
            if (state != null && (state.pose != Pose.STANDING || state.resized))
            {
                final Pose before = state.pose;
                state.pose = Pose.STANDING;
                apply(player, state, Pose.STANDING);
                // Zeroing both swim values stops the interpolated tilt from lingering after the
                // reset.
                state.prevSwim = 0F;
                state.swim = 0F;
                sync(player, before, Pose.STANDING);
            }

            return;
        }

        if (state == null)
        {
            state = new PoseState();
            STATES.put(player, state);
        }

        // The swim animation is advanced only on the client.
        if (player.field_70170_p.field_72995_K)
            state.tickSwim();

        // other players' poses arrive over the network; the client only keeps
        // their box in step with it
        if (player.field_70170_p.field_72995_K && !ownPlayer.test(player))
        {
            apply(player, state, state.pose);
            return;
        }

        // Rules tick before the decision, so they update per-player state, such as who is
        // swimming, in time for this tick's choice.
        for (final PoseRules rules : RULES)
            if (rules.enabled())
                rules.tick(player);

        final Pose before = state.pose;
        final Pose pose = decide(player, before);
        state.pose = pose;

        apply(player, state, pose);
        // Sync runs after apply, and only sends when the pose actually changed.
        sync(player, before, pose);
    }

    /** The pose a player ought to have, given the room around them. */
    static Pose decide(final EntityPlayer player, final Pose previous)
    {
        if (player.func_70608_bn())
            return Pose.SLEEPING;

        // without room even to lie flat, the player keeps the pose they had
        if (!fits(player, Pose.SWIMMING))
            return previous;

        // sorted by priority: the first match decides the pose
        final Pose pose;

        if (player.func_184613_cA())
            pose = Pose.FALL_FLYING;
        else if (player.func_70608_bn())
            pose = Pose.SLEEPING;
        else if (anyRule(player, 0))
            pose = Pose.SWIMMING;
        else if (anyRule(player, 1))
            pose = Pose.SPIN_ATTACK;
        else if (player.func_70093_af() && !player.field_71075_bZ.field_75100_b)
            pose = Pose.SNEAKING;
        else
            pose = Pose.STANDING;

        // spectators and riders keep the wanted pose whatever the room
        if (player.func_175149_v() || player.func_184218_aH())
            return pose;

        // The wanted pose is taken whenever its box fits.
        if (fits(player, pose))
            return pose;

        // too tight: crouch, or crawl where a rule allows it
        if (fits(player, Pose.SNEAKING))
            return Pose.SNEAKING;

        if (anyRule(player, 2))
            return Pose.SWIMMING;

        // When nothing smaller fits and no rule crawls, the wanted pose stays even though its box
        // collides.
        return pose;
    }

    /** {@code which}: 0 swimming, 1 spin-attacking, 2 crawling. */
    private static boolean anyRule(final EntityPlayer player, final int which)
    {
        // The int selects which rule query is asked. Any other value than 0 or 1 means crawling.
        for (final PoseRules rules : RULES)
            if (rules.enabled() && rules.appliesTo(player)
                    && (which == 0 ? rules.isSwimming(player)
                    : which == 1 ? rules.isSpinAttacking(player) : rules.crawls()))
                return true;

        return false;
    }

    /** Carries the pose out on the entity, changing only what differs. */
    static void apply(final EntityPlayer player, final PoseState state, final Pose pose)
    {
        // Resizing happens only when the size differs, so an unchanged pose causes no reflective
        // call each tick.
        if (resized(player, pose))
        {
            final float height = height(player, pose);
            final float scale = CoreAttributes.scale(player);

            if (player.field_70130_N != pose.width * scale || player.field_70131_O != height * scale)
                setSize(player, pose.width, height);

            // lying flat the eye is close to the feet; crouching keeps the
            // default eye height
            player.eyeHeight = pose == Pose.SNEAKING
                    ? player.getDefaultEyeHeight() : SWIM_EYE_BASE;

            state.resized = true;
            return;
        }

        // Nothing was resized, so there is nothing to restore.
        if (!state.resized)
            return;

        // flying and sleeping leave the box alone; only the eye height returns
        if (pose == Pose.FALL_FLYING || pose == Pose.SLEEPING)
        {
            player.eyeHeight = player.getDefaultEyeHeight();
            state.resized = false;
            return;
        }

        // A player still holding sneak returns to the crouching box, not the standing one.
        final Pose target = (pose == Pose.SNEAKING || player.func_70093_af())
                ? Pose.SNEAKING : Pose.STANDING;

        final float scale = CoreAttributes.scale(player);
        final float width = target.width * scale;

        // The box already matches, so only the eye height needs restoring.
        if (player.field_70130_N == width && player.field_70131_O == target.height * scale)
        {
            player.eyeHeight = player.getDefaultEyeHeight();
            state.resized = false;
            return;
        }

        // restore the normal box only once there is room for it
        if (player.field_70170_p.func_184144_a(player, new AxisAlignedBB(
                player.field_70165_t - width / 2.0, player.field_70163_u, player.field_70161_v - width / 2.0,
                player.field_70165_t + width / 2.0, player.field_70163_u + target.height * scale,
                player.field_70161_v + width / 2.0)).isEmpty())
        {
            // Without room this branch is skipped. The state stays resized and the restore is
            // tried again on the next tick.
            setSize(player, target.width, target.height);
            player.eyeHeight = player.getDefaultEyeHeight();
            state.resized = false;
        }
    }

    /** Tells the trackers about a pose change made on the server. */
    private static void sync(final EntityPlayer player, final Pose before, final Pose now)
    {
        // Only the server sends, and only on a change, so clients are not flooded each tick.
        if (before != now && !player.field_70170_p.field_72995_K)
            PoseNetwork.sendToTrackers(player, now);
    }

    /** Applies a pose received over the network. */
    static void received(final EntityPlayer player, final Pose pose)
    {
        // State is created even while inactive, so a pose that arrives early is kept until the
        // next tick.
        PoseState state = STATES.get(player);

        if (state == null)
        {
            state = new PoseState();
            STATES.put(player, state);
        }

        state.pose = pose;
    }

    /** Calls the protected {@code Entity} resize through reflection. */
    static void setSize(final Entity entity, final float width, final float height)
    {
        try
        {
            // The reflective lookup runs once and is then reused.
            if (Poses.setSize == null)
                Poses.setSize = ObfuscationReflectionHelper.findMethod(
                        Entity.class, "func_70105_a", void.class,
                        new Class[]{float.class, float.class});

            Poses.setSize.invoke(entity, width, height);
        }
        catch (final ReflectiveOperationException | RuntimeException exception)
        {
            // Any failure becomes an unchecked exception that propagates to the caller's tick.
            throw new IllegalStateException("Backport Core: cannot resize " + entity, exception);
        }
    }

    private static boolean anyLoaded(final String[] ids)
    {
        for (final String id : ids)
            if (Loader.isModLoaded(id))
                return true;

        return false;
    }
}
