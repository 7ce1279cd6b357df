// Stand-in for net.minecraft.block.BlockBasePressurePlate (net.minecraft): a pressure plate's shape, power and press sounds.
package net.minecraft.block;

import java.util.Random;
import javax.annotation.Nullable;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Pressure plate base whose power comes from the subclass's count of what stands on it. Unlike
 * Minecraft, no entity collision starts a press in this stub, so power is recomputed only when a
 * tick comes to a plate that is already powered.
 */
public abstract class BlockBasePressurePlate extends Block {
    protected static final AxisAlignedBB field_185509_a = new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 0.03125D, 0.9375D);
    protected static final AxisAlignedBB field_185510_b = new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 0.0625D, 0.9375D);
    protected static final AxisAlignedBB field_185511_c = new AxisAlignedBB(0.125D, 0.0D, 0.125D, 0.875D, 0.25D, 0.875D);

    protected BlockBasePressurePlate(Material material) {
        this(material, material.func_151565_r());
    }

    protected BlockBasePressurePlate(Material material, MapColor color) {
        super(material, color);
        func_149675_a(true);
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78028_d);
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return func_176576_e(state) > 0 ? field_185509_a : field_185510_b;
    }

    @Override
    public int func_149738_a(World world) {
        return 20;
    }

    @Override
    @Nullable
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess world, BlockPos pos) {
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
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    public void func_180645_a(World world, BlockPos pos, IBlockState state, Random random) {
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random rand) {
        if (!world.field_72995_K) {
            int power = func_176576_e(state);
            if (power > 0) func_180666_a(world, pos, state, power);
        }
    }

    // Recomputes the power from what stands on the plate and plays the press/release sound on a change.
    protected void func_180666_a(World world, BlockPos pos, IBlockState state, int oldPower) {
        int power = func_180669_e(world, pos);
        boolean was = oldPower > 0;
        boolean is = power > 0;
        // Unlike Minecraft, this stub does not pass the power change to neighbouring blocks or the
        // block below, so wires there keep their old signal.
        if (oldPower != power) world.func_180501_a(pos, func_176575_a(state, power), 2);
        if (!is && was) func_185508_c(world, pos);
        else if (is && !was) func_185507_b(world, pos);
        if (is) world.func_175684_a(new BlockPos(pos), this, func_149738_a(world));
    }

    protected abstract void func_185507_b(World world, BlockPos pos);

    protected abstract void func_185508_c(World world, BlockPos pos);

    @Override
    public boolean func_149744_f(IBlockState state) {
        return true;
    }

    @Override
    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_176576_e(state);
    }

    @Override
    public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return side == EnumFacing.UP ? func_176576_e(state) : 0;
    }

    protected abstract int func_180669_e(World world, BlockPos pos);

    protected abstract int func_176576_e(IBlockState state);

    protected abstract IBlockState func_176575_a(IBlockState state, int power);

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }
}
