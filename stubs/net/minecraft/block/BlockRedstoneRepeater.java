// Stand-in for net.minecraft.block.BlockRedstoneRepeater (net.minecraft): a repeater FACING its input with its DELAY (1-4)
// (meta = horizontal index | (delay - 1) << 2); LOCKED (actual state) while a powered repeater or comparator points into its side.
package net.minecraft.block;

import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockRedstoneRepeater extends BlockRedstoneDiode {
    public static final PropertyBool field_176411_a = PropertyBool.func_177716_a("locked");
    public static final PropertyInteger field_176410_b = PropertyInteger.func_177719_a("delay", 1, 4);

    public BlockRedstoneRepeater(boolean powered) {
        super(powered);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_185512_D, EnumFacing.NORTH).func_177226_a(field_176410_b, 1)
                .func_177226_a(field_176411_a, false));
    }

    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        EnumFacing facing = state.func_177229_b(field_185512_D);
        return state.func_177226_a(field_176411_a, powersInto(world, pos, facing.func_176746_e()) || powersInto(world, pos, facing.func_176735_f()));
    }

    // Whether a powered diode beside pos (on that side) outputs into pos.
    private static boolean powersInto(IBlockAccess world, BlockPos pos, EnumFacing side) {
        IBlockState other = world.func_180495_p(pos.func_177972_a(side));
        return other.func_177230_c() instanceof BlockRedstoneDiode && ((BlockRedstoneDiode) other.func_177230_c()).field_149914_a
                && other.func_177229_b(field_185512_D) == side;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_185512_D, field_176410_b, field_176411_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta)).func_177226_a(field_176410_b, 1 + (meta >> 2 & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_185512_D).func_176736_b() | (state.func_177229_b(field_176410_b) - 1) << 2;
    }
}
