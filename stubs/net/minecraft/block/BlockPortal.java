// Stand-in for net.minecraft.block.BlockPortal (net.minecraft): a nether portal block along the x or z AXIS (meta 1 or 2).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/**
 * Ignores entities and its frame, unlike Minecraft's portal, which sends entities through, breaks
 * when its frame is incomplete and sometimes spawns zombie pigmen.
 */
public class BlockPortal extends Block {
    public static final PropertyEnum<EnumFacing.Axis> field_176550_a = PropertyEnum.func_177706_a("axis", EnumFacing.Axis.class, EnumFacing.Axis.X, EnumFacing.Axis.Z);

    public BlockPortal() {
        super(Material.field_151567_E);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176550_a, EnumFacing.Axis.X));
    }

    @Override
    @javax.annotation.Nullable
    public net.minecraft.util.math.AxisAlignedBB func_180646_a(IBlockState state, net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        return field_185506_k;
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
        return new BlockStateContainer(this, field_176550_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176550_a, (meta & 3) == 2 ? EnumFacing.Axis.Z : EnumFacing.Axis.X);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176550_a) == EnumFacing.Axis.Z ? 2 : 1;
    }
}
