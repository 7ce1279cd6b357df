// Stand-in for net.minecraft.block.BlockStoneBrick (net.minecraft): stone bricks, mossy, cracked and chiseled (VARIANT).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;

public class BlockStoneBrick extends Block {
    public static final PropertyEnum<EnumType> field_176249_a = PropertyEnum.func_177709_a("variant", EnumType.class);
    public static final int field_176248_b = EnumType.DEFAULT.func_176612_a();
    public static final int field_176250_M = EnumType.MOSSY.func_176612_a();
    public static final int field_176251_N = EnumType.CRACKED.func_176612_a();
    public static final int field_176252_O = EnumType.CHISELED.func_176612_a();

    public BlockStoneBrick() {
        super(Material.field_151576_e);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176249_a, EnumType.DEFAULT));
        func_149647_a(CreativeTabs.field_78030_b);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176249_a).func_176612_a();
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (EnumType t : EnumType.values()) items.add(new ItemStack(this, 1, t.func_176612_a()));
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176249_a, EnumType.func_176613_a(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176249_a).func_176612_a();
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176249_a);
    }

    public enum EnumType implements IStringSerializable {
        DEFAULT(0, "stonebrick", "default"),
        MOSSY(1, "mossy_stonebrick", "mossy"),
        CRACKED(2, "cracked_stonebrick", "cracked"),
        CHISELED(3, "chiseled_stonebrick", "chiseled");

        private static final EnumType[] META_LOOKUP = new EnumType[values().length];
        private final int meta;
        private final String name;
        /**
         * Minecraft's EnumType gives this back through getUnlocalizedName, but this stub stores it
         * with no getter.
         */
        private final String unlocalizedName;

        EnumType(int meta, String name, String unlocalizedName) {
            this.meta = meta;
            this.name = name;
            this.unlocalizedName = unlocalizedName;
        }

        public int func_176612_a() {
            return meta;
        }

        @Override
        public String toString() {
            return name;
        }

        public static EnumType func_176613_a(int meta) {
            if (meta < 0 || meta >= META_LOOKUP.length) meta = 0;
            return META_LOOKUP[meta];
        }

        @Override
        public String func_176610_l() {
            return name;
        }

        static {
            for (EnumType t : values()) META_LOOKUP[t.func_176612_a()] = t;
        }
    }
}
