// Stand-in for net.minecraft.client.multiplayer.ChunkProviderClient (net.minecraft): the client world's chunks, kept by position.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderClient implements IChunkProvider {
    private final Map<Long, Chunk> field_73236_b = new HashMap<>();
    private final World field_73235_d;

    public ChunkProviderClient(World world) {
        this.field_73235_d = world;
    }

    /** unloadChunk: the chunk unloads (its onUnload) and is dropped. */
    public void func_73234_b(int x, int z) {
        Chunk chunk = this.field_73236_b.remove(ChunkPos.func_77272_a(x, z));
        if (chunk != null) chunk.func_76623_d();
    }

    public Chunk func_73158_c(int x, int z) {
        Chunk chunk = new Chunk(this.field_73235_d, x, z);
        this.field_73236_b.put(ChunkPos.func_77272_a(x, z), chunk);
        return chunk;
    }

    @Nullable
    @Override
    public Chunk func_186026_b(int x, int z) {
        return this.field_73236_b.get(ChunkPos.func_77272_a(x, z));
    }

    /**
     * Unlike Minecraft's, which gives a shared empty chunk for a position that is not loaded, this
     * creates and stores a new chunk.
     */
    @Override
    public Chunk func_186025_d(int x, int z) {
        Chunk chunk = this.func_186026_b(x, z);
        return chunk != null ? chunk : this.func_73158_c(x, z);
    }

    @Override
    public boolean func_73156_b() {
        return false;
    }

    @Override
    public String func_73148_d() {
        return "MultiplayerChunkCache: " + this.field_73236_b.size() + ", " + this.field_73236_b.size();
    }
}
