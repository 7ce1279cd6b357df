// Stand-in for net.minecraft.block.BlockCake (net.minecraft): a cake with its BITES taken (0-6, the meta).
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
 * Unlike the game's cake, using it eats nothing, and no box shrinks with the bites taken.
 */
public class BlockCake extends Block {
    public static final PropertyInteger field_176589_a = PropertyInteger.func_177719_a("bites", 0, 6);

    public BlockCake() {
        super(Material.field_151568_F);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176589_a, 0));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176589_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176589_a, Math.max(0, Math.min(6, meta + 0)));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176589_a) - 0;
    }
}
