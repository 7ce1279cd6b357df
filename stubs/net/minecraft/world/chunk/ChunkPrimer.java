// Stand-in for net.minecraft.world.chunk.ChunkPrimer (Minecraft): a 16x256x16 block state buffer a generator fills.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

public class ChunkPrimer {
    private final IBlockState[] field_177860_a = new IBlockState[65536];

    private static int index(int x, int y, int z) {
        return x << 12 | z << 8 | y;
    }

    public IBlockState func_177856_a(int x, int y, int z) {
        IBlockState s = field_177860_a[index(x, y, z)];
        return s == null ? Blocks.field_150350_a.func_176223_P() : s;
    }

    public void func_177855_a(int x, int y, int z, IBlockState state) {
        field_177860_a[index(x, y, z)] = state;
    }
}
