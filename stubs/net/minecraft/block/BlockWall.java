// Stand-in for net.minecraft.block.BlockWall (net.minecraft): cobblestone walls with UP, the four sides and VARIANT.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/**
 * The game's wall works out UP and the four side flags from its neighbours in its actual state;
 * this stub overrides no actual-state method, so those flags stay as the default state sets them.
 */
public class BlockWall extends Block {
    public static final PropertyBool field_176256_a = PropertyBool.func_177716_a("up");
    public static final PropertyBool field_176254_b = PropertyBool.func_177716_a("north");
    public static final PropertyBool field_176257_M = PropertyBool.func_177716_a("east");
    public static final PropertyBool field_176258_N = PropertyBool.func_177716_a("south");
    public static final PropertyBool field_176259_O = PropertyBool.func_177716_a("west");
    public static final PropertyEnum<EnumType> field_176255_P = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockWall(Block modelBlock) {
        super(modelBlock.field_149764_J);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176256_a, false).func_177226_a(field_176254_b, false)
                .func_177226_a(field_176257_M, false).func_177226_a(field_176258_N, false).func_177226_a(field_176259_O, false)
                .func_177226_a(field_176255_P, EnumType.NORMAL));
        func_149711_c(modelBlock.field_149782_v);
        func_149752_b(modelBlock.field_149781_w / 3.0F);
        func_149672_a(modelBlock.field_149762_H);
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78031_c);
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return false;
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176255_P).func_176657_a();
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176255_P, EnumType.func_176660_a(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176255_P).func_176657_a();
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176256_a, field_176254_b, field_176257_M, field_176259_O, field_176258_N, field_176255_P);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return face != EnumFacing.UP && face != EnumFacing.DOWN ? BlockFaceShape.MIDDLE_POLE_THICK : BlockFaceShape.CENTER_BIG;
    }

    public enum EnumType implements IStringSerializable {
        NORMAL(0, "cobblestone", "normal"),
        MOSSY(1, "mossy_cobblestone", "mossy");

        private final int meta;
        private final String name;
        private final String unlocalizedName;

        EnumType(int meta, String name, String unlocalizedName) {
            this.meta = meta;
            this.name = name;
            this.unlocalizedName = unlocalizedName;
        }

        public int func_176657_a() {
            return meta;
        }

        @Override
        public String toString() {
            return name;
        }

        public static EnumType func_176660_a(int meta) {
            return meta == 1 ? MOSSY : NORMAL;
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }
}
