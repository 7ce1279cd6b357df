// Stand-in for net.minecraft.block.BlockSilverfish (net.minecraft): monster_egg, a silverfish hiding in one of six stone VARIANTs (the meta).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;

public class BlockSilverfish extends Block {
    public static final PropertyEnum<EnumType> field_176378_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockSilverfish() {
        super(Material.field_151571_B);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176378_a, EnumType.STONE));
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176378_a).func_176675_a();
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (EnumType t : EnumType.values()) items.add(new ItemStack(this, 1, t.func_176675_a()));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176378_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176378_a, EnumType.func_176673_a(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176378_a).func_176675_a();
    }

    public enum EnumType implements IStringSerializable {
        STONE(0, "stone"), COBBLESTONE(1, "cobblestone"), STONEBRICK(2, "stone_brick"), MOSSY_STONEBRICK(3, "mossy_brick"), CRACKED_STONEBRICK(4, "cracked_brick"), CHISELED_STONEBRICK(5, "chiseled_brick");

        private final int meta;
        private final String name;

        EnumType(int meta, String name) {
            this.meta = meta;
            this.name = name;
        }

        public int func_176675_a() {
            return meta;
        }

        // The type with that meta (the first for an unknown one).
        public static EnumType func_176673_a(int meta) {
            for (EnumType t : values()) if (t.meta == meta) return t;
            return values()[0];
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
