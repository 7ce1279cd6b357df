// Stand-in for net.minecraft.block.BlockChest (net.minecraft): normal and trapped chests with FACING.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Unlike the game's chest, breaking it spills no contents here, there is no comparator output, and
 * placing beside a chest doesn't line the two up.
 */
public class BlockChest extends BlockContainer {
    public static final PropertyDirection field_176459_a = BlockHorizontal.field_185512_D;
    protected static final AxisAlignedBB field_185560_g = new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 0.875D, 0.9375D);
    public final Type field_149956_a;

    protected BlockChest(Type type) {
        super(Material.field_151575_d);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176459_a, EnumFacing.NORTH));
        this.field_149956_a = type;
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78031_c);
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
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185560_g;
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        return func_176223_P().func_177226_a(field_176459_a, placer.func_174811_aO().func_176734_d());
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityChest();
    }

    /** onBlockActivated: the server opens the chest's inventory (one chest; the stand-in joins no double chests). */
    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, net.minecraft.entity.player.EntityPlayer player,
            net.minecraft.util.EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Unlike the game's chest, opening is not stopped by a solid block or a sitting cat above
        // it.
        if (!world.field_72995_K) {
            TileEntity tile = world.func_175625_s(pos);
            if (tile instanceof TileEntityChest) player.func_71007_a((TileEntityChest) tile);
        }
        return true;
    }

    /**
     * Unlike the game's trapped chest, no weak-power override here gives a signal from the number
     * of players with it open.
     */
    @Override
    public boolean func_149744_f(IBlockState state) {
        return field_149956_a == Type.TRAP;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing facing = EnumFacing.func_82600_a(meta);
        if (facing.func_176740_k() == EnumFacing.Axis.Y) facing = EnumFacing.NORTH;
        return func_176223_P().func_177226_a(field_176459_a, facing);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176459_a).func_176745_a();
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(field_176459_a, rotation.func_185831_a(state.func_177229_b(field_176459_a)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(field_176459_a)));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176459_a);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    public enum Type {
        BASIC,
        TRAP;
    }
}
