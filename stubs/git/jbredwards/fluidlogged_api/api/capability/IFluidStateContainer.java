// Stand-in for git.jbredwards.fluidlogged_api.api.capability.IFluidStateContainer (Fluidlogged API): fluid states by position.
package git.jbredwards.fluidlogged_api.api.capability;

import java.util.function.BiConsumer;

import git.jbredwards.fluidlogged_api.api.util.FluidState;
import net.minecraft.util.math.BlockPos;

public interface IFluidStateContainer {
    FluidState getFluidState(BlockPos pos);

    void setFluidState(BlockPos pos, FluidState state);

    // Every stored entry, by serialized position.
    void forEach(BiConsumer<Character, FluidState> action);
}
