/*
 * Builds a second Open Terrain Generator chunk provider from the live generator's world and
 * configs. It answers column height, floor and wetness by running that provider's terrain pass for
 * a whole chunk into a fresh chunk buffer, then packing each of the 256 columns of the buffer's
 * primer into one int. Every OTG class and member is looked up once, by reflection, in of().
 * Packed chunks are kept in a bounded cache keyed by chunk, so neighbouring queries share one
 * pass.
 */
package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * Open Terrain Generator's terrain, read ahead of where a structure is placed.
 *
 * <p>A separate OTG chunk provider runs the terrain pass for a chunk, and the
 * columns are read from the resulting primer. Everything is reached
 * reflectively; a chunk that fails to read is reported flat at 64.
 */
public final class OtgTerrain implements ColumnTerrain {

    /**
     * Compared against the generator's runtime class name, so handles can answer without loading
     * any OTG class.
     */
    static final String GENERATOR = "com.pg85.otg.forge.generator.OTGChunkGenerator";
    private static final String PROVIDER = "com.pg85.otg.generator.ChunkProviderOTG";
    private static final String CONFIG_PROVIDER = "com.pg85.otg.network.ConfigProvider";
    private static final String LOCAL_WORLD = "com.pg85.otg.common.LocalWorld";
    private static final String CHUNK_BUFFER = "com.pg85.otg.forge.generator.ForgeChunkBuffer";
    private static final String CHUNK_COORDINATE = "com.pg85.otg.util.ChunkCoordinate";

    private static final int CACHED_CHUNKS = 400;

    private final Object provider;
    private final Method terrain;
    private final Random random;
    private final Constructor<?> buffer;
    private final Method coordinate;
    private final Method primer;
    /**
     * Access-ordered (the true flag), so removeEldestEntry drops the least recently read chunk
     * once a 401st is added, holding at most 400.
     */
    private final Map<Long, int[]> chunks = new LinkedHashMap<Long, int[]>(64, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, int[]> eldest) {
            return size() > CACHED_CHUNKS;
        }
    };

    private OtgTerrain(Object provider, Method terrain, Random random,
                       Constructor<?> buffer, Method coordinate, Method primer) {
        this.provider = provider;
        this.terrain = terrain;
        this.random = random;
        this.buffer = buffer;
        this.coordinate = coordinate;
        this.primer = primer;
    }

    public static boolean handles(@Nullable IChunkGenerator generator) {
        return generator != null && GENERATOR.equals(generator.getClass().getName());
    }

    /** Null when OTG's terrain cannot be reached. */
    @Nullable
    public static OtgTerrain of(World world, IChunkGenerator generator) {
        try {
            ClassLoader loader = OtgTerrain.class.getClassLoader();
            // The generator's declared world field holds OTG's own world object, which supplies
            // the configs and is handed to the new provider.
            Field worldField = generator.getClass().getDeclaredField("world");
            worldField.setAccessible(true);
            Object forgeWorld = worldField.get(generator);
            Object configs = forgeWorld.getClass().getMethod("getConfigs").invoke(forgeWorld);

            Class<?> providerType = Class.forName(PROVIDER, false, loader);
            Object provider = providerType
                    .getConstructor(Class.forName(CONFIG_PROVIDER, false, loader),
                            Class.forName(LOCAL_WORLD, false, loader))
                    .newInstance(configs, forgeWorld);
            Class<?> bufferType = Class.forName(CHUNK_BUFFER, false, loader);
            // The terrain pass is declared on the buffer's superclass type, so it is looked up by
            // that type and later invoked with a ForgeChunkBuffer instance.
            Method terrain = providerType.getDeclaredMethod("generateTerrainA",
                    int.class, int.class, bufferType.getSuperclass());
            terrain.setAccessible(true);
            // The provider's own Random is captured so that sample can reseed the very object the
            // terrain pass draws from.
            Field randomField = providerType.getDeclaredField("random");
            randomField.setAccessible(true);

            Class<?> coordinateType = Class.forName(CHUNK_COORDINATE, false, loader);
            Constructor<?> buffer = bufferType.getDeclaredConstructor(coordinateType);
            buffer.setAccessible(true);
            Method coordinate = coordinateType.getMethod("fromChunkCoords", int.class, int.class);
            Method primer = bufferType.getMethod("getChunkPrimer");

            BackportCore.LOGGER.info("Planning 1.14 structures on Open Terrain Generator's terrain.");
            return new OtgTerrain(provider, terrain, (Random) randomField.get(provider),
                    buffer, coordinate, primer);
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Open Terrain Generator's terrain could not be read, "
                    + "so structures planned ahead in its worlds stay its own.", e);
            return null;
        }
    }

    @Override
    public int height(int x, int z) {
        // Height sits in bits 0 to 15 of the packed column.
        return column(x, z) & 0xffff;
    }

    @Override
    public int floor(int x, int z) {
        // Floor sits above the wet flag at bit 16, from bit 17 up, masked to 16 bits.
        return column(x, z) >> 17 & 0xffff;
    }

    @Override
    public boolean wet(int x, int z) {
        return (column(x, z) & 0x10000) != 0;
    }

    private int column(int x, int z) {
        int chunkX = x >> 4;
        int chunkZ = z >> 4;
        // Chunk X fills the high 32 bits and chunk Z the low 32. Masking Z keeps a negative Z from
        // sign-extending over X: Z = -1 gives 0x00000000FFFFFFFF, not all ones.
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
        int[] column = chunks.get(key);
        if (column == null) {
            column = sample(chunkX, chunkZ);
            chunks.put(key, column);
        }
        // Z-major index within the chunk: block x = -1, z = 17 is chunk-local (15, 1), which is
        // slot 1 * 16 + 15 = 31.
        return column[(z & 15) << 4 | (x & 15)];
    }

    private int[] sample(int chunkX, int chunkZ) {
        int[] out = new int[256];
        try {
            // A fresh buffer is built for each chunk's coordinate, so no earlier pass leaves
            // blocks in it.
            Object buffer = this.buffer.newInstance(coordinate.invoke(null, chunkX, chunkZ));
            // Seeded per chunk before the terrain pass runs.
            random.setSeed((long) chunkX * 341873128712L + (long) chunkZ * 132897987541L);
            // The pass fills the buffer, and its primer is then read column by column.
            terrain.invoke(provider, chunkX, chunkZ, buffer);

            ChunkPrimer primer = (ChunkPrimer) this.primer.invoke(buffer);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    out[z << 4 | x] = TerrainHeights.packColumn(primer, x, z);
                }
            }
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Reading Open Terrain Generator's terrain failed at chunk {}, {}.",
                    chunkX, chunkZ, e);
            // A failed chunk still returns this flat, dry filler, and column caches it, so that
            // chunk is not read again until it is evicted.
            Arrays.fill(out, TerrainHeights.pack(64, 64, false));
        }
        return out;
    }
}
