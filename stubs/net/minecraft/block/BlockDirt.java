// Stand-in for net.minecraft.block.BlockDirt (net.minecraft): dirt, coarse dirt and podzol (VARIANT); podzol is SNOWY under snow.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockDirt extends Block {
    public static final PropertyEnum<DirtType> field_176386_a = PropertyEnum.func_177709_a("variant", DirtType.class);
    public static final PropertyBool field_176385_b = PropertyBool.func_177716_a("snowy");

    public BlockDirt() {
        super(Material.field_151578_c);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176386_a, DirtType.DIRT).func_177226_a(field_176385_b, false));
        func_149647_a(CreativeTabs.field_78030_b);
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177229_b(field_176386_a).func_181066_d();
    }

    // Only podzol shows snow: it is snowy with snow or a snow layer on top.
    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        if (state.func_177229_b(field_176386_a) == DirtType.PODZOL) {
            state = state.func_177226_a(field_176385_b, BlockGrass.snowOnTop(world, pos));
        }
        return state;
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (DirtType t : DirtType.values()) items.add(new ItemStack(this, 1, t.func_176925_a()));
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(this, 1, state.func_177229_b(field_176386_a).func_176925_a());
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176386_a, DirtType.func_176924_a(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176386_a).func_176925_a();
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176386_a, field_176385_b);
    }

    // Podzol drops plain dirt.
    @Override
    public int func_180651_a(IBlockState state) {
        DirtType type = state.func_177229_b(field_176386_a);
        return type == DirtType.PODZOL ? DirtType.DIRT.func_176925_a() : type.func_176925_a();
    }

    public enum DirtType implements IStringSerializable {
        DIRT(0, "dirt", "default", MapColor.field_151664_l),
        COARSE_DIRT(1, "coarse_dirt", "coarse", MapColor.field_151664_l),
        PODZOL(2, "podzol", MapColor.field_151654_J);

        private static final DirtType[] META_LOOKUP = new DirtType[values().length];
        private final int meta;
        private final String name;
        /**
         * The real enum exposes this as the unlocalized name through a getter; this stub stores it
         * but has no getter for it.
         */
        private final String unlocalizedName;
        private final MapColor color;

        DirtType(int meta, String name, MapColor color) {
            this(meta, name, name, color);
        }

        DirtType(int meta, String name, String unlocalizedName, MapColor color) {
            this.meta = meta;
            this.name = name;
            this.unlocalizedName = unlocalizedName;
            this.color = color;
        }

        public int func_176925_a() {
            return meta;
        }

        public MapColor func_181066_d() {
            return color;
        }

        @Override
        public String toString() {
            return name;
        }

        public static DirtType func_176924_a(int meta) {
            if (meta < 0 || meta >= META_LOOKUP.length) meta = 0;
            return META_LOOKUP[meta];
        }

        @Override
        public String func_176610_l() {
            return name;
        }

        static {
            for (DirtType t : values()) META_LOOKUP[t.func_176925_a()] = t;
        }
    }
}
