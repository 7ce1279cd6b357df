// Stand-in for net.minecraft.block.BlockWallSign (net.minecraft): a sign hung on a wall, with FACING.
package net.minecraft.block;

import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockWallSign extends BlockSign {
    public static final PropertyDirection field_176412_a = BlockHorizontal.field_185512_D;
    protected static final AxisAlignedBB field_185668_a = new AxisAlignedBB(0.0D, 0.28125D, 0.0D, 0.125D, 0.78125D, 1.0D);
    protected static final AxisAlignedBB field_185669_b = new AxisAlignedBB(0.875D, 0.28125D, 0.0D, 1.0D, 0.78125D, 1.0D);
    protected static final AxisAlignedBB field_185670_c = new AxisAlignedBB(0.0D, 0.28125D, 0.0D, 1.0D, 0.78125D, 0.125D);
    protected static final AxisAlignedBB field_185671_d = new AxisAlignedBB(0.0D, 0.28125D, 0.875D, 1.0D, 0.78125D, 1.0D);

    public BlockWallSign() {
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176412_a, EnumFacing.NORTH));
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        switch (state.func_177229_b(field_176412_a)) {
            case SOUTH: return field_185670_c;
            case WEST: return field_185669_b;
            case EAST: return field_185668_a;
            default: return field_185671_d;
        }
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos from) {
        EnumFacing facing = state.func_177229_b(field_176412_a);
        if (!world.func_180495_p(pos.func_177972_a(facing.func_176734_d())).func_185904_a().func_76220_a()) {
            func_176226_b(world, pos, state, 0);
            world.func_175698_g(pos);
        }
        super.func_189540_a(state, world, pos, block, from);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing facing = EnumFacing.func_82600_a(meta);
        if (facing.func_176740_k() == EnumFacing.Axis.Y) facing = EnumFacing.NORTH;
        return func_176223_P().func_177226_a(field_176412_a, facing);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176412_a).func_176745_a();
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(field_176412_a, rotation.func_185831_a(state.func_177229_b(field_176412_a)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(field_176412_a)));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176412_a);
    }
}
