// Stand-in for net.minecraft.block.BlockConcretePowder (net.minecraft): concrete powder in the 16 dye COLORs.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

/**
 * Unlike the real class, this stub never turns into concrete when it touches water.
 */
public class BlockConcretePowder extends BlockFalling {
    public static final PropertyEnum<net.minecraft.item.EnumDyeColor> field_192426_a = PropertyEnum.func_177709_a("color", net.minecraft.item.EnumDyeColor.class);

    public BlockConcretePowder() {
        super(Material.field_151595_p);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_192426_a, net.minecraft.item.EnumDyeColor.WHITE));
    }

    @Override
    public int func_180651_a(IBlockState state) {
        return state.func_177229_b(field_192426_a).func_176765_a();
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_192426_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_192426_a, net.minecraft.item.EnumDyeColor.func_176764_b(meta));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_192426_a).func_176765_a();
    }
}
