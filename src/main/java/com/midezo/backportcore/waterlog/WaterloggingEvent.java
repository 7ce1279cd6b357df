package com.midezo.backportcore.waterlog;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Fired when a bucket, a dispenser or a sponge is about to change the water
 * held in a block. Two kinds: Fill when water is about to fill a position,
 * Drain when it is about to be drained.
 * <p>
 * Both can be canceled to leave the position as it is.
 */
public abstract class WaterloggingEvent extends Event {


    public enum Cause {
        BUCKET,
        DISPENSER,
        SPONGE
    }

    private final World world;
    private final BlockPos pos;
    private final IBlockState state;
    private final Cause cause;
    @Nullable
    private final EntityPlayer player;

    /**
     * The player may be null. Every other field is taken as given, and the position is frozen at
     * construction.
     */
    protected WaterloggingEvent(World world, BlockPos pos, IBlockState state,
            Cause cause, @Nullable EntityPlayer player) {
        this.world = world;
        /*keep an immutable copy of the position*/
        this.pos = pos.func_185334_h();
        this.state = state;
        this.cause = cause;
        this.player = player;
    }

    public World getWorld() { return this.world; }
    public BlockPos getPos() { return this.pos; }
    public IBlockState getState() { return this.state; }
    public Cause getCause() { return this.cause; }
    @Nullable
    public EntityPlayer getPlayer() { return this.player; }

    /**
     * Water about to fill a position. Cancel to keep it dry.
     */
    @Cancelable
    public static class Fill extends WaterloggingEvent {
        public Fill(World world, BlockPos pos, IBlockState state, Cause cause,
                @Nullable EntityPlayer player) {
            super(world, pos, state, cause, player);
        }
    }

    /**
     * Water about to be drained from a position. Cancel to keep it in.
     */
    @Cancelable
    public static class Drain extends WaterloggingEvent {
        public Drain(World world, BlockPos pos, IBlockState state, Cause cause,
                @Nullable EntityPlayer player) {
            super(world, pos, state, cause, player);
        }
    }

    /**
     * Post the fill, return whether to go through.
     */
    public static boolean fill(World world, BlockPos pos, IBlockState state,
            Cause cause, @Nullable EntityPlayer player) {
        // post returns true when a listener canceled, so true here means go ahead and false means
        // leave the position unchanged.
        return !MinecraftForge.EVENT_BUS.post(new Fill(world, pos, state, cause, player));
    }

    /**
     * Post the drain, return whether to go through.
     */
    public static boolean drain(World world, BlockPos pos, IBlockState state,
            Cause cause, @Nullable EntityPlayer player) {
        // True means drain, false means a listener canceled and the water stays.
        return !MinecraftForge.EVENT_BUS.post(new Drain(world, pos, state, cause, player));
    }
}
