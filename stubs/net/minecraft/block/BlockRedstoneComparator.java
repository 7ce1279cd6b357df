// Stand-in for net.minecraft.block.BlockRedstoneComparator (net.minecraft): a comparator FACING its input, in compare or
// subtract MODE, POWERED or not (meta = horizontal index | 4 when subtracting | 8 when powered).
package net.minecraft.block;

import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;

/**
 * Unlike the real comparator, which also provides a TileEntityComparator that holds its output
 * signal, this stub creates no tile entity.
 */
public class BlockRedstoneComparator extends BlockRedstoneDiode {
    public static final PropertyBool field_176464_a = PropertyBool.func_177716_a("powered");
    public static final PropertyEnum<Mode> field_176463_b = PropertyEnum.func_177709_a("mode", Mode.class);

    public BlockRedstoneComparator(boolean powered) {
        super(powered);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_185512_D, EnumFacing.NORTH).func_177226_a(field_176464_a, false)
                .func_177226_a(field_176463_b, Mode.COMPARE));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185512_D, field_176463_b, field_176464_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta)).func_177226_a(field_176464_a, (meta & 8) != 0)
                .func_177226_a(field_176463_b, (meta & 4) != 0 ? Mode.SUBTRACT : Mode.COMPARE);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_185512_D).func_176736_b() | (state.func_177229_b(field_176464_a) ? 8 : 0)
                | (state.func_177229_b(field_176463_b) == Mode.SUBTRACT ? 4 : 0);
    }

    public enum Mode implements IStringSerializable {
        COMPARE("compare"),
        SUBTRACT("subtract");

        private final String name;

        Mode(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }
}
