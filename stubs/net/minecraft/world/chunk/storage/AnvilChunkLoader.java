// Stand-in for net.minecraft.world.chunk.storage.AnvilChunkLoader (Minecraft + Forge): a dimension's chunk folder.
// Chunks are written to and read from <folder>/region/r.X.Z.mca in the 1.12 chunk format (Level: xPos, zPos, Sections
// with Y/Blocks/Data/Add/BlockLight/SkyLight, Biomes, HeightMap, TileEntities, Entities, TileTicks, ForgeCaps);
// Forge's ChunkDataEvent.Save is posted before a chunk is written and ChunkDataEvent.Load after one is read.
package net.minecraft.world.chunk.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.NextTickListEntry;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.event.world.ChunkDataEvent;

public class AnvilChunkLoader implements IChunkLoader {
    /**
     * Never read or written in this stub. The game's loader keeps unwritten chunks in such a map
     * and checks it before the region file on load; here a save goes straight to disk, so there is
     * nothing pending to check.
     */
    private final Map<ChunkPos, NBTTagCompound> field_75828_a = new HashMap<>();
    public final File field_75825_d;

    public AnvilChunkLoader(File chunkSaveLocation) {
        this.field_75825_d = chunkSaveLocation;
    }

    /** loadChunk: the saved chunk at x, z (ChunkDataEvent.Load posted), or null when none is saved. */
    @Override
    public Chunk func_75815_a(World world, int x, int z) {
        NBTTagCompound root;
        try (DataInputStream in = func_191063_a(x, z) ? RegionFileCache.func_76549_c(field_75825_d, x, z) : null) {
            if (in == null) return null;
            root = CompressedStreamTools.func_74794_a(in);
        } catch (IOException e) {
            System.err.println("Chunk " + x + ", " + z + " of " + field_75825_d + " could not be read: " + e);
            return null;
        }
        NBTTagCompound level = root.func_74775_l("Level");
        if (!level.func_150297_b("Sections", Constants.NBT.TAG_LIST)) return null;
        if (level.func_74762_e("xPos") != x || level.func_74762_e("zPos") != z) {
            System.err.println("Chunk file at " + x + ", " + z + " is in the wrong location; relocating.");
            level.func_74768_a("xPos", x);
            level.func_74768_a("zPos", z);
        }
        Chunk chunk = read(world, level);
        MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Load(chunk, root));
        chunk.func_177427_f(false);
        return chunk;
    }

    private static Chunk read(World world, NBTTagCompound level) {
        int cx = level.func_74762_e("xPos"), cz = level.func_74762_e("zPos");
        Chunk chunk = new Chunk(world, cx, cz);
        boolean sky = world.field_73011_w.func_191066_m();
        ExtendedBlockStorage[] sections = new ExtendedBlockStorage[16];
        // Saved block ids that mean another block now (a remapped or renumbered one; -1: dropped, read as air).
        Map<Integer, Integer> moved = world.func_72912_H().movedIds.getOrDefault(
                new ResourceLocation("minecraft", "blocks"), java.util.Collections.emptyMap());
        NBTTagList list = level.func_150295_c("Sections", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            int y = tag.func_74771_c("Y");
            // A section whose Y is outside 0 to 15 is skipped here. The game stores each section
            // at its Y index directly, so such a Y fails there.
            if (y < 0 || y >= 16) continue;
            ExtendedBlockStorage section = new ExtendedBlockStorage(y << 4, sky);
            byte[] blocks = tag.func_74770_j("Blocks");
            NibbleArray data = new NibbleArray(tag.func_74770_j("Data"));
            NibbleArray add = tag.func_150297_b("Add", Constants.NBT.TAG_BYTE_ARRAY) ? new NibbleArray(tag.func_74770_j("Add")) : null;
            for (int j = 0; j < 4096; j++) {
                int id = (blocks[j] & 255) | (add == null ? 0 : add.func_177480_a(j) << 8);
                if (moved.containsKey(id)) id = Math.max(0, moved.get(id));
                if (id == 0) continue;
                IBlockState state = Block.func_176220_d(id << 4 | data.func_177480_a(j));
                if (state.func_177230_c() != Blocks.field_150350_a) section.func_177484_a(j & 15, j >> 8, j >> 4 & 15, state);
            }
            if (tag.func_150297_b("BlockLight", Constants.NBT.TAG_BYTE_ARRAY)) section.func_76659_c(new NibbleArray(tag.func_74770_j("BlockLight")));
            if (sky && tag.func_150297_b("SkyLight", Constants.NBT.TAG_BYTE_ARRAY)) section.func_76666_d(new NibbleArray(tag.func_74770_j("SkyLight")));
            sections[y] = section;
        }
        chunk.func_76602_a(sections);
        if (level.func_150297_b("Biomes", Constants.NBT.TAG_BYTE_ARRAY)) System.arraycopy(level.func_74770_j("Biomes"), 0, chunk.func_76605_m(), 0, 256);
        // The height map is rebuilt from the blocks, and the saved HeightMap and InhabitedTime are
        // ignored, while the game reads both back.
        chunk.func_76590_a();
        chunk.func_177422_i(level.func_74767_n("TerrainPopulated"));
        chunk.func_177421_e(level.func_74767_n("LightPopulated"));
        if (chunk.getCapabilities() != null && level.func_150297_b("ForgeCaps", Constants.NBT.TAG_COMPOUND)) {
            chunk.getCapabilities().deserializeNBT(level.func_74775_l("ForgeCaps"));
        }
        NBTTagList entities = level.func_150295_c("Entities", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < entities.func_74745_c(); i++) {
            // Only the top entity is created and its Passengers list is not read, unlike the game,
            // which also loads riders recursively.
            Entity entity = EntityList.func_75615_a(entities.func_150305_b(i), world);
            if (entity != null) chunk.func_76612_a(entity);
        }
        NBTTagList tiles = level.func_150295_c("TileEntities", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < tiles.func_74745_c(); i++) {
            TileEntity te = TileEntity.func_190200_a(world, tiles.func_150305_b(i));
            if (te != null) chunk.func_150813_a(te);
        }
        NBTTagList ticks = level.func_150295_c("TileTicks", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < ticks.func_74745_c(); i++) {
            NBTTagCompound t = ticks.func_150305_b(i);
            // Only a string block name is read here, while the game also accepts a numeric "i" as
            // a block id.
            Block block = Block.func_149684_b(t.func_74779_i("i"));
            if (block == null) continue;
            world.func_180497_b(new BlockPos(t.func_74762_e("x"), t.func_74762_e("y"), t.func_74762_e("z")), block,
                    t.func_74762_e("t"), t.func_74762_e("p"));
        }
        return chunk;
    }

    /** saveChunk: posts ChunkDataEvent.Save with the chunk's NBT, then writes it into the region file. */
    @Override
    public void func_75816_a(World world, Chunk chunk) {
        NBTTagCompound root = new NBTTagCompound();
        NBTTagCompound level = new NBTTagCompound();
        root.func_74768_a("DataVersion", 1343);
        root.func_74782_a("Level", level);
        write(world, chunk, level);
        MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Save(chunk, root));
        // Written at once on the calling thread, while the game queues the NBT and writes it later
        // on its file IO thread.
        try (DataOutputStream out = RegionFileCache.func_76552_d(field_75825_d, chunk.field_76635_g, chunk.field_76647_h)) {
            CompressedStreamTools.func_74800_a(root, out);
        } catch (IOException e) {
            System.err.println("Chunk " + chunk.func_76632_l() + " of " + field_75825_d + " could not be saved: " + e);
        }
    }

    private static void write(World world, Chunk chunk, NBTTagCompound level) {
        level.func_74768_a("xPos", chunk.field_76635_g);
        level.func_74768_a("zPos", chunk.field_76647_h);
        // No InhabitedTime is written, though the game stores it beside LastUpdate.
        level.func_74772_a("LastUpdate", world.func_82737_E());
        level.func_74783_a("HeightMap", chunk.func_177445_q());
        level.func_74757_a("TerrainPopulated", chunk.func_177419_t());
        level.func_74757_a("LightPopulated", chunk.func_177423_u());
        boolean sky = world.field_73011_w.func_191066_m();
        NBTTagList sections = new NBTTagList();
        for (ExtendedBlockStorage section : chunk.func_76587_i()) {
            if (section == Chunk.field_186036_a) continue;
            byte[] blocks = new byte[4096];
            NibbleArray data = new NibbleArray();
            NibbleArray add = null;
            for (int j = 0; j < 4096; j++) {
                int id = Block.func_176210_f(section.func_177485_a(j & 15, j >> 8, j >> 4 & 15));
                blocks[j] = (byte) (id >> 4 & 255);
                data.func_177482_a(j, id & 15);
                if (id >> 12 != 0) {
                    if (add == null) add = new NibbleArray();
                    add.func_177482_a(j, id >> 12 & 15);
                }
            }
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74774_a("Y", (byte) (section.func_76662_d() >> 4 & 255));
            tag.func_74773_a("Blocks", blocks);
            tag.func_74773_a("Data", data.func_177481_a());
            if (add != null) tag.func_74773_a("Add", add.func_177481_a());
            tag.func_74773_a("BlockLight", section.func_76661_k().func_177481_a());
            tag.func_74773_a("SkyLight", sky && section.func_76671_l() != null ? section.func_76671_l().func_177481_a() : new byte[2048]);
            sections.func_74742_a(tag);
        }
        level.func_74782_a("Sections", sections);
        level.func_74773_a("Biomes", chunk.func_76605_m());
        NBTTagList entities = new NBTTagList();
        for (java.util.Collection<Entity> list : chunk.func_177429_s()) {
            for (Entity entity : list) {
                NBTTagCompound tag = new NBTTagCompound();
                if (entity.func_70039_c(tag)) entities.func_74742_a(tag);
            }
        }
        level.func_74782_a("Entities", entities);
        NBTTagList tiles = new NBTTagList();
        for (TileEntity te : chunk.func_177434_r().values()) {
            if (!te.func_145837_r()) tiles.func_74742_a(te.func_189515_b(new NBTTagCompound()));
        }
        level.func_74782_a("TileEntities", tiles);
        if (world instanceof WorldServer) {
            NBTTagList ticks = new NBTTagList();
            for (NextTickListEntry e : ((WorldServer) world).func_72920_a(chunk, false)) {
                ResourceLocation name = e.func_151351_a().getRegistryName();
                if (name == null) continue;
                NBTTagCompound t = new NBTTagCompound();
                t.func_74778_a("i", name.toString());
                t.func_74768_a("x", e.field_180282_a.func_177958_n());
                t.func_74768_a("y", e.field_180282_a.func_177956_o());
                t.func_74768_a("z", e.field_180282_a.func_177952_p());
                t.func_74768_a("t", (int) (e.field_77180_e - world.func_82737_E()));
                t.func_74768_a("p", e.field_82754_f);
                ticks.func_74742_a(t);
            }
            if (!ticks.func_82582_d()) level.func_74782_a("TileTicks", ticks);
        }
        if (chunk.getCapabilities() != null) level.func_74782_a("ForgeCaps", chunk.getCapabilities().serializeNBT());
    }

    @Override
    public boolean func_191063_a(int x, int z) {
        File file = new File(new File(field_75825_d, "region"), "r." + (x >> 5) + "." + (z >> 5) + ".mca");
        return file.exists() && RegionFileCache.func_76550_a(field_75825_d, x, z).func_76709_c(x & 31, z & 31);
    }
}
