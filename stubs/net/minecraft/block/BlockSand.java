// Stand-in for net.minecraft.block.BlockSand (net.minecraft): sand and red sand (VARIANT); it falls like gravel.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockSand extends BlockFalling {
    public static final PropertyEnum<EnumType> field_176657_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockSand() {
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176657_a, EnumType.SAND));
        func_149647_a(CreativeTabs.field_78030_b);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176657_a).func_176688_a();
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (EnumType t : EnumType.values()) items.add(new ItemStack(this, 1, t.func_176688_a()));
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177229_b(field_176657_a).func_176687_c();
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176657_a, EnumType.func_176686_a(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176657_a).func_176688_a();
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176657_a);
    }

    public enum EnumType implements IStringSerializable {
        SAND(0, "sand", "default", MapColor.field_151658_d),
        RED_SAND(1, "red_sand", "red", MapColor.field_151676_q);

        private static final EnumType[] META_LOOKUP = new EnumType[values().length];
        private final int meta;
        private final String name;
        private final String unlocalizedName;
        private final MapColor mapColor;

        EnumType(int meta, String name, String unlocalizedName, MapColor color) {
            this.meta = meta;
            this.name = name;
            this.unlocalizedName = unlocalizedName;
            this.mapColor = color;
        }

        public int func_176688_a() {
            return meta;
        }

        public MapColor func_176687_c() {
            return mapColor;
        }

        @Override
        public String toString() {
            return name;
        }

        public static EnumType func_176686_a(int meta) {
            if (meta < 0 || meta >= META_LOOKUP.length) meta = 0;
            return META_LOOKUP[meta];
        }

        @Override
        public String func_176610_l() {
            return name;
        }

        static {
            for (EnumType t : values()) META_LOOKUP[t.func_176688_a()] = t;
        }
    }
}
