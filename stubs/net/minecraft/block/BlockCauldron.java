// Stand-in for net.minecraft.block.BlockCauldron (net.minecraft): the cauldron with its water LEVEL 0-3.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

/**
 * Unlike the game's cauldron, buckets and bottles have no cauldron handling here.
 */
public class BlockCauldron extends Block {
    public static final PropertyInteger field_176591_a = PropertyInteger.func_177719_a("level", 0, 3);

    public BlockCauldron() {
        super(Material.field_151573_f, MapColor.field_151665_m);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176591_a, 0));
    }

    // Rain adds a level now and then, up to full.
    @Override
    public void func_176224_k(net.minecraft.world.World world, net.minecraft.util.math.BlockPos pos) {
        // Unlike the game's cauldron, no biome temperature check is made, so cold places fill too.
        if (world.field_73012_v.nextInt(20) == 1) {
            IBlockState state = world.func_180495_p(pos);
            if (state.func_177230_c() == this && state.func_177229_b(field_176591_a) < 3)
                world.func_180501_a(pos, state.func_177231_a(field_176591_a), 2);
        }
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
        return new BlockStateContainer(this, field_176591_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176591_a, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176591_a);
    }
}
