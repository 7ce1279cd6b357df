// Stand-in for net.minecraft.block.BlockSapling (net.minecraft): a sapling of one of the six wood TYPEs and its growth STAGE
// (meta = type | stage << 3).
package net.minecraft.block;

import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

/**
 * Unlike the real sapling, which advances STAGE and grows a tree on random ticks, this stub has no
 * growth logic, so STAGE changes only through meta or set states.
 */
public class BlockSapling extends BlockBush {
    public static final PropertyEnum<BlockPlanks.EnumType> field_176480_a = PropertyEnum.func_177709_a("type", BlockPlanks.EnumType.class);
    public static final PropertyInteger field_176479_b = PropertyInteger.func_177719_a("stage", 0, 1);

    public BlockSapling() {
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176480_a, BlockPlanks.EnumType.OAK).func_177226_a(field_176479_b, 0));
        func_149647_a(CreativeTabs.field_78031_c);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176480_a).func_176839_a();
    }

    @Override
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        for (BlockPlanks.EnumType t : BlockPlanks.EnumType.values()) items.add(new ItemStack(this, 1, t.func_176839_a()));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176480_a, field_176479_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176480_a, BlockPlanks.EnumType.func_176837_a(meta & 7)).func_177226_a(field_176479_b, (meta & 8) >> 3);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176480_a).func_176839_a() | state.func_177229_b(field_176479_b) << 3;
    }
}
