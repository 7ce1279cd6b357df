// Stand-in for net.minecraftforge.event.world.ChunkWatchEvent (Forge): a player starts seeing a chunk.
package net.minecraftforge.event.world;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ChunkWatchEvent extends Event {
    private final ChunkPos chunk;
    private final EntityPlayerMP player;
    private final Chunk chunkInstance;

    public ChunkWatchEvent(ChunkPos chunk, EntityPlayerMP player, Chunk chunkInstance) {
        this.chunk = chunk;
        this.player = player;
        this.chunkInstance = chunkInstance;
    }

    public ChunkPos getChunk() {
        return chunk;
    }

    public EntityPlayerMP getPlayer() {
        return player;
    }

    public Chunk getChunkInstance() {
        return chunkInstance;
    }

    public static class Watch extends ChunkWatchEvent {
        public Watch(Chunk chunk, EntityPlayerMP player) {
            super(chunk.func_76632_l(), player, chunk);
        }
    }
}
