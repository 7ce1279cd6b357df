// Stand-in for net.minecraft.block.BlockStone (net.minecraft): stone with its seven VARIANTs (granite, diorite, andesite and their polished forms).
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockStone extends Block {
    public static final PropertyEnum<EnumType> field_176247_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockStone() {
        super(Material.field_151576_e);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176247_a, EnumType.STONE));
        func_149647_a(CreativeTabs.field_78030_b);
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177229_b(field_176247_a).func_181072_c();
    }

    // Plain stone drops cobblestone; the others drop themselves.
    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return state.func_177229_b(field_176247_a) == EnumType.STONE
                ? Item.func_150898_a(Block.func_149684_b("minecraft:cobblestone")) : Item.func_150898_a(this);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176247_a).func_176642_a();
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (EnumType t : EnumType.values()) items.add(new ItemStack(this, 1, t.func_176642_a()));
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176247_a, EnumType.func_176643_a(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176247_a).func_176642_a();
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176247_a);
    }

    public enum EnumType implements IStringSerializable {
        STONE(0, MapColor.field_151665_m, "stone", true),
        GRANITE(1, MapColor.field_151664_l, "granite", true),
        GRANITE_SMOOTH(2, MapColor.field_151664_l, "smooth_granite", "graniteSmooth", false),
        DIORITE(3, MapColor.field_151677_p, "diorite", true),
        DIORITE_SMOOTH(4, MapColor.field_151677_p, "smooth_diorite", "dioriteSmooth", false),
        ANDESITE(5, MapColor.field_151665_m, "andesite", true),
        ANDESITE_SMOOTH(6, MapColor.field_151665_m, "smooth_andesite", "andesiteSmooth", false);

        private static final EnumType[] META_LOOKUP = new EnumType[values().length];
        private final int meta;
        private final String name;
        /**
         * Minecraft's EnumType gives this and natural back through getUnlocalizedName and
         * isNatural, but this stub stores both with no way to read them.
         */
        private final String unlocalizedName;
        private final MapColor mapColor;
        private final boolean natural;

        EnumType(int meta, MapColor color, String name, boolean natural) {
            this(meta, color, name, name, natural);
        }

        EnumType(int meta, MapColor color, String name, String unlocalizedName, boolean natural) {
            this.meta = meta;
            this.name = name;
            this.unlocalizedName = unlocalizedName;
            this.mapColor = color;
            this.natural = natural;
        }

        public int func_176642_a() {
            return meta;
        }

        public MapColor func_181072_c() {
            return mapColor;
        }

        @Override
        public String toString() {
            return name;
        }

        public static EnumType func_176643_a(int meta) {
            if (meta < 0 || meta >= META_LOOKUP.length) meta = 0;
            return META_LOOKUP[meta];
        }

        @Override
        public String func_176610_l() {
            return name;
        }

        static {
            for (EnumType t : values()) META_LOOKUP[t.func_176642_a()] = t;
        }
    }
}
