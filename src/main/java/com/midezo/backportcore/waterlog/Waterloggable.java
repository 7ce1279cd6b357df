package com.midezo.backportcore.waterlog;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Marks blocks that can hold water.
 */
public interface Waterloggable {

    /**
     * How much a block depends on having water.
     */
    enum Need {

        /**
         * The block can have water and does not have to.
         */
        OPTIONAL,

        /**
         * The block needs water.
         */
        REQUIRED
    }

    /**
     * @return whether this block needs water.
     */
    default Need waterNeed(IBlockState state) {
        // By default a block can do without water.
        return Need.OPTIONAL;
    }

    /**
     * @return whether this block can have water at the given position.
     */
    default boolean canHoldWater(IBlockState state, IBlockAccess world, BlockPos pos) {
        // By default water may be put into the block at any position.
        return true;
    }

    /**
     * Whether the block accepts flowing water.
     */
    default boolean acceptsFlowingWater(IBlockState state) {
        // By default flowing water is not accepted.
        return false;
    }

    /**
     * @return whether water flows through the given side of the block, or null to leave it to the default.
     */
    @Nullable
    default Boolean waterFlowsThrough(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        // The default, null, makes no decision for any side.
        return null;
    }

    /**
     * Does nothing by default.
     */
    default void onWaterChanged(World world, BlockPos pos, IBlockState state, boolean hasWater) {
    }
}
