package com.midezo.backportcore.waterlog;

import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;

/**
 * Where the water state of a waterlogged block comes from.
 * <ul>
 *   <li>{@link #NONE} is the fallback that only knows plain water blocks and never stores water in a block.</li>
 * </ul>
 */
public interface WaterBackend {

    /**
     * Whether the position holds water at all, flowing or source.
     */
    boolean hasWater(IBlockAccess world, BlockPos pos);

    /**
     * Water that comes from a source block, and not from flowing water.
     */
    boolean hasWaterSource(IBlockAccess world, BlockPos pos);

    /**
     * Whether water may be put into the block.
     */
    boolean canHoldWater(IBlockState state, World world, BlockPos pos);

    /**
     * Places water into a block or removes it from there.
     *
     * @return whether the block now has the requested water state.
     */
    boolean setWater(World world, BlockPos pos, boolean water, int flags);

    /**
     * Places a block without emptying the water in place.
     *
     * @return whether the block is in place.
     */
    boolean placeKeepingWater(World world, BlockPos pos, IBlockState state, int flags);

    /**
     * Places a block and also fills it with water.
     *
     * @return whether the placed block holds water.
     */
    boolean placeWithWater(World world, BlockPos pos, IBlockState state, int flags);

    /**
     * Places a block and removes the water that was in the same position.
     *
     * @return whether the block is in place.
     */
    boolean placeDry(World world, BlockPos pos, IBlockState state, int flags);

    /**
     * Sets the water state of a block in a chunk that is being generated.
     *
     * @param x relative to the chunk.
     * @param z relative to the chunk.
     */
    void setWater(ChunkPrimer chunk, int x, int y, int z, boolean water);

    /**
     * Knows water only as the material of a block, so no other block ever holds water through it.
     */
    WaterBackend NONE = new WaterBackend() {

        @Override
        public boolean hasWater(IBlockAccess world, BlockPos pos) {
            // Flowing water counts here too, since only the material is compared.
            return world.func_180495_p(pos).func_185904_a() == Material.field_151586_h;
        }

        @Override
        public boolean hasWaterSource(IBlockAccess world, BlockPos pos) {
            IBlockState state = world.func_180495_p(pos);
            if (state.func_185904_a() != Material.field_151586_h) {
                return false;
            }
            // A water block is a source when it lacks the BlockLiquid property field_176367_b, or
            // when that property is 0.
            return !state.func_177227_a().contains(BlockLiquid.field_176367_b)
                    || state.func_177229_b(BlockLiquid.field_176367_b) == 0;
        }

        @Override
        public boolean canHoldWater(IBlockState state, World world, BlockPos pos) {
            // Because no block can hold water here, formsSource never forms a source through this
            // backend.
            return false;
        }

        @Override
        public boolean setWater(World world, BlockPos pos, boolean water, int flags) {
            // Adding water always fails. Removing it succeeds only when the block at pos is not of
            // water material.
            return !water && world.func_180495_p(pos).func_185904_a() != Material.field_151586_h;
        }

        @Override
        public boolean placeKeepingWater(World world, BlockPos pos, IBlockState state, int flags) {
            // A placement that reports false still counts as in place when the state at pos
            // already equals the requested one.
            return world.func_180501_a(pos, state, flags & ~0x20) || world.func_180495_p(pos) == state;
        }

        @Override
        public boolean placeWithWater(World world, BlockPos pos, IBlockState state, int flags) {
            world.func_180501_a(pos, state, flags & ~0x20);
            // The block is placed, but it can never hold water here, so the result is always
            // false.
            return false;
        }

        @Override
        public boolean placeDry(World world, BlockPos pos, IBlockState state, int flags) {
            return world.func_180501_a(pos, state, flags & ~0x20) || world.func_180495_p(pos) == state;
        }

        // Generated chunks get no stored water from this backend.
        @Override
        public void setWater(ChunkPrimer chunk, int x, int y, int z, boolean water) {
        }
    };
}
