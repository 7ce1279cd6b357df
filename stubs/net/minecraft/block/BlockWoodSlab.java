// Stand-in for net.minecraft.block.BlockWoodSlab (net.minecraft): wooden slabs of the six wood VARIANTs.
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
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public abstract class BlockWoodSlab extends BlockSlab {
    public static final PropertyEnum<BlockPlanks.EnumType> field_176557_b = PropertyEnum.func_177709_a("variant", BlockPlanks.EnumType.class);

    public BlockWoodSlab() {
        super(Material.field_151575_d);
        IBlockState state = field_176227_L.func_177621_b();
        if (!func_176552_j()) state = state.func_177226_a(field_176554_a, EnumBlockHalf.BOTTOM);
        func_180632_j(state.func_177226_a(field_176557_b, BlockPlanks.EnumType.OAK));
        func_149647_a(CreativeTabs.field_78030_b);
    }

    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177229_b(field_176557_b).func_181070_c();
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(Blocks.field_150376_bx);
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(Blocks.field_150376_bx, 1, state.func_177229_b(field_176557_b).func_176839_a());
    }

    @Override
    public String func_150002_b(int meta) {
        return super.func_149739_a() + "." + BlockPlanks.EnumType.func_176837_a(meta).func_176840_c();
    }

    @Override
    public IProperty<?> func_176551_l() {
        return field_176557_b;
    }

    @Override
    public Comparable<?> func_185674_a(ItemStack stack) {
        return BlockPlanks.EnumType.func_176837_a(stack.func_77960_j() & 7);
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (BlockPlanks.EnumType t : BlockPlanks.EnumType.values()) items.add(new ItemStack(this, 1, t.func_176839_a()));
    }

    // Meta: bits 0-2 wood, bit 3 top half (single slabs only).
    @Override
    public IBlockState func_176203_a(int meta) {
        IBlockState state = func_176223_P().func_177226_a(field_176557_b, BlockPlanks.EnumType.func_176837_a(meta & 7));
        if (func_176552_j()) return state;
        return state.func_177226_a(field_176554_a, (meta & 8) == 0 ? EnumBlockHalf.BOTTOM : EnumBlockHalf.TOP);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = state.func_177229_b(field_176557_b).func_176839_a();
        if (!func_176552_j() && state.func_177229_b(field_176554_a) == EnumBlockHalf.TOP) meta |= 8;
        return meta;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return func_176552_j() ? new BlockStateContainer(this, field_176557_b) : new BlockStateContainer(this, field_176554_a, field_176557_b);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176557_b).func_176839_a();
    }
}
