// Stand-in for net.minecraft.block.BlockPurpurSlab (net.minecraft): the purpur slab (one VARIANT, "default"), half or double.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class BlockPurpurSlab extends BlockSlab {
    public static final PropertyEnum<Variant> field_185678_d = PropertyEnum.func_177709_a("variant", Variant.class);

    public BlockPurpurSlab() {
        super(Material.field_151576_e, MapColor.field_151675_r);
        IBlockState state = field_176227_L.func_177621_b();
        if (!func_176552_j()) state = state.func_177226_a(field_176554_a, EnumBlockHalf.BOTTOM);
        func_180632_j(state.func_177226_a(field_185678_d, Variant.DEFAULT));
        func_149647_a(CreativeTabs.field_78030_b);
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(Blocks.field_185771_cX);
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(Blocks.field_185771_cX);
    }

    // Meta: bit 3 top half (single slabs only).
    @Override
    public IBlockState func_176203_a(int meta) {
        IBlockState state = func_176223_P().func_177226_a(field_185678_d, Variant.DEFAULT);
        if (func_176552_j()) return state;
        return state.func_177226_a(field_176554_a, (meta & 8) == 0 ? EnumBlockHalf.BOTTOM : EnumBlockHalf.TOP);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return !func_176552_j() && state.func_177229_b(field_176554_a) == EnumBlockHalf.TOP ? 8 : 0;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return func_176552_j() ? new BlockStateContainer(this, field_185678_d) : new BlockStateContainer(this, field_176554_a, field_185678_d);
    }

    @Override
    public String func_150002_b(int meta) {
        return super.func_149739_a();
    }

    @Override
    public IProperty<?> func_176551_l() {
        return field_185678_d;
    }

    @Override
    public Comparable<?> func_185674_a(ItemStack stack) {
        return Variant.DEFAULT;
    }

    public static class Double extends BlockPurpurSlab {
        @Override
        public boolean func_176552_j() {
            return true;
        }
    }

    public static class Half extends BlockPurpurSlab {
        @Override
        public boolean func_176552_j() {
            return false;
        }
    }

    public enum Variant implements IStringSerializable {
        DEFAULT;

        @Override
        public String func_176610_l() {
            return "default";
        }
    }
}
