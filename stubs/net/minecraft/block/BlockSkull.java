// Stand-in for net.minecraft.block.BlockSkull (net.minecraft): mob heads (FACING, NODROP).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockSkull extends BlockContainer {
    public static final PropertyDirection field_176418_a = PropertyDirection.func_177714_a("facing");
    public static final PropertyBool field_176417_b = PropertyBool.func_177716_a("nodrop");

    protected BlockSkull() {
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176418_a, EnumFacing.NORTH).func_177226_a(field_176417_b, false));
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new net.minecraft.tileentity.TileEntitySkull();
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
        return new BlockStateContainer(this, field_176418_a, field_176417_b);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176418_a, EnumFacing.func_82600_a(meta & 7)).func_177226_a(field_176417_b, (meta & 8) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176418_a).func_176745_a() | (state.func_177229_b(field_176417_b) ? 8 : 0);
    }
}
