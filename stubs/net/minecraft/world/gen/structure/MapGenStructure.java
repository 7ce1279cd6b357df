// Stand-in for net.minecraft.world.gen.structure.MapGenStructure (Minecraft): finds structure starts around chunks,
// keeps them by chunk and builds their pieces into the chunks being populated.
package net.minecraft.world.gen.structure;

import java.util.Random;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.MapGenBase;
import net.minecraftforge.common.util.Constants;

public abstract class MapGenStructure extends MapGenBase {
    private MapGenStructureData field_143029_e;
    protected Long2ObjectMap<StructureStart> field_75053_d = new Long2ObjectOpenHashMap<>(1024);

    public abstract String func_143025_a();

    @Override
    protected synchronized void func_180701_a(World world, int chunkX, int chunkZ, int originalX, int originalZ, ChunkPrimer primer) {
        func_143027_a(world);
        long key = ChunkPos.func_77272_a(chunkX, chunkZ);
        if (!field_75053_d.containsKey(key)) {
            field_75038_b.nextInt();
            // Exceptions from the check or the start go up unchanged, unlike Minecraft, which
            // wraps them in a crash report naming the structure and chunk.
            if (func_75047_a(chunkX, chunkZ)) {
                StructureStart start = func_75049_b(chunkX, chunkZ);
                field_75053_d.put(key, start);
                if (start.func_75069_d()) func_143026_a(start.func_143019_e(), start.func_143018_f(), start);
            }
        }
    }

    /** initializeStructureData: loads this kind's saved starts from the world's per-world data, once. */
    protected void func_143027_a(World world) {
        if (field_143029_e != null || world == null || world.getPerWorldStorage() == null) return;
        String name = func_143025_a();
        field_143029_e = (MapGenStructureData) world.getPerWorldStorage().func_75742_a(MapGenStructureData.class, name);
        if (field_143029_e == null) {
            field_143029_e = new MapGenStructureData(name);
            world.getPerWorldStorage().func_75745_a(name, field_143029_e);
            return;
        }
        NBTTagCompound features = field_143029_e.func_143041_a();
        for (String key : features.func_150296_c()) {
            if (!features.func_150297_b(key, Constants.NBT.TAG_COMPOUND)) continue;
            NBTTagCompound tag = features.func_74775_l(key);
            if (!tag.func_74764_b("ChunkX") || !tag.func_74764_b("ChunkZ")) continue;
            StructureStart start = MapGenStructureIO.func_143035_a(tag, world);
            if (start != null) field_75053_d.put(ChunkPos.func_77272_a(tag.func_74762_e("ChunkX"), tag.func_74762_e("ChunkZ")), start);
        }
    }

    private void func_143026_a(int chunkX, int chunkZ, StructureStart start) {
        field_143029_e.func_143043_a(start.func_143021_a(chunkX, chunkZ), chunkX, chunkZ);
        field_143029_e.func_76185_a();
    }

    public synchronized boolean func_175794_a(World world, Random random, ChunkPos chunk) {
        this.field_75039_c = world;
        func_143027_a(world);
        int x = (chunk.field_77276_a << 4) + 8;
        int z = (chunk.field_77275_b << 4) + 8;
        boolean built = false;
        for (StructureStart start : field_75053_d.values()) {
            if (start.func_75069_d() && start.func_175788_a(chunk) && start.func_75071_a().func_78885_a(x, z, x + 15, z + 15)) {
                start.func_75068_a(world, random, new StructureBoundingBox(x, z, x + 15, z + 15));
                start.func_175787_b(chunk);
                func_143026_a(start.func_143019_e(), start.func_143018_f(), start);
                built = true;
            }
        }
        return built;
    }

    public boolean func_175795_b(BlockPos pos) {
        // No saved starts are loaded first and a null world is not checked, unlike Minecraft,
        // which loads the world's structure data before looking.
        return func_175797_c(pos) != null;
    }

    protected StructureStart func_175797_c(BlockPos pos) {
        for (StructureStart start : field_75053_d.values()) {
            if (start.func_75069_d() && start.func_75071_a().func_175898_b(pos)) {
                // Starts whose pieces this stand-in does not build count by their box.
                if (start.func_186161_c().isEmpty()) return start;
                for (StructureComponent c : start.func_186161_c()) if (c.func_74874_b().func_175898_b(pos)) return start;
            }
        }
        return null;
    }

    public boolean func_175796_a(World world, BlockPos pos) {
        this.field_75039_c = world;
        func_143027_a(world);
        for (StructureStart start : field_75053_d.values()) {
            if (start.func_75069_d() && start.func_75071_a().func_175898_b(pos)) return true;
        }
        return false;
    }

    public abstract BlockPos func_180706_b(World world, BlockPos pos, boolean findUnexplored);

    /**
     * The candidate chunk of the grid cell (spacing x spacing chunks) holding chunkX, chunkZ: the cell's corner moved in
     * each axis by a draw below spacing - separation (the mean of two draws when triangular), seeded from the world seed,
     * the cell and the structure's salt.
     */
    protected static ChunkPos gridCandidate(World world, int chunkX, int chunkZ, int spacing, int separation, int salt,
                                            boolean triangular) {
        int cellX = Math.floorDiv(chunkX, spacing);
        int cellZ = Math.floorDiv(chunkZ, spacing);
        Random random = new Random(cellX * 341873128712L + cellZ * 132897987541L + world.func_72905_C() + salt);
        int range = spacing - separation;
        int dx = triangular ? (random.nextInt(range) + random.nextInt(range)) / 2 : random.nextInt(range);
        int dz = triangular ? (random.nextInt(range) + random.nextInt(range)) / 2 : random.nextInt(range);
        return new ChunkPos(cellX * spacing + dx, cellZ * spacing + dz);
    }

    /**
     * findNearestStructurePosBySpacing: walks the grid cells ring by ring outward from pos (at most rings rings) and asks
     * the generator's func_75047_a at each cell's candidate; the nearest start of the first ring that has one, at its
     * chunk's centre (y 64). findUnexplored skips starts already generated.
     */
    protected static BlockPos func_191069_a(World world, MapGenStructure gen, BlockPos pos, int spacing, int separation,
                                            int salt, boolean triangular, int rings, boolean findUnexplored) {
        gen.field_75039_c = world;
        gen.func_143027_a(world);
        int originX = pos.func_177958_n() >> 4;
        int originZ = pos.func_177952_p() >> 4;
        for (int r = 0; r <= rings; r++) {
            BlockPos best = null;
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (Math.abs(x) != r && Math.abs(z) != r) continue;
                    ChunkPos c = gridCandidate(world, originX + x * spacing, originZ + z * spacing, spacing, separation, salt,
                            triangular);
                    // Skips by this generator's own start map; Minecraft instead skips candidates
                    // whose chunk the world reports as already generated.
                    if (findUnexplored && gen.field_75053_d.containsKey(ChunkPos.func_77272_a(c.field_77276_a, c.field_77275_b)))
                        continue;
                    if (!gen.func_75047_a(c.field_77276_a, c.field_77275_b)) continue;
                    BlockPos at = new BlockPos(c.field_77276_a * 16 + 8, 64, c.field_77275_b * 16 + 8);
                    // Keeps the nearest of the ring; Minecraft returns the first passing candidate
                    // of its scan.
                    if (best == null || at.func_177951_i(pos) < best.func_177951_i(pos)) best = at;
                }
            }
            if (best != null) return best;
        }
        return null;
    }

    protected abstract boolean func_75047_a(int chunkX, int chunkZ);

    protected abstract StructureStart func_75049_b(int chunkX, int chunkZ);
}
