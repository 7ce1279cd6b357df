// Stand-in for net.minecraft.block.BlockRailBase (net.minecraft): the common part of rails.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.IStringSerializable;

public abstract class BlockRailBase extends Block {
    protected final boolean field_150053_a;

    protected BlockRailBase(boolean isPowered) {
        // Unlike Minecraft, which puts rails on the transportation creative tab, this stub sets no
        // creative tab.
        super(Material.field_151594_q);
        this.field_150053_a = isPowered;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public enum EnumRailDirection implements IStringSerializable {
        NORTH_SOUTH(0, "north_south"),
        EAST_WEST(1, "east_west"),
        ASCENDING_EAST(2, "ascending_east"),
        ASCENDING_WEST(3, "ascending_west"),
        ASCENDING_NORTH(4, "ascending_north"),
        ASCENDING_SOUTH(5, "ascending_south"),
        SOUTH_EAST(6, "south_east"),
        SOUTH_WEST(7, "south_west"),
        NORTH_WEST(8, "north_west"),
        NORTH_EAST(9, "north_east");

        private final int meta;
        private final String name;

        EnumRailDirection(int meta, String name) {
            this.meta = meta;
            this.name = name;
        }

        public int func_177015_a() {
            return meta;
        }

        public static EnumRailDirection func_177016_a(int meta) {
            return meta >= 0 && meta < values().length ? values()[meta] : NORTH_SOUTH;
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
