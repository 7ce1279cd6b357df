// Stand-in for net.minecraft.block.BlockCommandBlock (net.minecraft): a command block FACING one of six directions,
// CONDITIONAL or not (meta = facing | 8 when conditional).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/**
 * Unlike the real class, which is a BlockContainer holding a command block tile entity, this stub
 * is a plain Block that runs no commands.
 */
public class BlockCommandBlock extends Block {
    public static final PropertyDirection field_185564_a = BlockDirectional.field_176387_N;
    public static final PropertyBool field_185565_b = PropertyBool.func_177716_a("conditional");

    public BlockCommandBlock(MapColor color) {
        super(Material.field_151573_f, color);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_185564_a, EnumFacing.NORTH).func_177226_a(field_185565_b, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185564_a, field_185565_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_185564_a, EnumFacing.func_82600_a(meta & 7)).func_177226_a(field_185565_b, (meta & 8) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_185564_a).func_176745_a() | (state.func_177229_b(field_185565_b) ? 8 : 0);
    }
}
