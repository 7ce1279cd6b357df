// Stand-in for net.minecraft.world.chunk.BlockStatePaletteHashMap (Minecraft): a section's own palette, states in order of first use.
package net.minecraft.world.chunk;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;

public class BlockStatePaletteHashMap implements IBlockStatePalette {
    private final List<IBlockState> states = new ArrayList<>();
    private final Map<IBlockState, Integer> ids = new IdentityHashMap<>();

    @Override
    public int func_186041_a(IBlockState state) {
        Integer id = ids.get(state);
        // There is no size limit here, whereas Minecraft's palette hands a full palette to its
        // resizer.
        if (id == null) {
            id = states.size();
            states.add(state);
            ids.put(state, id);
        }
        return id;
    }

    @Override
    public IBlockState func_186039_a(int id) {
        return id >= 0 && id < states.size() ? states.get(id) : null;
    }
}
