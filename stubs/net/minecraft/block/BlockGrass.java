// Stand-in for net.minecraft.block.BlockGrass (net.minecraft): the grass block, SNOWY under snow; it drops dirt.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockGrass extends Block {
    public static final PropertyBool field_176498_a = PropertyBool.func_177716_a("snowy");

    public BlockGrass() {
        super(Material.field_151577_b);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176498_a, false));
        // Random ticks are on, but no tick method is overridden here, so this grass never spreads
        // or turns to dirt as the game's does.
        func_149675_a(true);
        func_149647_a(CreativeTabs.field_78030_b);
    }

    // True when snow or a snow layer sits on the block above pos (grass and podzol show it).
    static boolean snowOnTop(IBlockAccess world, BlockPos pos) {
        ResourceLocation above = world.func_180495_p(pos.func_177984_a()).func_177230_c().getRegistryName();
        return above != null && "minecraft".equals(above.func_110624_b())
                && ("snow".equals(above.func_110623_a()) || "snow_layer".equals(above.func_110623_a()));
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177226_a(field_176498_a, snowOnTop(world, pos));
    }

    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(Block.func_149684_b("minecraft:dirt"));
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT_MIPPED;
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return 0;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176498_a);
    }
}
