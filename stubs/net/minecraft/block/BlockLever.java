// Stand-in for net.minecraft.block.BlockLever (net.minecraft): the lever with its orientation (FACING) and POWERED.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;

public class BlockLever extends Block {
    public static final PropertyEnum<EnumOrientation> field_176360_a = PropertyEnum.func_177709_a("facing", EnumOrientation.class);
    public static final PropertyBool field_176359_b = PropertyBool.func_177716_a("powered");

    /**
     * Nothing here toggles powered, while the game's lever flips it when used and updates the
     * blocks around it.
     */
    protected BlockLever() {
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176360_a, EnumOrientation.NORTH).func_177226_a(field_176359_b, false));
    }

    @Override
    public boolean func_149744_f(IBlockState state) {
        return true;
    }

    /**
     * Only weak power is given here, while the game's lever also gives strong power 15 to the
     * block it is fixed to.
     */
    @Override
    public int func_180656_a(IBlockState state, net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos, EnumFacing side) {
        return state.func_177229_b(field_176359_b) ? 15 : 0;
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
        return new BlockStateContainer(this, field_176360_a, field_176359_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176360_a, EnumOrientation.values()[(meta & 7) % 8]).func_177226_a(field_176359_b, (meta & 8) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176360_a).ordinal() | (state.func_177229_b(field_176359_b) ? 8 : 0);
    }

    public enum EnumOrientation implements IStringSerializable {
        DOWN_X("down_x"),
        EAST("east"),
        WEST("west"),
        SOUTH("south"),
        NORTH("north"),
        UP_Z("up_z"),
        UP_X("up_x"),
        DOWN_Z("down_z");

        private final String name;

        EnumOrientation(String name) {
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
