// Stand-in for net.minecraft.block.BlockTNT (net.minecraft): TNT; EXPLODE (meta 1) makes it go off when broken.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

/**
 * Nothing here primes it, unlike Minecraft, where redstone power or flint and steel lights TNT.
 */
public class BlockTNT extends Block {
    public static final PropertyBool field_176246_a = PropertyBool.func_177716_a("explode");

    public BlockTNT() {
        super(Material.field_151590_u);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176246_a, false));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176246_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176246_a, (meta & 1) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176246_a) ? 1 : 0;
    }
}
