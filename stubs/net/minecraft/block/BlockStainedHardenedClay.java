// Stand-in for net.minecraft.block.BlockStainedHardenedClay (net.minecraft): stained hardened clay in the sixteen dye COLORs.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockStainedHardenedClay extends BlockColored {
    public BlockStainedHardenedClay() {
        super(Material.field_151576_e);
    }

    // The terracotta map colours follow the dye order from index 36.
    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return MapColor.field_76281_a[36 + state.func_177229_b(field_176581_a).func_176765_a()];
    }
}
