// Stand-in for net.minecraft.block.BlockDynamicLiquid (net.minecraft): flowing water and lava; settles into the still block.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockDynamicLiquid extends BlockLiquid {
    protected BlockDynamicLiquid(Material material) {
        super(material);
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        world.func_175684_a(pos, this, func_149738_a(world));
    }

    // Flow is not simulated: a flowing block becomes still liquid of the same level when it ticks.
    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        BlockStaticLiquid still = BlockLiquid.func_176363_b(field_149764_J);
        world.func_180501_a(pos, still.func_176223_P().func_177226_a(field_176367_b, state.func_177229_b(field_176367_b)), 2);
    }
}
