// Stand-in for net.minecraft.block.BlockCocoa (net.minecraft): a cocoa pod FACING the log it hangs on, with its AGE (0-2)
// (meta = horizontal index | age << 2).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

public class BlockCocoa extends BlockHorizontal {
    public static final PropertyInteger field_176501_a = PropertyInteger.func_177719_a("age", 0, 2);

    public BlockCocoa() {
        super(Material.field_151585_k);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_185512_D, EnumFacing.NORTH).func_177226_a(field_176501_a, 0));
        func_149675_a(true);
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
        return new BlockStateContainer(this, field_185512_D, field_176501_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Meta 12-15 gives age 2 in this stub; the real class throws there, because age 3 is out
        // of range.
        return func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta)).func_177226_a(field_176501_a, Math.min((meta & 15) >> 2, 2));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_185512_D).func_176736_b() | state.func_177229_b(field_176501_a) << 2;
    }
}
