// Stand-in for net.minecraft.block.BlockRotatedPillar (net.minecraft): a block along one axis (pillars, logs, hay).
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockRotatedPillar extends Block {
    public static final PropertyEnum<EnumFacing.Axis> field_176298_M = PropertyEnum.func_177709_a("axis", EnumFacing.Axis.class);

    protected BlockRotatedPillar(Material material) {
        super(material, material.func_151565_r());
    }

    protected BlockRotatedPillar(Material material, MapColor color) {
        super(material, color);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176298_M);
    }

    // Meta: bits 2-3 give the axis (0 = Y, 4 = X, 8 = Z).
    @Override
    public IBlockState func_176203_a(int meta) {
        int j = meta & 12;
        EnumFacing.Axis axis = j == 4 ? EnumFacing.Axis.X : j == 8 ? EnumFacing.Axis.Z : EnumFacing.Axis.Y;
        return func_176223_P().func_177226_a(field_176298_M, axis);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        EnumFacing.Axis axis = state.func_177229_b(field_176298_M);
        return axis == EnumFacing.Axis.X ? 4 : axis == EnumFacing.Axis.Z ? 8 : 0;
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        if (rotation == Rotation.COUNTERCLOCKWISE_90 || rotation == Rotation.CLOCKWISE_90) {
            EnumFacing.Axis axis = state.func_177229_b(field_176298_M);
            if (axis == EnumFacing.Axis.X) return state.func_177226_a(field_176298_M, EnumFacing.Axis.Z);
            if (axis == EnumFacing.Axis.Z) return state.func_177226_a(field_176298_M, EnumFacing.Axis.X);
        }
        return state;
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        return super.func_180642_a(world, pos, facing, hitX, hitY, hitZ, meta, placer).func_177226_a(field_176298_M, facing.func_176740_k());
    }
}
