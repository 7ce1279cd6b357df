// Stand-in for net.minecraft.block.BlockRedstoneWire (net.minecraft): redstone dust with its POWER and side connections.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.IStringSerializable;

/**
 * Unlike the real wire, this stub has no actual-state logic, so the four side properties stay NONE
 * unless they are set directly. It also does not override canProvidePower or the power methods, so
 * it keeps the Block defaults and reports no power output.
 */
public class BlockRedstoneWire extends Block {
    public static final PropertyEnum<EnumAttachPosition> field_176348_a = PropertyEnum.func_177709_a("north", EnumAttachPosition.class);
    public static final PropertyEnum<EnumAttachPosition> field_176347_b = PropertyEnum.func_177709_a("east", EnumAttachPosition.class);
    public static final PropertyEnum<EnumAttachPosition> field_176349_M = PropertyEnum.func_177709_a("south", EnumAttachPosition.class);
    public static final PropertyEnum<EnumAttachPosition> field_176350_N = PropertyEnum.func_177709_a("west", EnumAttachPosition.class);
    public static final PropertyInteger field_176351_O = PropertyInteger.func_177719_a("power", 0, 15);

    public BlockRedstoneWire() {
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176348_a, EnumAttachPosition.NONE).func_177226_a(field_176347_b, EnumAttachPosition.NONE)
                .func_177226_a(field_176349_M, EnumAttachPosition.NONE).func_177226_a(field_176350_N, EnumAttachPosition.NONE).func_177226_a(field_176351_O, 0));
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
        return new BlockStateContainer(this, field_176348_a, field_176347_b, field_176349_M, field_176350_N, field_176351_O);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176351_O, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176351_O);
    }

    public enum EnumAttachPosition implements IStringSerializable {
        UP("up"),
        SIDE("side"),
        NONE("none");

        private final String name;

        EnumAttachPosition(String name) {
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
