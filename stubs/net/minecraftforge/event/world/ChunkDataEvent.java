// Stand-in for net.minecraftforge.event.world.ChunkDataEvent (Forge): a chunk's saved NBT is read or written.
package net.minecraftforge.event.world;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.chunk.Chunk;

public class ChunkDataEvent extends ChunkEvent {
    private final NBTTagCompound data;

    public ChunkDataEvent(Chunk chunk, NBTTagCompound data) {
        super(chunk);
        this.data = data;
    }

    public NBTTagCompound getData() {
        return data;
    }

    public static class Load extends ChunkDataEvent {
        public Load(Chunk chunk, NBTTagCompound data) {
            super(chunk, data);
        }
    }

    public static class Save extends ChunkDataEvent {
        public Save(Chunk chunk, NBTTagCompound data) {
            super(chunk, data);
        }
    }
}
