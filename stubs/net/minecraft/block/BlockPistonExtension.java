// Stand-in for net.minecraft.block.BlockPistonExtension (net.minecraft): the piston head (FACING, TYPE, SHORT).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;

/**
 * Breaking this head leaves the piston behind it, and the head stays when that piston is gone,
 * unlike Minecraft, which removes each along with the other and drops nothing for the head.
 */
public class BlockPistonExtension extends BlockDirectional {
    public static final PropertyEnum<EnumPistonType> field_176325_b = PropertyEnum.func_177709_a("type", EnumPistonType.class);
    public static final PropertyBool field_176327_M = PropertyBool.func_177716_a("short");

    public BlockPistonExtension() {
        super(Material.field_76233_E);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176387_N, EnumFacing.NORTH).func_177226_a(field_176325_b, EnumPistonType.DEFAULT)
                .func_177226_a(field_176327_M, false));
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
        return new BlockStateContainer(this, field_176387_N, field_176325_b, field_176327_M);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176387_N, EnumFacing.func_82600_a(meta & 7)).func_177226_a(field_176325_b, (meta & 8) > 0 ? EnumPistonType.STICKY : EnumPistonType.DEFAULT);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176387_N).func_176745_a() | (state.func_177229_b(field_176325_b) == EnumPistonType.STICKY ? 8 : 0);
    }

    public enum EnumPistonType implements IStringSerializable {
        DEFAULT("normal"),
        STICKY("sticky");

        private final String name;

        EnumPistonType(String name) {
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
