// Stand-in for net.minecraft.block.BlockTorch (net.minecraft): a torch standing up or on a wall (FACING, never down).
package net.minecraft.block;

import javax.annotation.Nullable;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockTorch extends Block {
    public static final PropertyDirection field_176596_a = PropertyDirection.func_177712_a("facing", f -> f != EnumFacing.DOWN);
    protected static final AxisAlignedBB field_185738_a = new AxisAlignedBB(0.4D, 0.0D, 0.4D, 0.6D, 0.6D, 0.6D);
    protected static final AxisAlignedBB field_185739_b = new AxisAlignedBB(0.35D, 0.2D, 0.7D, 0.65D, 0.8D, 1.0D);
    protected static final AxisAlignedBB field_185740_c = new AxisAlignedBB(0.35D, 0.2D, 0.0D, 0.65D, 0.8D, 0.3D);
    protected static final AxisAlignedBB field_185741_d = new AxisAlignedBB(0.7D, 0.2D, 0.35D, 1.0D, 0.8D, 0.65D);
    protected static final AxisAlignedBB field_185742_e = new AxisAlignedBB(0.0D, 0.2D, 0.35D, 0.3D, 0.8D, 0.65D);

    /**
     * The stub has no neighbour update, so a torch stays when its support goes, while Minecraft
     * drops it as an item then.
     */
    protected BlockTorch() {
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176596_a, EnumFacing.UP));
        func_149675_a(true);
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78031_c);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        switch (state.func_177229_b(field_176596_a)) {
            case EAST: return field_185742_e;
            case WEST: return field_185741_d;
            case SOUTH: return field_185740_c;
            case NORTH: return field_185739_b;
            default: return field_185738_a;
        }
    }

    @Override
    @Nullable
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185506_k;
    }

    // The block below holds a torch when its top takes one (Forge's canPlaceTorchOnTop).
    private boolean func_176594_d(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        return state.func_177230_c().canPlaceTorchOnTop(state, world, pos);
    }

    private boolean canPlaceAt(World world, BlockPos pos, EnumFacing facing) {
        BlockPos behind = pos.func_177972_a(facing.func_176734_d());
        if (facing == EnumFacing.UP) return func_176594_d(world, behind);
        if (facing == EnumFacing.DOWN) return false;
        IBlockState state = world.func_180495_p(behind);
        // Only a solid face is asked for here, while Minecraft also refuses wall mounts on the
        // blocks its isExceptBlockForAttachWithPiston lists.
        return state.func_193401_d(world, behind, facing) == BlockFaceShape.SOLID;
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        for (EnumFacing facing : field_176596_a.func_177700_c()) if (canPlaceAt(world, pos, facing)) return true;
        return false;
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
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        // This takes the clicked face with no support check and only turns down into up, while
        // Minecraft first checks that face with canPlaceAt, then tries the horizontal faces, and
        // falls back to the default state.
        return func_176223_P().func_177226_a(field_176596_a, facing == EnumFacing.DOWN ? EnumFacing.UP : facing);
    }

    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    // Meta: 1 east, 2 west, 3 south, 4 north, 5 up.
    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing facing;
        switch (meta) {
            case 1: facing = EnumFacing.EAST; break;
            case 2: facing = EnumFacing.WEST; break;
            case 3: facing = EnumFacing.SOUTH; break;
            case 4: facing = EnumFacing.NORTH; break;
            default: facing = EnumFacing.UP;
        }
        return func_176223_P().func_177226_a(field_176596_a, facing);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        switch (state.func_177229_b(field_176596_a)) {
            case EAST: return 1;
            case WEST: return 2;
            case SOUTH: return 3;
            case NORTH: return 4;
            default: return 5;
        }
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(field_176596_a, rotation.func_185831_a(state.func_177229_b(field_176596_a)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(field_176596_a)));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176596_a);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }
}
