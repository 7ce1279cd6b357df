// Stand-in for git.jbredwards.fluidlogged_api.api.world.IFluidStatePrimer (Fluidlogged API): fluid states set while a chunk is generated.
package git.jbredwards.fluidlogged_api.api.world;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import git.jbredwards.fluidlogged_api.api.util.FluidState;
import net.minecraft.world.chunk.ChunkPrimer;

public interface IFluidStatePrimer {
    void setFluidState(int x, int y, int z, FluidState state);

    // The primer's fluid layer (kept alongside the primer for as long as it lives).
    static IFluidStatePrimer of(ChunkPrimer primer) {
        synchronized (Layers.BY_PRIMER) {
            return Layers.BY_PRIMER.computeIfAbsent(primer, p -> new Layers());
        }
    }

    final class Layers implements IFluidStatePrimer {
        static final Map<ChunkPrimer, Layers> BY_PRIMER = new WeakHashMap<>();

        private final Map<Integer, FluidState> states = new HashMap<>();

        private static int key(int x, int y, int z) {
            return (y & 255) << 8 | (z & 15) << 4 | (x & 15);
        }

        @Override
        public void setFluidState(int x, int y, int z, FluidState state) {
            if (state.isEmpty()) states.remove(key(x, y, z));
            else states.put(key(x, y, z), state);
        }
    }
}
