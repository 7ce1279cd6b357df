// Stand-in for net.minecraft.block.BlockStructure (net.minecraft): the structure block in its MODE (save, load, corner,
// data; the meta). The stand-in's TileEntityStructure keeps no mode, so the mode enum lives here.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.IStringSerializable;

/**
 * This stub extends plain Block, so no tile entity comes with it, unlike Minecraft, where the
 * structure block is a BlockContainer whose tile entity holds its settings.
 */
public class BlockStructure extends Block {
    public static final PropertyEnum<Mode> field_185587_a = PropertyEnum.func_177709_a("mode", Mode.class);

    public BlockStructure() {
        super(Material.field_151573_f, MapColor.field_151680_x);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_185587_a, Mode.DATA));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185587_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_185587_a, Mode.values()[meta >= 0 && meta < 4 ? meta : 3]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_185587_a).ordinal();
    }

    public enum Mode implements IStringSerializable {
        SAVE,
        LOAD,
        CORNER,
        DATA;

        @Override
        public String func_176610_l() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String toString() {
            return func_176610_l();
        }
    }
}
