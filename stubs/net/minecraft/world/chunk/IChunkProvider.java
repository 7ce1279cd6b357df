// Stand-in for net.minecraft.world.chunk.IChunkProvider (Minecraft): finds loaded chunks and provides chunks.
package net.minecraft.world.chunk;

import javax.annotation.Nullable;

public interface IChunkProvider {
    @Nullable
    Chunk func_186026_b(int x, int z);

    Chunk func_186025_d(int x, int z);

    boolean func_73156_b();

    String func_73148_d();
}
