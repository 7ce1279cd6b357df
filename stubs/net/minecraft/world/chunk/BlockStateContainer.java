// Stand-in for net.minecraft.world.chunk.BlockStateContainer (Minecraft): 16x16x16 block states through a palette.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

public class BlockStateContainer {
    /**
     * This is always one hash-map palette, whereas Minecraft changes palette type as the state
     * count grows.
     */
    private final IBlockStatePalette field_186022_c = new BlockStatePaletteHashMap();
    private final int[] storage = new int[4096];

    public BlockStateContainer() {
        field_186022_c.func_186041_a(Blocks.field_150350_a.func_176223_P());
    }

    private static int index(int x, int y, int z) {
        return y << 8 | z << 4 | x;
    }

    public void func_186013_a(int x, int y, int z, IBlockState state) {
        storage[index(x, y, z)] = field_186022_c.func_186041_a(state);
    }

    public IBlockState func_186016_a(int x, int y, int z) {
        IBlockState s = field_186022_c.func_186039_a(storage[index(x, y, z)]);
        return s == null ? Blocks.field_150350_a.func_176223_P() : s;
    }
}
