// Stand-in for git.jbredwards.fluidlogged_api.api.util.FluidState (Fluidlogged API): a fluid with the block state that shows it.
package git.jbredwards.fluidlogged_api.api.util;

import java.util.Objects;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null, null);

    private final Fluid fluid;
    private final IBlockState state;

    private FluidState(Fluid fluid, IBlockState state) {
        this.fluid = fluid;
        this.state = state;
    }

    // The fluid's block in its default (source) state; EMPTY for a fluid without a block.
    public static FluidState of(Fluid fluid) {
        if (fluid == null || fluid.getBlock() == null) return EMPTY;
        return new FluidState(fluid, fluid.getBlock().func_176223_P());
    }

    public static FluidState of(Block block) {
        return block == null ? EMPTY : of(block.func_176223_P());
    }

    // The state as a fluid; EMPTY when its block is no fluid.
    public static FluidState of(IBlockState state) {
        if (state == null) return EMPTY;
        Fluid fluid = FluidRegistry.lookupFluidForBlock(state.func_177230_c());
        return fluid == null ? EMPTY : new FluidState(fluid, state);
    }

    public boolean isEmpty() {
        return fluid == null;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public IBlockState getState() {
        return state;
    }

    public Block getBlock() {
        return state == null ? null : state.func_177230_c();
    }

    public int getMetadata() {
        return state == null ? 0 : state.func_177230_c().func_176201_c(state);
    }

    // A source is level 0, which is metadata 0 for fluid blocks.
    public boolean isSource() {
        return !isEmpty() && getMetadata() == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidState f && fluid == f.fluid && Objects.equals(state, f.state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fluid, state);
    }

    @Override
    public String toString() {
        return isEmpty() ? "FluidState{EMPTY}" : "FluidState{" + fluid.getName() + ", " + state + "}";
    }
}
