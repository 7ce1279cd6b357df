// Stand-in for git.jbredwards.fluidlogged_api.mod.asm.iface.ICanFluidFlowHandler (Fluidlogged API): decides whether fluid flows through a block side; per-state overrides.
package git.jbredwards.fluidlogged_api.mod.asm.iface;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public interface ICanFluidFlowHandler {
    ICanFluidFlowHandler NEVER_FLOW = (world, pos, here, side) -> false;

    boolean canFluidFlow(IBlockAccess world, BlockPos pos, IBlockState here, EnumFacing side);

    // The override each block state carries (none: the block answers itself).
    final class Accessor {
        private static final Map<IBlockState, ICanFluidFlowHandler> OVERRIDES = new IdentityHashMap<>();

        private Accessor() {
        }

        public static synchronized void setOverride(IBlockState state, ICanFluidFlowHandler handler) {
            if (handler == null) OVERRIDES.remove(state);
            else OVERRIDES.put(state, handler);
        }
    }
}
