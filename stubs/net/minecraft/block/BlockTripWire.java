// Stand-in for net.minecraft.block.BlockTripWire (net.minecraft): tripwire string.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockTripWire extends Block {
    public static final PropertyBool field_176293_a = PropertyBool.func_177716_a("powered");
    public static final PropertyBool field_176294_M = PropertyBool.func_177716_a("attached");

    public BlockTripWire() {
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176293_a, false).func_177226_a(field_176294_M, false));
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
        return new BlockStateContainer(this, field_176293_a, field_176294_M);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176293_a, (meta & 1) > 0).func_177226_a(field_176294_M, (meta & 4) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return (state.func_177229_b(field_176293_a) ? 1 : 0) | (state.func_177229_b(field_176294_M) ? 4 : 0);
    }
}
