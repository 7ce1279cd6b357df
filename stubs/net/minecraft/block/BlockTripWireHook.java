// Stand-in for net.minecraft.block.BlockTripWireHook (net.minecraft): the tripwire hook (FACING, POWERED, ATTACHED).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

public class BlockTripWireHook extends Block {
    public static final PropertyDirection field_176264_a = BlockHorizontal.field_185512_D;
    public static final PropertyBool field_176263_b = PropertyBool.func_177716_a("powered");
    public static final PropertyBool field_176265_M = PropertyBool.func_177716_a("attached");

    public BlockTripWireHook() {
        // The constructor sets no creative tab, while the game's hook is listed in the redstone
        // tab; this stub also has no code that finds a wire between two hooks or powers them,
        // which the game's hook does.
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176264_a, EnumFacing.NORTH).func_177226_a(field_176263_b, false)
                .func_177226_a(field_176265_M, false));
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
        return new BlockStateContainer(this, field_176264_a, field_176263_b, field_176265_M);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176264_a, EnumFacing.func_176731_b(meta & 3)).func_177226_a(field_176263_b, (meta & 8) > 0).func_177226_a(field_176265_M, (meta & 4) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176264_a).func_176736_b() | (state.func_177229_b(field_176263_b) ? 8 : 0) | (state.func_177229_b(field_176265_M) ? 4 : 0);
    }
}
