/*
 * Default Fluidlogged API hooks for a block class that also implements Waterloggable, which
 * answers every check. Only fluids compatible with water pass isFluidValid. onFluidChange stores
 * the new fluid state first. Then it either removes a block that requires water once it has none,
 * or calls onWaterChanged when the block goes from wet to dry or back. A hosting class that does
 * not implement Waterloggable fails with ClassCastException on the first hook call.
 */
package com.midezo.backportcore.waterlog.fluidlogged;

import com.midezo.backportcore.waterlog.Waterloggable;

import git.jbredwards.fluidlogged_api.api.block.IFluidloggable;
import git.jbredwards.fluidlogged_api.api.util.FluidState;
import git.jbredwards.fluidlogged_api.api.util.FluidloggedUtils;

import javax.annotation.Nonnull;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

/**
 * Fluidlogged API hooks that accept only water.
 *
 * <p>The hosting block is expected to implement {@link Waterloggable}.
 */
public interface FluidloggedWaterloggable extends IFluidloggable
{
    default boolean isFluidloggable(@Nonnull IBlockState state, @Nonnull World world, @Nonnull BlockPos pos) {
        return ((Waterloggable) this).canHoldWater(state, world, pos);
    }

    default boolean isFluidValid(@Nonnull IBlockState state, @Nonnull World world, @Nonnull BlockPos pos, @Nonnull Fluid fluid) {
        return FluidloggedUtils.isCompatibleFluid(fluid, FluidRegistry.WATER) && ((Waterloggable) this).canHoldWater(state, world, pos);
    }

    @Nonnull
    default EnumActionResult onFluidChange(@Nonnull World world, @Nonnull BlockPos pos, @Nonnull IBlockState here,
                                           @Nonnull FluidState newFluid, int blockFlags) {
        Waterloggable block = (Waterloggable) this;
        boolean water = !newFluid.isEmpty();
        // Read before the write below, so it reflects the old fluid.
        boolean had = !FluidloggedUtils.getFluidState(world, pos, here).isEmpty();

        // set first, then notify
        FluidloggedUtils.setFluidState_Internal(world, world.func_175726_f(pos), here, pos, newFluid, blockFlags);

        // A block that requires water is replaced with air when drained, using the same flags, and
        // onWaterChanged is not called.
        if (!water && block.waterNeed(here) == Waterloggable.Need.REQUIRED) {
            world.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), blockFlags);
            return EnumActionResult.SUCCESS;
        }
        // Example: filling a dry block gives had=false, water=true, so it fires; replacing water
        // with water does not.
        if (had != water) block.onWaterChanged(world, pos, here, water);
        return EnumActionResult.SUCCESS;
    }

    @Override
    default boolean canFluidFlow(@Nonnull IBlockAccess world, @Nonnull BlockPos pos, @Nonnull IBlockState here, @Nonnull EnumFacing side) {
        Boolean flows = ((Waterloggable) this).waterFlowsThrough(here, world, pos, side);
        // A null answer defers to the API's default flow rule.
        return flows != null ? flows : IFluidloggable.super.canFluidFlow(world, pos, here, side);
    }

    default boolean overrideApplyDefaultsSetting() {
        return true;
    }
}
