// Stand-in for net.minecraft.block.BlockEndRod (net.minecraft): the end rod, facing any direction.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/**
 * Unlike Minecraft's end rod, this stub keeps a full-block box and is placed facing up instead of
 * taking the clicked face.
 */
public class BlockEndRod extends BlockDirectional {
    protected BlockEndRod() {
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176387_N, EnumFacing.UP));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176387_N);
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176387_N, EnumFacing.func_82600_a(meta & 7));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176387_N).func_176745_a();
    }
}
