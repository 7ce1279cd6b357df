// Stand-in for net.minecraft.block.BlockObserver (net.minecraft): an observer FACING one of six directions, POWERED or not
// (meta = facing | 8 when powered).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

public class BlockObserver extends BlockDirectional {
    public static final PropertyBool field_190963_a = PropertyBool.func_177716_a("powered");

    public BlockObserver() {
        super(Material.field_151576_e);
        // This stub holds only the state. Minecraft's observer also emits a redstone pulse when
        // the block it faces changes.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176387_N, EnumFacing.SOUTH).func_177226_a(field_190963_a, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176387_N, field_190963_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176387_N, EnumFacing.func_82600_a(meta & 7)).func_177226_a(field_190963_a, (meta & 8) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176387_N).func_176745_a() | (state.func_177229_b(field_190963_a) ? 8 : 0);
    }
}
