// Stand-in for net.minecraft.block.BlockRailDetector (net.minecraft): the detector rail, with a straight or ascending SHAPE and POWERED
// (meta = shape | 8 when powered).
package net.minecraft.block;

import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockRailDetector extends BlockRailBase {
    public static final PropertyEnum<EnumRailDirection> field_176573_b = PropertyEnum.func_177708_a("shape", EnumRailDirection.class,
            d -> d.func_177015_a() < 6);
    public static final PropertyBool field_176574_M = PropertyBool.func_177716_a("powered");

    public BlockRailDetector() {
        super(true);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176573_b, EnumRailDirection.NORTH_SOUTH).func_177226_a(field_176574_M, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176573_b, field_176574_M);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumRailDirection shape = EnumRailDirection.func_177016_a(meta & 7);
        // For meta 6 or 7, which are curved shapes, this stub falls back to NORTH_SOUTH, unlike
        // the real block, which passes the curve to withProperty and gets an
        // IllegalArgumentException because the shape is not allowed.
        return func_176223_P().func_177226_a(field_176573_b, shape.func_177015_a() < 6 ? shape : EnumRailDirection.NORTH_SOUTH)
                .func_177226_a(field_176574_M, (meta & 8) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176573_b).func_177015_a() | (state.func_177229_b(field_176574_M) ? 8 : 0);
    }
}
