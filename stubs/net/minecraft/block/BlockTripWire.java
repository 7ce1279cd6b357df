// Stand-in for net.minecraft.block.BlockTripWire (net.minecraft): tripwire string, POWERED (meta 1), ATTACHED (4), DISARMED (8);
// NORTH/EAST/SOUTH/WEST (actual state) join tripwire and hooks facing it.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

/**
 * Only the state, meta and connection logic of the game's tripwire is modelled here; the game's
 * wire also turns POWERED when an entity touches it and then updates the hooks at each end, and no
 * method in this stub does either.
 */
public class BlockTripWire extends Block {
    public static final PropertyBool field_176293_a = PropertyBool.func_177716_a("powered");
    public static final PropertyBool field_176294_M = PropertyBool.func_177716_a("attached");
    public static final PropertyBool field_176295_N = PropertyBool.func_177716_a("disarmed");
    public static final PropertyBool field_176296_O = PropertyBool.func_177716_a("north");
    public static final PropertyBool field_176291_P = PropertyBool.func_177716_a("east");
    public static final PropertyBool field_176289_Q = PropertyBool.func_177716_a("south");
    public static final PropertyBool field_176292_R = PropertyBool.func_177716_a("west");

    public BlockTripWire() {
        super(Material.field_151594_q);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176293_a, false).func_177226_a(field_176294_M, false)
                .func_177226_a(field_176295_N, false).func_177226_a(field_176296_O, false).func_177226_a(field_176291_P, false)
                .func_177226_a(field_176289_Q, false).func_177226_a(field_176292_R, false));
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
        return state.func_177226_a(field_176296_O, joins(world, pos, net.minecraft.util.EnumFacing.NORTH))
                .func_177226_a(field_176291_P, joins(world, pos, net.minecraft.util.EnumFacing.EAST))
                .func_177226_a(field_176289_Q, joins(world, pos, net.minecraft.util.EnumFacing.SOUTH))
                .func_177226_a(field_176292_R, joins(world, pos, net.minecraft.util.EnumFacing.WEST));
    }

    // Tripwire joins tripwire, and a hook whose face looks back at it.
    private boolean joins(net.minecraft.world.IBlockAccess world, net.minecraft.util.math.BlockPos pos, net.minecraft.util.EnumFacing side) {
        IBlockState other = world.func_180495_p(pos.func_177972_a(side));
        return other.func_177230_c() == this || other.func_177230_c() instanceof BlockTripWireHook
                && other.func_177229_b(BlockTripWireHook.field_176264_a) == side.func_176734_d();
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176293_a, field_176294_M, field_176295_N, field_176296_O, field_176291_P, field_176289_Q, field_176292_R);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176293_a, (meta & 1) > 0).func_177226_a(field_176294_M, (meta & 4) > 0)
                .func_177226_a(field_176295_N, (meta & 8) > 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return (state.func_177229_b(field_176293_a) ? 1 : 0) | (state.func_177229_b(field_176294_M) ? 4 : 0)
                | (state.func_177229_b(field_176295_N) ? 8 : 0);
    }
}
