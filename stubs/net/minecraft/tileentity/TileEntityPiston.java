// Stand-in for net.minecraft.tileentity.TileEntityPiston (net.minecraft): a moving piston block's tile entity: the state it
// carries, where to, and whether it is the piston's head (not saved: a move takes two ticks).
package net.minecraft.tileentity;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;

public class TileEntityPiston extends TileEntity {
    private IBlockState pistonState;
    private EnumFacing pistonFacing;
    private boolean extending;
    private boolean shouldHeadBeRendered;

    public TileEntityPiston() {
    }

    public TileEntityPiston(IBlockState pistonState, EnumFacing pistonFacing, boolean extending, boolean shouldHeadBeRendered) {
        this.pistonState = pistonState;
        this.pistonFacing = pistonFacing;
        this.extending = extending;
        this.shouldHeadBeRendered = shouldHeadBeRendered;
    }

    /** clearPistonTileEntity: ends the move now; the carried state replaces the moving block (air if none). */
    public void func_145866_f() {
        // There is no progress check here, and the tile entity stays unless the block is the
        // moving piston; the real method removes it whenever the move is unfinished.
        if (field_145850_b == null || field_145850_b.func_180495_p(field_174879_c).func_177230_c() != Blocks.field_180384_M) return;
        field_145850_b.func_175713_t(field_174879_c);
        func_145843_s();
        IBlockState state = pistonState == null ? Blocks.field_150350_a.func_176223_P() : pistonState;
        field_145850_b.func_180501_a(field_174879_c, state, 3);
        field_145850_b.func_190524_a(field_174879_c, state.func_177230_c(), field_174879_c);
    }
}
