// Stand-in for net.minecraftforge.common.ForgeChunkManager (Forge): chunks kept loaded by tickets (none are requested here).
package net.minecraftforge.common;

import com.google.common.collect.ImmutableSetMultimap;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public class ForgeChunkManager {
    // A mod's claim to keep chunks loaded.
    public static class Ticket {
        private final String modId;
        private final World world;

        public Ticket(String modId, World world) {
            this.modId = modId;
            this.world = world;
        }

        public World world() {
            return world;
        }
    }

    // The chunks that tickets keep loaded in the world, with their tickets: none, since no mod here asks for tickets.
    public static ImmutableSetMultimap<ChunkPos, Ticket> getPersistentChunksFor(World world) {
        // Always empty in this stub, so tickets keep no chunk loaded; Forge returns the chunks
        // forced by mods' tickets.
        return ImmutableSetMultimap.of();
    }

    // The chunks to tick: the given ones plus the ticketed ones (there are none).
    public static java.util.Iterator<Chunk> getPersistentChunksIterableFor(World world, java.util.Iterator<Chunk> chunkIterator) {
        return chunkIterator;
    }
}
