// Stand-in for net.minecraft.block.BlockVine (net.minecraft): vines on the NORTH/EAST/SOUTH/WEST faces (meta bits south 1,
// west 2, north 4, east 8); UP (actual state) when a solid face is above.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockVine extends Block {
    public static final PropertyBool field_176277_a = PropertyBool.func_177716_a("up");
    public static final PropertyBool field_176273_b = PropertyBool.func_177716_a("north");
    public static final PropertyBool field_176278_M = PropertyBool.func_177716_a("east");
    public static final PropertyBool field_176279_N = PropertyBool.func_177716_a("south");
    public static final PropertyBool field_176280_O = PropertyBool.func_177716_a("west");

    public BlockVine() {
        super(Material.field_151582_l);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176277_a, false).func_177226_a(field_176273_b, false)
                .func_177226_a(field_176278_M, false).func_177226_a(field_176279_N, false).func_177226_a(field_176280_O, false));
        func_149675_a(true);
        func_149647_a(net.minecraft.creativetab.CreativeTabs.field_78031_c);
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        BlockPos above = pos.func_177984_a();
        return state.func_177226_a(field_176277_a, world.func_180495_p(above).func_193401_d(world, above, EnumFacing.DOWN) == BlockFaceShape.SOLID);
    }

    /**
     * Only the collision box is overridden, and it is empty as in the game; the game's vine also
     * shapes its outline box to the faces it covers, while this stub leaves that box to the base
     * class.
     */
    @Override
    @javax.annotation.Nullable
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
    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176277_a, field_176273_b, field_176278_M, field_176279_N, field_176280_O);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176279_N, (meta & 1) != 0).func_177226_a(field_176280_O, (meta & 2) != 0)
                .func_177226_a(field_176273_b, (meta & 4) != 0).func_177226_a(field_176278_M, (meta & 8) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return (state.func_177229_b(field_176279_N) ? 1 : 0) | (state.func_177229_b(field_176280_O) ? 2 : 0)
                | (state.func_177229_b(field_176273_b) ? 4 : 0) | (state.func_177229_b(field_176278_M) ? 8 : 0);
    }
}
