// Stand-in for net.minecraft.block.BlockHopper (net.minecraft): the hopper with FACING (not up) and ENABLED.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockHopper extends BlockContainer {
    public static final PropertyDirection field_176430_a = PropertyDirection.func_177712_a("facing", f -> f != EnumFacing.UP);
    public static final PropertyBool field_176429_b = PropertyBool.func_177716_a("enabled");

    public BlockHopper() {
        super(Material.field_151573_f, MapColor.field_151665_m);
        // Nothing in this stub sets enabled from redstone, while the game's hopper turns it off
        // while powered, checking on placement and on neighbour changes.
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176430_a, EnumFacing.DOWN).func_177226_a(field_176429_b, true));
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntityHopper();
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
        return new BlockStateContainer(this, field_176430_a, field_176429_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing facing = EnumFacing.func_82600_a(meta & 7);
        if (facing == EnumFacing.UP) facing = EnumFacing.DOWN;
        return func_176223_P().func_177226_a(field_176430_a, facing).func_177226_a(field_176429_b, (meta & 8) != 8);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176430_a).func_176745_a() | (state.func_177229_b(field_176429_b) ? 0 : 8);
    }
}
