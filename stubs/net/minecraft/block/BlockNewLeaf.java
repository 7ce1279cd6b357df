// Stand-in for net.minecraft.block.BlockNewLeaf (net.minecraft): acacia and dark oak leaves (VARIANT, DECAYABLE, CHECK_DECAY).
package net.minecraft.block;

import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockNewLeaf extends BlockLeaves {
    public static final PropertyEnum<BlockPlanks.EnumType> field_176240_P = PropertyEnum.func_177708_a("variant", BlockPlanks.EnumType.class,
            t -> t.func_176839_a() >= 4);

    public BlockNewLeaf() {
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176240_P, BlockPlanks.EnumType.ACACIA)
                .func_177226_a(field_176236_b, true).func_177226_a(field_176237_a, true));
    }

    @Override
    protected void func_176234_a(World world, BlockPos pos, IBlockState state, int chance) {
        if (state.func_177229_b(field_176240_P) == BlockPlanks.EnumType.DARK_OAK && world.field_73012_v.nextInt(chance) == 0) {
            func_180635_a(world, pos, new ItemStack(Items.field_151034_e));
        }
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (BlockPlanks.EnumType t : field_176240_P.func_177700_c()) items.add(new ItemStack(this, 1, t.func_176839_a() - 4));
    }

    @Override
    protected ItemStack func_180643_i(IBlockState state) {
        return new ItemStack(this, 1, state.func_177229_b(field_176240_P).func_176839_a() - 4);
    }

    @Override
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return new ItemStack(this, 1, state.func_177229_b(field_176240_P).func_176839_a() - 4);
    }

    // Meta: bits 0-1 wood, bit 2 set when not decayable, bit 3 check decay.
    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176240_P, func_176233_b(meta)).func_177226_a(field_176237_a, (meta & 4) == 0)
                .func_177226_a(field_176236_b, (meta & 8) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = state.func_177229_b(field_176240_P).func_176839_a() - 4;
        if (!state.func_177229_b(field_176237_a)) meta |= 4;
        if (state.func_177229_b(field_176236_b)) meta |= 8;
        return meta;
    }

    @Override
    public BlockPlanks.EnumType func_176233_b(int meta) {
        return BlockPlanks.EnumType.func_176837_a((meta & 3) + 4);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176240_P, field_176236_b, field_176237_a);
    }

    // The sapling of the same wood.
    @Override
    public int func_180651_a(IBlockState state) {
        // This stub gives 0 for acacia and 1 for dark oak. Minecraft returns the wood's own
        // metadata, 4 or 5, which is the matching sapling's damage value.
        return state.func_177229_b(field_176240_P).func_176839_a() - 4;
    }
}
