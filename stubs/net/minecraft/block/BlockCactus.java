// Stand-in for net.minecraft.block.BlockCactus (net.minecraft): cactus with its growth AGE (0-15, the meta).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/**
 * Unlike the game's cactus, it has no growth tick, no damage on contact and no check of the block
 * it stands on.
 */
public class BlockCactus extends Block {
    public static final PropertyInteger field_176587_a = PropertyInteger.func_177719_a("age", 0, 15);

    public BlockCactus() {
        super(Material.field_151570_A);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176587_a, 0));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176587_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176587_a, Math.max(0, Math.min(15, meta + 0)));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176587_a) - 0;
    }
}
