// Stand-in for net.minecraft.block.BlockStaticLiquid (net.minecraft): still water and lava.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockStaticLiquid extends BlockLiquid {
    protected BlockStaticLiquid(Material material) {
        super(material);
        func_149675_a(false);
        if (material == Material.field_151587_i) func_149675_a(true);
    }

    // A neighbour change turns still liquid into flowing liquid of the same level, which then spreads.
    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
        // Unlike the game, this stub runs no lava-and-water mixing check (obsidian or cobblestone)
        // first and always converts.
        BlockDynamicLiquid flowing = BlockLiquid.func_176361_a(field_149764_J);
        world.func_180501_a(pos, flowing.func_176223_P().func_177226_a(field_176367_b, state.func_177229_b(field_176367_b)), 2);
        world.func_175684_a(pos, flowing, func_149738_a(world));
    }
}
