// Stand-in for net.minecraft.block.BlockCarpet (net.minecraft): carpet in the sixteen dye COLORs (the meta).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/**
 * Unlike the game's carpet, nothing checks the block below on placing, and carpet left over air is
 * not dropped.
 */
public class BlockCarpet extends Block {
    public static final PropertyEnum<EnumDyeColor> field_176330_a = PropertyEnum.func_177709_a("color", EnumDyeColor.class);

    public BlockCarpet() {
        super(Material.field_151593_r);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176330_a, EnumDyeColor.WHITE));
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
    public net.minecraft.util.math.AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return new net.minecraft.util.math.AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.0625D, 1.0D);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176330_a);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176330_a).func_176765_a();
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (EnumDyeColor color : EnumDyeColor.values()) items.add(new ItemStack(this, 1, color.func_176765_a()));
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return MapColor.field_193575_a[state.func_177229_b(field_176330_a).func_176765_a()];
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176330_a, EnumDyeColor.func_176764_b(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176330_a).func_176765_a();
    }
}
