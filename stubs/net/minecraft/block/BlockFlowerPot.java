// Stand-in for net.minecraft.block.BlockFlowerPot (net.minecraft): the flower pot block.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockFlowerPot extends BlockContainer {
    public static final PropertyInteger field_176444_a = PropertyInteger.func_177719_a("legacy_data", 0, 15);

    public BlockFlowerPot() {
        super(Material.field_151594_q);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // This stub's state has only legacy_data, while the game's pot also has a contents
        // property filled from its tile entity.
        return new BlockStateContainer(this, field_176444_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176444_a, meta & 15);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176444_a);
    }


    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityFlowerPot();
    }
}
