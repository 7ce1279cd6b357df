// Stand-in for net.minecraft.world.chunk.BlockStatePaletteRegistry (Minecraft): the global palette of state ids.
package net.minecraft.world.chunk;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;

public class BlockStatePaletteRegistry implements IBlockStatePalette {
    @Override
    public int func_186041_a(IBlockState state) {
        return Block.func_176210_f(state);
    }

    @Override
    public IBlockState func_186039_a(int id) {
        return Block.func_176220_d(id);
    }
}
