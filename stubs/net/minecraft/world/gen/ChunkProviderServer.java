// Stand-in for net.minecraft.world.gen.ChunkProviderServer (Minecraft): a server dimension's loaded chunks, generated
// on demand (or read from the chunk loader when saved) and populated once their neighbours exist; chunks stay in
// memory until the world unloads (saved before it).
package net.minecraft.world.gen;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraftforge.fml.common.registry.GameRegistry;

public class ChunkProviderServer implements IChunkProvider {
    public final IChunkGenerator field_186029_c;
    public final IChunkLoader field_73247_e;
    public final Long2ObjectMap<Chunk> field_73244_f = new Long2ObjectOpenHashMap<>(8192);
    public final WorldServer field_73251_h;

    public ChunkProviderServer(WorldServer world, IChunkLoader loader, IChunkGenerator generator) {
        this.field_73251_h = world;
        this.field_73247_e = loader;
        this.field_186029_c = generator;
    }

    public Collection<Chunk> func_189548_a() {
        return field_73244_f.values();
    }

    @Override
    @Nullable
    public Chunk func_186026_b(int x, int z) {
        Chunk c = field_73244_f.get(ChunkPos.func_77272_a(x, z));
        if (c != null) c.func_177417_c(true);
        return c;
    }

    @Nullable
    public Chunk func_186028_c(int x, int z) {
        Chunk c = func_186026_b(x, z);
        if (c == null && field_73247_e != null) {
            c = field_73247_e.func_75815_a(field_73251_h, x, z);
            if (c != null) {
                add(c);
                populateAround(x, z);
            }
        }
        return c;
    }

    @Override
    public Chunk func_186025_d(int x, int z) {
        Chunk c = func_186028_c(x, z);
        if (c == null) {
            c = field_186029_c.func_185932_a(x, z);
            add(c);
            populateAround(x, z);
        }
        return c;
    }

    private void add(Chunk c) {
        field_73244_f.put(ChunkPos.func_77272_a(c.field_76635_g, c.field_76647_h), c);
        c.func_76631_c();
    }

    /** A chunk is populated once it and its +x, +z and +x+z neighbours are all there, as in the game. */
    private void populateAround(int x, int z) {
        for (int dx = -1; dx <= 0; dx++) {
            for (int dz = -1; dz <= 0; dz++) {
                Chunk c = func_186026_b(x + dx, z + dz);
                if (c != null && !c.func_177419_t() && func_186026_b(x + dx + 1, z + dz) != null
                        && func_186026_b(x + dx, z + dz + 1) != null && func_186026_b(x + dx + 1, z + dz + 1) != null) {
                    c.func_186034_a(this, field_186029_c);
                    GameRegistry.generateWorld(x + dx, z + dz, field_73251_h, field_186029_c, this);
                }
            }
        }
    }

    /** saveChunks: writes each loaded chunk that needs saving (all: those holding entities too). */
    public boolean func_186027_a(boolean all) {
        for (Chunk c : new ArrayList<>(field_73244_f.values())) {
            if (c.func_76601_a(all)) saveChunkData(c);
        }
        // This always returns true and writes every chunk that needs it. Minecraft, when all is
        // false, stops after 24 chunks and returns false.
        return true;
    }

    private void saveChunkData(Chunk c) {
        if (field_73247_e == null) return;
        field_73247_e.func_75816_a(field_73251_h, c);
        c.func_177427_f(false);
    }

    @Override
    public boolean func_73156_b() {
        for (Chunk c : field_73244_f.values()) {
            if (!c.func_186035_j()) c.func_150804_b(false);
        }
        // No chunk is ever unloaded here; Minecraft's tick drops up to 100 queued chunks and ticks
        // the chunk loader.
        return false;
    }

    public void func_73240_a() {
        for (Chunk c : new ArrayList<>(field_73244_f.values())) {
            // Every chunk is unloaded at once and the map is emptied. Minecraft only queues the
            // chunks, and tick drops them later.
            c.func_76623_d();
        }
        field_73244_f.clear();
    }

    @Override
    public String func_73148_d() {
        // The drop count is fixed at 0, because no unload queue is kept; Minecraft reports the
        // size of its queue of dropped chunks.
        return "ServerChunkCache: " + field_73244_f.size() + " Drop: 0";
    }
}
