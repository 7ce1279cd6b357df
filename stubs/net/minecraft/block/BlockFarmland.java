// Stand-in for net.minecraft.block.BlockFarmland (net.minecraft): farmland with its MOISTURE 0-7.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockFarmland extends Block {
    public static final PropertyInteger field_176531_a = PropertyInteger.func_177719_a("moisture", 0, 7);

    protected BlockFarmland() {
        super(Material.field_151578_c);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176531_a, 0));
        func_149675_a(true);
        func_149713_g(255);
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
        return new BlockStateContainer(this, field_176531_a);
    }

    /**
     * Minecraft masks the meta with 7 first; this stub passes the raw value to moisture.
     */
    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176531_a, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176531_a);
    }
}
