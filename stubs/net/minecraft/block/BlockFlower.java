// Stand-in for net.minecraft.block.BlockFlower (net.minecraft): a one-block flower whose TYPE is one of its colour's
// flowers (meta = the type's index within its colour); yellow_flower and red_flower.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;

public abstract class BlockFlower extends BlockBush {
    protected PropertyEnum<EnumFlowerType> field_176496_a;

    protected BlockFlower() {
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(func_176494_l(),
                func_176495_j() == EnumFlowerColor.RED ? EnumFlowerType.POPPY : EnumFlowerType.DANDELION));
    }

    public abstract EnumFlowerColor func_176495_j();

    // The TYPE property: the flowers of this block's colour (made on first use: the state container needs it in the constructor).
    public PropertyEnum<EnumFlowerType> func_176494_l() {
        if (field_176496_a == null)
            field_176496_a = PropertyEnum.func_177708_a("type", EnumFlowerType.class, t -> t.func_176964_a() == func_176495_j());
        return field_176496_a;
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(func_176494_l()).func_176968_b();
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (EnumFlowerType t : EnumFlowerType.func_176966_a(func_176495_j())) items.add(new ItemStack(this, 1, t.func_176968_b()));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, func_176494_l());
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(func_176494_l(), EnumFlowerType.func_176967_a(func_176495_j(), meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(func_176494_l()).func_176968_b();
    }

    public enum EnumFlowerColor {
        YELLOW,
        RED;
    }

    public enum EnumFlowerType implements IStringSerializable {
        DANDELION(EnumFlowerColor.YELLOW, 0, "dandelion"),
        POPPY(EnumFlowerColor.RED, 0, "poppy"),
        BLUE_ORCHID(EnumFlowerColor.RED, 1, "blue_orchid"),
        ALLIUM(EnumFlowerColor.RED, 2, "allium"),
        HOUSTONIA(EnumFlowerColor.RED, 3, "houstonia"),
        RED_TULIP(EnumFlowerColor.RED, 4, "red_tulip"),
        ORANGE_TULIP(EnumFlowerColor.RED, 5, "orange_tulip"),
        WHITE_TULIP(EnumFlowerColor.RED, 6, "white_tulip"),
        PINK_TULIP(EnumFlowerColor.RED, 7, "pink_tulip"),
        OXEYE_DAISY(EnumFlowerColor.RED, 8, "oxeye_daisy");

        private final EnumFlowerColor color;
        private final int meta;
        private final String name;

        EnumFlowerType(EnumFlowerColor color, int meta, String name) {
            this.color = color;
            this.meta = meta;
            this.name = name;
        }

        public EnumFlowerColor func_176964_a() {
            return color;
        }

        public int func_176968_b() {
            return meta;
        }

        // The flower of that colour with that meta (the colour's first for an unknown one).
        public static EnumFlowerType func_176967_a(EnumFlowerColor color, int meta) {
            List<EnumFlowerType> types = func_176966_a(color);
            return meta >= 0 && meta < types.size() ? types.get(meta) : types.get(0);
        }

        /**
         * A fresh list is built on each call here, while the game keeps one array per colour,
         * filled once; the order, by declaration, is the same, so the metas match.
         */
        public static List<EnumFlowerType> func_176966_a(EnumFlowerColor color) {
            List<EnumFlowerType> types = new ArrayList<>();
            for (EnumFlowerType t : values()) if (t.color == color) types.add(t);
            return types;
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
