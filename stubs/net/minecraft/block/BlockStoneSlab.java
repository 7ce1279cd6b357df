// Stand-in for net.minecraft.block.BlockStoneSlab (net.minecraft): stone slabs of eight VARIANTs; the double one has SEAMLESS instead of HALF.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public abstract class BlockStoneSlab extends BlockSlab {
    public static final PropertyBool field_176555_b = PropertyBool.func_177716_a("seamless");
    public static final PropertyEnum<EnumType> field_176556_M = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockStoneSlab() {
        super(Material.field_151576_e);
        IBlockState state = field_176227_L.func_177621_b();
        state = func_176552_j() ? state.func_177226_a(field_176555_b, false) : state.func_177226_a(field_176554_a, EnumBlockHalf.BOTTOM);
        func_180632_j(state.func_177226_a(field_176556_M, EnumType.STONE));
        func_149647_a(CreativeTabs.field_78030_b);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(Blocks.field_150333_U);
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(Blocks.field_150333_U, 1, state.func_177229_b(field_176556_M).func_176624_a());
    }

    @Override
    public String func_150002_b(int meta) {
        return super.func_149739_a() + "." + EnumType.func_176625_a(meta).func_176627_c();
    }

    @Override
    public IProperty<?> func_176551_l() {
        return field_176556_M;
    }

    @Override
    public Comparable<?> func_185674_a(ItemStack stack) {
        return EnumType.func_176625_a(stack.func_77960_j() & 7);
    }

    // The wooden variant is left out: wooden slabs are their own blocks.
    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (EnumType t : EnumType.values())
            if (t != EnumType.WOOD) items.add(new ItemStack(this, 1, t.func_176624_a()));
    }

    // Meta: bits 0-2 variant, bit 3 seamless (double) or top half (single).
    @Override
    public IBlockState func_176203_a(int meta) {
        IBlockState state = func_176223_P().func_177226_a(field_176556_M, EnumType.func_176625_a(meta & 7));
        if (func_176552_j()) return state.func_177226_a(field_176555_b, (meta & 8) != 0);
        return state.func_177226_a(field_176554_a, (meta & 8) == 0 ? EnumBlockHalf.BOTTOM : EnumBlockHalf.TOP);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = state.func_177229_b(field_176556_M).func_176624_a();
        if (func_176552_j()) {
            if (state.func_177229_b(field_176555_b)) meta |= 8;
        } else if (state.func_177229_b(field_176554_a) == EnumBlockHalf.TOP) {
            meta |= 8;
        }
        return meta;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return func_176552_j() ? new BlockStateContainer(this, field_176555_b, field_176556_M)
                : new BlockStateContainer(this, field_176554_a, field_176556_M);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176556_M).func_176624_a();
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177229_b(field_176556_M).func_181074_c();
    }

    public enum EnumType implements IStringSerializable {
        STONE(0, MapColor.field_151665_m, "stone"),
        SAND(1, MapColor.field_151658_d, "sandstone", "sand"),
        WOOD(2, MapColor.field_151663_o, "wood_old", "wood"),
        COBBLESTONE(3, MapColor.field_151665_m, "cobblestone", "cobble"),
        BRICK(4, MapColor.field_151645_D, "brick"),
        SMOOTHBRICK(5, MapColor.field_151665_m, "stone_brick", "smoothStoneBrick"),
        NETHERBRICK(6, MapColor.field_151655_K, "nether_brick", "netherBrick"),
        QUARTZ(7, MapColor.field_151677_p, "quartz");

        private static final EnumType[] META_LOOKUP = new EnumType[values().length];
        private final int meta;
        private final MapColor mapColor;
        private final String name;
        private final String unlocalizedName;

        EnumType(int meta, MapColor color, String name) {
            this(meta, color, name, name);
        }

        EnumType(int meta, MapColor color, String name, String unlocalizedName) {
            this.meta = meta;
            this.mapColor = color;
            this.name = name;
            this.unlocalizedName = unlocalizedName;
        }

        public int func_176624_a() {
            return meta;
        }

        public MapColor func_181074_c() {
            return mapColor;
        }

        @Override
        public String toString() {
            return name;
        }

        public static EnumType func_176625_a(int meta) {
            if (meta < 0 || meta >= META_LOOKUP.length) meta = 0;
            return META_LOOKUP[meta];
        }

        @Override
        public String func_176610_l() {
            return name;
        }

        public String func_176627_c() {
            return unlocalizedName;
        }

        static {
            for (EnumType t : values()) META_LOOKUP[t.func_176624_a()] = t;
        }
    }
}
