// Stand-in for net.minecraft.world.chunk.storage.AnvilChunkLoader (Minecraft): a dimension's chunk folder. Chunks live
// in memory in this stand-in and are not written, so it loads nothing and answers from the region files present.
package net.minecraft.world.chunk.storage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public class AnvilChunkLoader implements IChunkLoader {
    private final Map<ChunkPos, NBTTagCompound> field_75828_a = new HashMap<>();
    public final File field_75825_d;

    public AnvilChunkLoader(File chunkSaveLocation) {
        this.field_75825_d = chunkSaveLocation;
    }

    @Override
    public Chunk func_75815_a(World world, int x, int z) {
        return null;
    }

    @Override
    public void func_75816_a(World world, Chunk chunk) {
    }

    @Override
    public boolean func_191063_a(int x, int z) {
        File file = new File(new File(field_75825_d, "region"), "r." + (x >> 5) + "." + (z >> 5) + ".mca");
        return file.exists() && RegionFileCache.func_76550_a(field_75825_d, x, z).func_76709_c(x & 31, z & 31);
    }
}
