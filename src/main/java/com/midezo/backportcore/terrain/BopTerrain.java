package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * 1.12.2's chunks under Biomes O' Plenty, for 1.14 structures to plan around.
 *
 * <p>A copy of BOP's generator is built for the world, with the world's seed
 * and generator options, and asked to lay out a chunk's air, stone and water.
 * The columns read from it are cached per chunk, so nothing real is touched.
 */
public final class BopTerrain implements ColumnTerrain {
  /** The generator class to read, read by name, so a world can be planned without it loaded. */
  static final String GENERATOR = "biomesoplenty.common.world.ChunkGeneratorOverworldBOP";

  /**
   * At most this many chunks' columns are kept. At about 1 KB of ints per chunk, that is roughly
   * 400 KB.
   */
  private static final int CACHED_CHUNKS = 400;

  private final Object generator;
  private final Method terrain;
  /** Per chunk, packed columns: bits 0-15 height, bit 16 wet, bits 17 and up floor. */
  private final Map<Long, int[]> chunks = new LinkedHashMap<Long, int[]>(64, 0.75f, true) {
    // The map is in access order (the constructor's third argument is true), so the chunk read
    // least recently is dropped first.
    @Override
    protected boolean removeEldestEntry(Map.Entry<Long, int[]> eldest) {
      return size() > CACHED_CHUNKS;
    }
  };

  private BopTerrain(Object generator, Method terrain) {
    this.generator = generator;
    this.terrain = terrain;
  }

  /** True when the generator is one this terrain reads. */
  public static boolean handles(@Nullable IChunkGenerator generator) {
    return generator != null && GENERATOR.equals(generator.getClass().getName());
  }

  /** A reading over the given generator, or null if its class cannot be read. */
  @Nullable
  public static BopTerrain of(World world, IChunkGenerator live) {
    try {
      // The live generator is used only for its class and constructor. The copy gets the world's
      // seed, false and the world's generator options.
      Class<?> type = live.getClass();
      Object copy = type
          .getConstructor(World.class, long.class, boolean.class, String.class)
          .newInstance(world, world.func_72905_C(), false,
              world.func_72912_H().func_82571_y());
      Method terrain = type.getMethod("setChunkAirStoneWater", int.class, int.class, ChunkPrimer.class);

      BackportCore.LOGGER.info("Planning 1.14 structures on Biomes O' Plenty's terrain.");
      return new BopTerrain(copy, terrain);
    } catch (Exception e) {
      BackportCore.LOGGER.warn("Biomes O' Plenty's terrain could not be read, so structures planned"
          + " ahead (1.14 villages among them) stay 1.12.2's.", e);
      return null;
    }
  }

  @Override
  public int height(int x, int z) {
    return column(x, z) & 0xffff;
  }

  @Override
  public int floor(int x, int z) {
    return (column(x, z) >> 17) & 0xffff;
  }

  @Override
  public boolean wet(int x, int z) {
    return (column(x, z) & 0x10000) != 0;
  }

  private int column(int x, int z) {
    // An arithmetic shift rounds down, so x = -1 is chunk -1 at local 15, not chunk 0.
    int chunkX = x >> 4;
    int chunkZ = z >> 4;

    // Chunk x sits in the high 32 bits. Chunk z is masked to the low 32 bits so a negative z
    // cannot spill into x. Chunk (-1, -1) gives all 64 bits set.
    long key = (((long) chunkX) << 32) ^ (chunkZ & 0xFFFFFFFFL);
    int[] column = chunks.get(key);

    if (column == null) {
      column = sample(chunkX, chunkZ);
      chunks.put(key, column);
    }

    // The index is z * 16 + x, the same layout sample writes. For example, x = -1, z = 17 is local
    // (15, 1), index 31.
    return column[((z & 15) << 4) | (x & 15)];
  }

  /** Has the generator copy fill a chunk's air, stone and water, then packs each column. */
  private int[] sample(int chunkX, int chunkZ) {
    int[] out = new int[16 * 16];

    try {
      ChunkPrimer primer = new ChunkPrimer();
      terrain.invoke(generator, chunkX, chunkZ, primer);

      for (int x = 0; x < 16; x++) {
        for (int z = 0; z < 16; z++) {
          out[(z << 4) | x] = TerrainHeights.packColumn(primer, x, z);
        }
      }
    } catch (Exception e) {
      BackportCore.LOGGER.warn("Reading Biomes O' Plenty's terrain failed at chunk {}, {}.",
          chunkX, chunkZ, e);
      // Every column of a failed chunk reads as height 64, floor 64 and dry. The result is cached
      // like a real sample, so the chunk is not retried.
      Arrays.fill(out, TerrainHeights.pack(64, 64, false));
    }

    return out;
  }
}
