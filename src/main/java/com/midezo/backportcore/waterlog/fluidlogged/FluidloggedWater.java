/*
 * Connects the WaterBackend water operations to Fluidlogged API. Queries read either the block's
 * own material or the fluid state the API stores at a position, and accept only fluids compatible
 * with water. setWater adds or clears a stored water source. Each of the three place methods sets
 * the block and then keeps, adds or clears the water. The ChunkPrimer variant writes fluid states
 * during generation.
 */
package com.midezo.backportcore.waterlog.fluidlogged;

import com.midezo.backportcore.waterlog.WaterBackend;

import git.jbredwards.fluidlogged_api.api.util.FluidState;
import git.jbredwards.fluidlogged_api.api.util.FluidloggedUtils;
import git.jbredwards.fluidlogged_api.api.world.IFluidStatePrimer;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraftforge.fluids.FluidRegistry;

/** Routes through Fluidlogged API's public water API. */
public final class FluidloggedWater implements WaterBackend
{
    @Override
    public boolean hasWater(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        // A block whose own material is water counts at once, flowing or not; otherwise only a
        // stored fluid compatible with water counts.
        if (state.func_185904_a() == Material.field_151586_h) return true;
        FluidState fluid = FluidloggedUtils.getFluidState(world, pos, state);
        return !fluid.isEmpty() && FluidloggedUtils.isCompatibleFluid(fluid.getFluid(), FluidRegistry.WATER);
    }

    @Override
    public boolean hasWaterSource(IBlockAccess world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        FluidState fluid = FluidloggedUtils.getFluidState(world, pos, state);
        // Unlike hasWater there is no material shortcut, and the source flag is required, so
        // flowing water gives false.
        return !fluid.isEmpty()
                && FluidloggedUtils.isCompatibleFluid(fluid.getFluid(), FluidRegistry.WATER)
                && fluid.isSource();
    }

    @Override
    public boolean canHoldWater(IBlockState state, World world, BlockPos pos) {
        // Fluid blocks are excluded outright; for any other block the API decides whether it can
        // hold a water source.
        return !FluidloggedUtils.isFluid(state) && FluidloggedUtils.isStateFluidloggable(state, world, pos, FluidState.of(FluidRegistry.WATER));
    }

    @Override
    public boolean setWater(World world, BlockPos pos, boolean water, int flags) {
        IBlockState state = world.func_180495_p(pos);
        // a fluid block is never overwritten.
        if (FluidloggedUtils.isFluid(state)) return false;
        // Read before any change; only the removal branch below uses it.
        FluidState current = FluidloggedUtils.getFluidState(world, pos, state);

        if (water) {
            // A position that already has a source succeeds without a write, so repeated calls
            // send no updates.
            if (hasWaterSource(world, pos)) return true;
            FluidState source = FluidState.of(FluidRegistry.WATER);
            if (!FluidloggedUtils.isStateFluidloggable(state, world, pos, source)) return false;
            if (!FluidloggedUtils.setFluidState(world, pos, state, source, true, flags)) return false;
            // With block updates on, notify the placed fluid of the change, server side only.
            if ((flags & 1) != 0 && !world.field_72995_K) {
                FluidState placed = FluidloggedUtils.getFluidState(world, pos);
                // The neighbour-change call names the replaced block and uses pos as its own
                // origin.
                if (!placed.isEmpty()) placed.getState().func_189546_a(world, pos, state.func_177230_c(), pos);
            }
            return true;
        }

        // Removing water from a dry block counts as success without a write.
        if (current.isEmpty()) return true;
        return FluidloggedUtils.setFluidState(world, pos, state, FluidState.EMPTY, false, flags);
    }

    @Override
    public boolean placeKeepingWater(World world, BlockPos pos, IBlockState state, int flags) {
        // Checked before placing, since placing the new block may drop the stored water.
        boolean wet = hasWaterSource(world, pos);
        // A false result from the setter is tolerated when the block at pos already equals state,
        // so placing an identical state still continues.
        if (!world.func_180501_a(pos, state, flags & ~0x20) && world.func_180495_p(pos) != state) return false;
        // Only refill water that was lost while the new block can still hold it.
        if (wet && !hasWaterSource(world, pos) && canHoldWater(world.func_180495_p(pos), world, pos)) setWater(world, pos, true, flags);
        // Returns true even when the refill fails or is skipped.
        return true;
    }

    @Override
    public boolean placeWithWater(World world, BlockPos pos, IBlockState state, int flags) {
        if (!world.func_180501_a(pos, state, flags & ~0x20) && world.func_180495_p(pos) != state) return false;
        // The result is setWater's, so a block that cannot hold water stays placed but this
        // returns false.
        return setWater(world, pos, true, flags);
    }

    @Override
    public boolean placeDry(World world, BlockPos pos, IBlockState state, int flags) {
        // Sets 0x20 in the flags, while the two methods above clear it.
        boolean placed = world.func_180501_a(pos, state, flags | 0x20);
        // Clear any water the target block carries only when the placed state is there.
        IBlockState now = world.func_180495_p(pos);
        if (now == state && !FluidloggedUtils.isFluid(now) && !FluidloggedUtils.getFluidState(world, pos, now).isEmpty()) {
            setWater(world, pos, false, flags);
        }
        // Succeeds if the setter reported a change or if the requested state is in place anyway.
        return placed || now == state;
    }

    @Override
    public void setWater(ChunkPrimer primer, int x, int y, int z, boolean water) {
        // Only y 0..255 is written; y = -1 or y = 256 returns with nothing stored.
        if (y < 0 || y > 255) return;
        IFluidStatePrimer.of(primer).setFluidState(x, y, z, water ? FluidState.of(FluidRegistry.WATER) : FluidState.EMPTY);
    }
}
