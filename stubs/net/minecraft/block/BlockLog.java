// Stand-in for net.minecraft.block.BlockLog (net.minecraft): a wood log with its LOG_AXIS (x, y, z or bark all round).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public abstract class BlockLog extends BlockRotatedPillar {
    public static final PropertyEnum<EnumAxis> field_176299_a = PropertyEnum.func_177709_a("axis", EnumAxis.class);

    public BlockLog() {
        super(Material.field_151575_d);
        func_149711_c(2.0F);
        func_149672_a(SoundType.field_185848_a);
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78030_b);
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        return func_176203_a(meta).func_177226_a(field_176299_a, EnumAxis.func_176870_a(facing.func_176740_k()));
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        if (rotation == Rotation.COUNTERCLOCKWISE_90 || rotation == Rotation.CLOCKWISE_90) {
            EnumAxis axis = state.func_177229_b(field_176299_a);
            if (axis == EnumAxis.X) return state.func_177226_a(field_176299_a, EnumAxis.Z);
            if (axis == EnumAxis.Z) return state.func_177226_a(field_176299_a, EnumAxis.X);
        }
        return state;
    }

    // Leaves within four blocks of a broken log check whether another log still holds them.
    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        super.func_180663_b(world, pos, state);
        BlockLeaves.beginDecayAround(world, pos, 4);
    }

    @Override
    public boolean canSustainLeaves(IBlockState state, IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public boolean isWood(IBlockAccess world, BlockPos pos) {
        return true;
    }

    public enum EnumAxis implements IStringSerializable {
        X("x"),
        Y("y"),
        Z("z"),
        NONE("none");

        private final String name;

        EnumAxis(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public static EnumAxis func_176870_a(EnumFacing.Axis axis) {
            switch (axis) {
                case X: return X;
                case Y: return Y;
                case Z: return Z;
                default: return NONE;
            }
        }

        @Override
        public String func_176610_l() {
            return name;
        }
    }
}
