// Stand-in for net.minecraft.block.BlockFire (net.minecraft): fire with its AGE (the meta) and the burn rates of other blocks;
// the NORTH/EAST/SOUTH/WEST/UPPER flags (actual state) show it climbing burnable sides when nothing solid or burnable is below.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class BlockFire extends Block {
    public static final PropertyInteger field_176543_a = PropertyInteger.func_177719_a("age", 0, 15);
    public static final PropertyBool field_176545_N = PropertyBool.func_177716_a("north");
    public static final PropertyBool field_176546_O = PropertyBool.func_177716_a("east");
    public static final PropertyBool field_176541_P = PropertyBool.func_177716_a("south");
    public static final PropertyBool field_176539_Q = PropertyBool.func_177716_a("west");
    public static final PropertyBool field_176542_R = PropertyBool.func_177716_a("up");

    private final java.util.Map<Block, Integer> encouragements = new java.util.IdentityHashMap<>();
    /**
     * Filled by func_180686_a but never read in this stub, while the game's fire reads each
     * block's flammability to decide how likely a neighbouring block is to burn up.
     */
    private final java.util.Map<Block, Integer> flammabilities = new java.util.IdentityHashMap<>();

    protected BlockFire() {
        super(Material.field_151581_o);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176543_a, 0).func_177226_a(field_176545_N, false)
                .func_177226_a(field_176546_O, false).func_177226_a(field_176541_P, false).func_177226_a(field_176539_Q, false)
                .func_177226_a(field_176542_R, false));
        // Random ticks are switched on, yet no tick method is overridden in this stub, so its fire
        // never ages, spreads or burns out, while the game's fire does all three on its ticks.
        func_149675_a(true);
    }

    public void func_180686_a(Block block, int encouragement, int flammability) {
        encouragements.put(block, encouragement);
        flammabilities.put(block, flammability);
    }

    public int getEncouragement(Block block) {
        Integer i = encouragements.get(block);
        return i == null ? 0 : i;
    }

    @Override
    @javax.annotation.Nullable
    public net.minecraft.util.math.AxisAlignedBB func_180646_a(IBlockState state, net.minecraft.world.IBlockAccess world,
            net.minecraft.util.math.BlockPos pos) {
        return field_185506_k;
    }

    @Override
    public int func_149745_a(java.util.Random random) {
        return 0;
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
    public IBlockState func_176221_a(IBlockState state, net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        net.minecraft.util.math.BlockPos below = pos.func_177977_b();
        IBlockState under = world.func_180495_p(below);
        boolean onGround = under.func_193401_d(world, below, net.minecraft.util.EnumFacing.UP) == net.minecraft.block.state.BlockFaceShape.SOLID
                || burns(world, below);
        return state.func_177226_a(field_176545_N, !onGround && burns(world, pos.func_177978_c()))
                .func_177226_a(field_176546_O, !onGround && burns(world, pos.func_177974_f()))
                .func_177226_a(field_176541_P, !onGround && burns(world, pos.func_177968_d()))
                .func_177226_a(field_176539_Q, !onGround && burns(world, pos.func_177976_e()))
                .func_177226_a(field_176542_R, !onGround && burns(world, pos.func_177984_a()));
    }

    // Whether the block at pos can catch fire.
    private boolean burns(net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos) {
        return getEncouragement(world.func_180495_p(pos).func_177230_c()) > 0;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176543_a, field_176545_N, field_176546_O, field_176541_P, field_176539_Q, field_176542_R);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176543_a, meta);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176543_a);
    }
}
