// Stand-in for git.jbredwards.fluidlogged_api.api.event.FluidloggableEvent (Fluidlogged API): asks whether a block may keep a fluid.
package git.jbredwards.fluidlogged_api.api.event;

import git.jbredwards.fluidlogged_api.api.util.FluidState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
@Event.HasResult
public class FluidloggableEvent extends Event {
    public final IBlockState state;
    public final IBlockAccess access;
    public final BlockPos pos;
    public final FluidState fluidState;

    public FluidloggableEvent(IBlockState state, IBlockAccess access, BlockPos pos, FluidState fluidState) {
        this.state = state;
        this.access = access;
        this.pos = pos;
        this.fluidState = fluidState;
    }
}
