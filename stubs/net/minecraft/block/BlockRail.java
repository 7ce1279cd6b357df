// Stand-in for net.minecraft.block.BlockRail (net.minecraft): the plain rail with its SHAPE, curves included (the meta).
package net.minecraft.block;

import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockRail extends BlockRailBase {
    public static final PropertyEnum<EnumRailDirection> field_176565_b = PropertyEnum.func_177709_a("shape", EnumRailDirection.class);

    public BlockRail() {
        super(false);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176565_b, EnumRailDirection.NORTH_SOUTH));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176565_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176565_b, EnumRailDirection.func_177016_a(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176565_b).func_177015_a();
    }
}
