// Stand-in for net.minecraft.world.chunk.storage.IChunkLoader (Minecraft): loads and saves chunks of a dimension.
package net.minecraft.world.chunk.storage;

import javax.annotation.Nullable;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

/**
 * Lacks the game's tick and flush methods.
 */
public interface IChunkLoader {
    @Nullable
    Chunk func_75815_a(World world, int x, int z);

    void func_75816_a(World world, Chunk chunk);

    boolean func_191063_a(int x, int z);
}
