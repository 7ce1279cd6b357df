// Stand-in for net.minecraft.block.BlockReed (net.minecraft): sugar cane with its AGE.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockReed extends Block {
    public static final PropertyInteger field_176355_a = PropertyInteger.func_177719_a("age", 0, 15);

    protected BlockReed() {
        super(Material.field_151585_k);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176355_a, 0));
        // Random ticks are on, but unlike Minecraft, nothing here ages the cane or grows it
        // taller.
        func_149675_a(true);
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
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176355_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176355_a, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176355_a);
    }
}
