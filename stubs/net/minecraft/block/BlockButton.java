// Stand-in for net.minecraft.block.BlockButton (net.minecraft): a button on a face (FACING) that is POWERED for a while when pressed.
package net.minecraft.block;

import java.util.Random;
import javax.annotation.Nullable;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Unlike the game's button, nothing here checks that a side can hold the button, and nothing pops
 * it off when its support goes.
 */
public abstract class BlockButton extends BlockDirectional {
    public static final PropertyBool field_176584_b = PropertyBool.func_177716_a("powered");
    private final boolean wooden;

    protected BlockButton(boolean wooden) {
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176387_N, EnumFacing.NORTH).func_177226_a(field_176584_b, false));
        func_149675_a(true);
        this.wooden = wooden;
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78028_d);
    }

    @Override
    @Nullable
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return field_185506_k;
    }

    @Override
    public int func_149738_a(World world) {
        return wooden ? 30 : 20;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    /**
     * Unlike the game's button, which falls back to facing down when the clicked side can't hold
     * it, this always takes the clicked face.
     */
    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta,
            EntityLivingBase placer) {
        return func_176223_P().func_177226_a(field_176387_N, facing).func_177226_a(field_176584_b, false);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        EnumFacing facing = state.func_177229_b(field_176387_N);
        double d = state.func_177229_b(field_176584_b) ? 0.0625D : 0.125D;
        switch (facing) {
            case EAST: return new AxisAlignedBB(0.0D, 0.375D, 0.3125D, d, 0.625D, 0.6875D);
            case WEST: return new AxisAlignedBB(1.0D - d, 0.375D, 0.3125D, 1.0D, 0.625D, 0.6875D);
            case SOUTH: return new AxisAlignedBB(0.3125D, 0.375D, 0.0D, 0.6875D, 0.625D, d);
            case NORTH: return new AxisAlignedBB(0.3125D, 0.375D, 1.0D - d, 0.6875D, 0.625D, 1.0D);
            case UP: return new AxisAlignedBB(0.3125D, 0.0D, 0.375D, 0.6875D, d, 0.625D);
            default: return new AxisAlignedBB(0.3125D, 1.0D - d, 0.375D, 0.6875D, 1.0D, 0.625D);
        }
    }

    /**
     * Unlike the game's button, a press here notifies neither the neighbors nor the block the
     * button is attached to.
     */
    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing,
            float hitX, float hitY, float hitZ) {
        if (state.func_177229_b(field_176584_b)) return true;
        world.func_180501_a(pos, state.func_177226_a(field_176584_b, true), 3);
        func_185615_a(player, world, pos);
        world.func_175684_a(pos, this, func_149738_a(world));
        return true;
    }

    protected abstract void func_185615_a(@Nullable EntityPlayer player, World world, BlockPos pos);

    protected abstract void func_185617_b(World world, BlockPos pos);

    @Override
    public boolean func_149744_f(IBlockState state) {
        return true;
    }

    @Override
    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return state.func_177229_b(field_176584_b) ? 15 : 0;
    }

    @Override
    public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return !state.func_177229_b(field_176584_b) ? 0 : state.func_177229_b(field_176387_N) == side ? 15 : 0;
    }

    @Override
    public void func_180645_a(World world, BlockPos pos, IBlockState state, Random random) {
    }

    /**
     * Unlike the game's button, the release notifies no neighbors, and a wooden button does not
     * stay pressed while an arrow rests in it.
     */
    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        if (!world.field_72995_K && state.func_177229_b(field_176584_b)) {
            world.func_180501_a(pos, state.func_177226_a(field_176584_b, false), 3);
            func_185617_b(world, pos);
        }
    }

    // Meta: 0 down, 1 east, 2 west, 3 south, 4 north, 5 up; bit 3 powered.
    @Override
    public IBlockState func_176203_a(int meta) {
        EnumFacing facing;
        switch (meta & 7) {
            case 0: facing = EnumFacing.DOWN; break;
            case 1: facing = EnumFacing.EAST; break;
            case 2: facing = EnumFacing.WEST; break;
            case 3: facing = EnumFacing.SOUTH; break;
            case 4: facing = EnumFacing.NORTH; break;
            default: facing = EnumFacing.UP;
        }
        return func_176223_P().func_177226_a(field_176387_N, facing).func_177226_a(field_176584_b, (meta & 8) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta;
        switch (state.func_177229_b(field_176387_N)) {
            case EAST: meta = 1; break;
            case WEST: meta = 2; break;
            case SOUTH: meta = 3; break;
            case NORTH: meta = 4; break;
            case DOWN: meta = 0; break;
            default: meta = 5;
        }
        return state.func_177229_b(field_176584_b) ? meta | 8 : meta;
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(field_176387_N, rotation.func_185831_a(state.func_177229_b(field_176387_N)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(field_176387_N)));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176387_N, field_176584_b);
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }
}
