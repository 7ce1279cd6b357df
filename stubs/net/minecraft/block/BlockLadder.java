// Stand-in for net.minecraft.block.BlockLadder (net.minecraft): the ladder on a wall (FACING).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

public class BlockLadder extends Block {
    public static final PropertyDirection field_176382_a = BlockHorizontal.field_185512_D;

    /**
     * This stub never checks the wall behind the ladder, while the game's ladder breaks off when
     * that wall is gone.
     */
    protected BlockLadder() {
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176382_a, EnumFacing.NORTH));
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
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176382_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing facing = EnumFacing.func_82600_a(meta);
        if (facing.func_176740_k() == EnumFacing.Axis.Y) facing = EnumFacing.NORTH;
        return func_176223_P().func_177226_a(field_176382_a, facing);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176382_a).func_176745_a();
    }
}
