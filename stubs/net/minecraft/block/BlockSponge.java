// Stand-in for net.minecraft.block.BlockSponge (net.minecraft): the sponge, dry or WET.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockSponge extends Block {
    public static final PropertyBool field_176313_a = PropertyBool.func_177716_a("wet");

    protected BlockSponge() {
        super(Material.field_151583_m);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176313_a, false));
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_176313_a) ? 1 : 0;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176313_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176313_a, (meta & 1) == 1);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176313_a) ? 1 : 0;
    }
}
