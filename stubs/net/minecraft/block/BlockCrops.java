// Stand-in for net.minecraft.block.BlockCrops (net.minecraft): crops with an AGE of 0-7.
package net.minecraft.block;

import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.world.World;

/**
 * Unlike the real class, this stub has no random-tick growth, no farmland check and no seed or
 * crop drops.
 */
public class BlockCrops extends BlockBush implements IGrowable {
    public static final PropertyInteger field_176488_a = PropertyInteger.func_177719_a("age", 0, 7);

    protected BlockCrops() {
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(func_185524_e(), 0));
        func_149675_a(true);
    }

    protected PropertyInteger func_185524_e() {
        return field_176488_a;
    }

    public int func_185526_g() {
        return 7;
    }

    protected int func_185527_x(IBlockState state) {
        return state.func_177229_b(func_185524_e());
    }

    public IBlockState func_185528_e(int age) {
        return func_176223_P().func_177226_a(func_185524_e(), age);
    }

    public boolean func_185525_y(IBlockState state) {
        return state.func_177229_b(func_185524_e()) >= func_185526_g();
    }

    @Override
    public boolean func_176473_a(World world, net.minecraft.util.math.BlockPos pos, IBlockState state, boolean isClient) {
        return !func_185525_y(state);
    }

    @Override
    public boolean func_180670_a(World world, java.util.Random rand, net.minecraft.util.math.BlockPos pos, IBlockState state) {
        return true;
    }

    // Bone meal adds 2-5 age steps, up to the maximum.
    @Override
    public void func_176474_b(World world, java.util.Random rand, net.minecraft.util.math.BlockPos pos, IBlockState state) {
        int age = Math.min(func_185527_x(state) + 2 + rand.nextInt(4), func_185526_g());
        world.func_180501_a(pos, func_185528_e(age), 2);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176488_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_185528_e(meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return func_185527_x(state);
    }
}
