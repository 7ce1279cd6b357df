package com.midezo.backportcore.pose;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.pose.client.SwimmingClient;
import com.midezo.backportcore.waterlog.Waterlogging;
import com.google.common.collect.MapMaker;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * The movement a swimming player moves by: vertical motion eased towards
 * where the player looks, a sprint slowdown unless Dolphin's Grace handles
 * it, and reduced water gravity, lower still with Slow Falling.
 */
public final class SwimMovement implements PlayerMovement
{
    /** The water slowdown while sprinting. */
    public static final float SPRINT_SLOWDOWN = 0.9F;

    /** The gravity a swimmer falls by. */
    public static final double GRAVITY = 0.08;

    /** The gravity with Slow Falling. */
    public static final double SLOW_GRAVITY = 0.01;

    /** Whether each player was falling before their last travel. */
    private static final Map<EntityPlayer, Boolean> FALLING =
            new MapMaker().weakKeys().makeMap();

    /**
     * Looked up on first use. It stays null while the lookup fails, so the lookup is retried on
     * each call.
     */
    private static Field isJumping;

    SwimMovement()
    {
    }

    @Override
    public void beforeTravel(final EntityPlayer player)
    {
        if (!Swimming.moves(player))
            return;

        if (Swimming.isSwimming(player) && !player.func_184218_aH())
        {
            final double lookY = player.func_70040_Z().field_72448_b;
            // The rate is faster when looking steeply down. For example, with lookY −0.5 and
            // motionY 0, motionY gains (−0.5 − 0) × 0.085 = −0.0425 this tick.
            final double rate = lookY < -0.2 ? 0.085 : 0.06;

            // ease the vertical motion towards the look direction, unless
            // looking up without jumping and with no fluid overhead
            if (lookY <= 0.0 || jumping(player) || fluidAt(player,
                    new BlockPos(player.field_70165_t, player.field_70163_u + 1.0 - 0.1, player.field_70161_v)))
                player.field_70181_x += (lookY - player.field_70181_x) * rate;
        }

        // Recorded after the easing, so the gravity step in the same travel sees whether the
        // player is now moving down.
        FALLING.put(player, player.field_70181_x <= 0.0);
    }

    @Override
    public float waterSlowDown(final EntityPlayer player, final float slowDown)
    {
        // Under Dolphin's Grace the incoming slowdown is returned unchanged.
        if (player.func_70051_ag() && Swimming.moves(player) && !graceHandled(player))
            return SPRINT_SLOWDOWN;

        return slowDown;
    }

    @Override
    public double waterGravity(final EntityPlayer player, final double gravity)
    {
        if (!Swimming.moves(player))
            return gravity;

        // sprint swimming has no water gravity
        if (player.func_70051_ag())
            return 0.0;

        // A player with no recorded entry counts as not falling.
        final boolean falling = Boolean.TRUE.equals(FALLING.get(player));
        final double gravityNow = falling && slowFalling(player) ? SLOW_GRAVITY : GRAVITY;

        // With plain gravity, 0.08 / 16 = 0.005, and the two tests exclude each other, so this
        // path only runs under Slow Falling. There 0.01 / 16 = 0.000625, and a motionY of 0.001
        // returns 0.004.
        if (falling && Math.abs(player.field_70181_x - 0.005) >= 0.003
                && Math.abs(player.field_70181_x - gravityNow / 16.0) < 0.003)
            return player.field_70181_x + 0.003;

        // This gives 0.005 normally, or 0.000625 while falling with Slow Falling.
        return gravityNow / 16.0;
    }

    @Override
    public void beforeClientMove(final EntityPlayer player)
    {
        if (Swimming.on())
            SwimmingClient.beforeMove(player);
    }

    static boolean graceHandled(final EntityLivingBase entity)
    {
        final Potion grace = Swimming.dolphinsGrace();
        return grace != null && entity.func_70644_a(grace);
    }

    static boolean slowFalling(final EntityLivingBase entity)
    {
        final Potion potion = Swimming.slowFalling();
        return potion != null && entity.func_70644_a(potion);
    }

    /** Vanilla liquid or waterlogged water at the position. */
    static boolean fluidAt(final EntityPlayer player, final BlockPos pos)
    {
        if (player.field_70170_p.func_180495_p(pos).func_185904_a().func_76224_d())
            return true;
        return Waterlogging.isAvailable() && Waterlogging.hasWater(player.field_70170_p, pos);
    }

    /** The entity's protected jump flag, read through reflection. */
    static boolean jumping(final EntityLivingBase entity)
    {
        try
        {
            if (isJumping == null)
                isJumping = ObfuscationReflectionHelper.findField(EntityLivingBase.class, "field_70703_bu");
            return isJumping.getBoolean(entity);
        }
        catch (final ReflectiveOperationException | RuntimeException exception)
        {
            BackportCore.LOGGER.warn("Swimming: cannot read the jump state.", exception);
            // Any failure reads as not jumping, so the look-up easing then depends only on the
            // look direction and the fluid overhead.
            return false;
        }
    }
}
