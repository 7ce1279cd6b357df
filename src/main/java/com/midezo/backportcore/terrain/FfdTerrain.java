package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.block.state.IBlockState;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * 1.12.2's terrain under Farmer's Future Delight, for 1.14 structures to plan
 * around.
 *
 * <p>The generator's terrain sample and surface rules are read by reflection
 * when they can be; otherwise its surface height estimate is used.
 */
public final class FfdTerrain implements ColumnTerrain {
  /** The generator class to read, read by name, so a world can be planned without it loaded. */
  static final String GENERATOR = "xy177.farmersfuturedelight.common.world.ChunkGeneratorExtended";

  /** How many liquid blocks above the surface are climbed to find a column's top. */
  private static final int MAX_WATER_DEPTH = 96;

  /**
   * This is the live generator passed in, not a copy.
   */
  private final Object generator;
  /**
   * The generator's terrain sample, so the world's own surface rules are
   * evaluated exactly. Unusable when the class cannot be read, leaving the
   * estimate in use.
   */
  private Method terrainSample;
  private Object surfaceRules;
  private Method surfaceY;
  private Method baseStateAt;

  private Method estimate;
  /**
   * This is true only when all four reflective members were found. After the first failed read it
   * stays false for this instance.
   */
  private boolean exact;

  /** True for FFD's extended generator. */
  public static boolean handles(IChunkGenerator generator) {
    return generator != null && GENERATOR.equals(generator.getClass().getName());
  }

  FfdTerrain(IChunkGenerator generator) {
    this.generator = generator;
    Class<?> type = generator.getClass();

    try {
      // The estimate is looked up apart from the exact path, so either can be missing without
      // losing the other.
      estimate = type.getMethod("estimateModernSurfaceHeight", int.class, int.class);
    } catch (Exception e) {
      estimate = null;
    }

    try {
      terrainSample = type.getDeclaredMethod("terrainSample", int.class, int.class);
      terrainSample.setAccessible(true);
      Field rules = type.getDeclaredField("surfaceRules");
      rules.setAccessible(true);
      surfaceRules = rules.get(generator);
      Class<?> sample = terrainSample.getReturnType();
      surfaceY = sample.getDeclaredMethod("surfaceY", int.class, int.class, rules.getType());
      surfaceY.setAccessible(true);
      baseStateAt = sample.getDeclaredMethod("baseStateAt", int.class, int.class, int.class,
          int.class, int.class, rules.getType());
      baseStateAt.setAccessible(true);
      exact = true;
      BackportCore.LOGGER.info("Planning 1.14 structures on Farmer's Future Delight's terrain.");
    } catch (Exception e) {
      exact = false;
      BackportCore.LOGGER.warn("Farmer's Future Delight's terrain sample could not be read, so"
          + " 1.14 structures use its surface estimate instead. Buildings may sit a little off"
          + " the ground.", e);
    }
  }

  boolean usable() {
    // With neither path, every reading falls back to 64.
    return exact || estimate != null;
  }

  @Override
  public int floor(int x, int z) {
    if (exact) {
      try {
        Object sample = terrainSample.invoke(generator, x >> 4, z >> 4);
        // The surface Y is the top ground block, and one is added for the first block above it.
        return ((Integer) surfaceY.invoke(sample, x & 15, z & 15, surfaceRules)).intValue() + 1;
      } catch (Exception e) {
        // A single failure switches to the estimate for good, with one warning.
        exact = false;
        BackportCore.LOGGER.warn("Reading Farmer's Future Delight's terrain failed; using its"
            + " surface estimate.", e);
      }
    }
    try {
      // If the estimate was never found, invoking it throws and the column reads 64.
      return ((Integer) estimate.invoke(generator, x, z)).intValue() + 1;
    } catch (Exception e) {
      return 64;
    }
  }

  @Override
  public int height(int x, int z) {
    // Climb from the surface through any liquid above it, so the top of the
    // water counts as the column's height.
    if (exact) {
      try {
        Object sample = terrainSample.invoke(generator, x >> 4, z >> 4);
        int top = ((Integer) surfaceY.invoke(sample, x & 15, z & 15, surfaceRules)).intValue();
        int y = top + 1;

        // The climb is capped at 96 blocks, so deeper liquid reports surface + 1 + 96.
        for (int i = 0; i < MAX_WATER_DEPTH; i++) {
          IBlockState state =
              (IBlockState) baseStateAt.invoke(sample, x & 15, y, z & 15, x, z, surfaceRules);

          // A null state ends the climb as if it were not liquid.
          if (state == null || !state.func_185904_a().func_76224_d()) {
            break;
          }

          y++;
        }

        return y;
      } catch (Exception e) {
        exact = false;
        BackportCore.LOGGER.warn("Reading Farmer's Future Delight's terrain failed; using its"
            + " surface estimate.", e);
      }
    }

    // The estimate knows no water, so it is held up to at least sea level.
    try {
      // An estimate of 50 gives 63, and 70 gives 71.
      return Math.max(((Integer) estimate.invoke(generator, x, z)).intValue() + 1, 63);
    } catch (Exception e) {
      return 64;
    }
  }
}
