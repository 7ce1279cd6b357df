// Stand-in for net.minecraft.block.BlockFence (net.minecraft): a fence post that connects NORTH/EAST/SOUTH/WEST to its neighbours.
package net.minecraft.block;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/**
 * Unlike Minecraft's fence, this stub overrides no collision-box method and never reads
 * field_185671_f, while Minecraft makes the post and each arm collide 1.5 blocks high so that
 * entities cannot jump over it. It also has no right-click handling, which in Minecraft ties held
 * leads to the fence. The connection test, outline box, meta, rotation and mirroring follow
 * Minecraft's.
 */
public class BlockFence extends Block {
    public static final PropertyBool field_176526_a = PropertyBool.func_177716_a("north");
    public static final PropertyBool field_176525_b = PropertyBool.func_177716_a("east");
    public static final PropertyBool field_176527_M = PropertyBool.func_177716_a("south");
    public static final PropertyBool field_176528_N = PropertyBool.func_177716_a("west");
    public static final AxisAlignedBB field_185671_f = new AxisAlignedBB(0.375D, 0.0D, 0.375D, 0.625D, 1.5D, 0.625D);

    public BlockFence(Material material, MapColor color) {
        super(material, color);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176526_a, false).func_177226_a(field_176525_b, false)
                .func_177226_a(field_176527_M, false).func_177226_a(field_176528_N, false));
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78031_c);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        state = func_176221_a(state, world, pos);
        double x1 = state.func_177229_b(field_176528_N) ? 0.0D : 0.375D;
        double x2 = state.func_177229_b(field_176525_b) ? 1.0D : 0.625D;
        double z1 = state.func_177229_b(field_176526_a) ? 0.0D : 0.375D;
        double z2 = state.func_177229_b(field_176527_M) ? 1.0D : 0.625D;
        return new AxisAlignedBB(x1, 0.0D, z1, x2, 1.0D, z2);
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
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return false;
    }

    // Fences join other fences of the same material kind, fence gates and solid faces.
    public boolean func_176524_e(IBlockAccess world, BlockPos pos, EnumFacing facing) {
        IBlockState state = world.func_180495_p(pos);
        BlockFaceShape shape = state.func_193401_d(world, pos, facing);
        Block block = state.func_177230_c();
        boolean fenceLike = shape == BlockFaceShape.MIDDLE_POLE
                && (state.func_185904_a() == field_149764_J || block instanceof BlockFenceGate);
        return !func_194142_e(block) && shape == BlockFaceShape.SOLID || fenceLike;
    }

    protected static boolean func_194142_e(Block block) {
        return Block.func_193382_c(block) || block == Block.func_149684_b("minecraft:barrier")
                || block == Block.func_149684_b("minecraft:melon_block") || block == Block.func_149684_b("minecraft:pumpkin")
                || block == Block.func_149684_b("minecraft:lit_pumpkin");
    }

    private boolean connects(IBlockAccess world, BlockPos pos, EnumFacing facing) {
        BlockPos other = pos.func_177972_a(facing);
        Block block = world.func_180495_p(other).func_177230_c();
        return block.canBeConnectedTo(world, other, facing.func_176734_d()) || func_176524_e(world, other, facing.func_176734_d());
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return 0;
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state.func_177226_a(field_176526_a, connects(world, pos, EnumFacing.NORTH))
                .func_177226_a(field_176525_b, connects(world, pos, EnumFacing.EAST))
                .func_177226_a(field_176527_M, connects(world, pos, EnumFacing.SOUTH))
                .func_177226_a(field_176528_N, connects(world, pos, EnumFacing.WEST));
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        switch (rotation) {
            case CLOCKWISE_180:
                return state.func_177226_a(field_176526_a, state.func_177229_b(field_176527_M)).func_177226_a(field_176525_b, state.func_177229_b(field_176528_N))
                        .func_177226_a(field_176527_M, state.func_177229_b(field_176526_a)).func_177226_a(field_176528_N, state.func_177229_b(field_176525_b));
            case COUNTERCLOCKWISE_90:
                return state.func_177226_a(field_176526_a, state.func_177229_b(field_176525_b)).func_177226_a(field_176525_b, state.func_177229_b(field_176527_M))
                        .func_177226_a(field_176527_M, state.func_177229_b(field_176528_N)).func_177226_a(field_176528_N, state.func_177229_b(field_176526_a));
            case CLOCKWISE_90:
                return state.func_177226_a(field_176526_a, state.func_177229_b(field_176528_N)).func_177226_a(field_176525_b, state.func_177229_b(field_176526_a))
                        .func_177226_a(field_176527_M, state.func_177229_b(field_176525_b)).func_177226_a(field_176528_N, state.func_177229_b(field_176527_M));
            default:
                return state;
        }
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        switch (mirror) {
            case LEFT_RIGHT:
                return state.func_177226_a(field_176526_a, state.func_177229_b(field_176527_M)).func_177226_a(field_176527_M, state.func_177229_b(field_176526_a));
            case FRONT_BACK:
                return state.func_177226_a(field_176525_b, state.func_177229_b(field_176528_N)).func_177226_a(field_176528_N, state.func_177229_b(field_176525_b));
            default:
                return super.func_185471_a(state, mirror);
        }
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176526_a, field_176525_b, field_176528_N, field_176527_M);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return face != EnumFacing.UP && face != EnumFacing.DOWN ? BlockFaceShape.MIDDLE_POLE : BlockFaceShape.CENTER;
    }
}
