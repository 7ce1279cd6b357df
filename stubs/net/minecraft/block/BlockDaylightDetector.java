// Stand-in for net.minecraft.block.BlockDaylightDetector (net.minecraft): the daylight sensor (normal or inverted) with its POWER.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Unlike the real class, this stub never works out POWER from sky light and does not switch to the
 * inverted block on use; the inverted flag is only stored.
 */
public class BlockDaylightDetector extends BlockContainer {
    public static final PropertyInteger field_176436_a = PropertyInteger.func_177719_a("power", 0, 15);

    private final boolean inverted;

    public BlockDaylightDetector(boolean inverted) {
        super(Material.field_151575_d);
        this.inverted = inverted;
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176436_a, 0));
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityDaylightDetector();
    }

    @Override
    public boolean func_149744_f(IBlockState state) {
        return true;
    }

    @Override
    public int func_180656_a(IBlockState state, net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos, EnumFacing side) {
        return state.func_177229_b(field_176436_a);
    }

    @Override
    public net.minecraft.util.EnumBlockRenderType func_149645_b(IBlockState state) {
        return net.minecraft.util.EnumBlockRenderType.MODEL;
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
        return new BlockStateContainer(this, field_176436_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176436_a, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176436_a);
    }
}
