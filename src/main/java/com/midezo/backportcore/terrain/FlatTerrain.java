package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.world.gen.ChunkGeneratorFlat;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * 1.12.2's superflat ground, for 1.14 structures to sit on.
 *
 * <p>A superflat world has no surface noise, so its ground is the same in
 * every column: found once from the generator's own layer blocks.
 */
public final class FlatTerrain implements ColumnTerrain {
  /** The column's top, the position a 1.14 structure stands on. */
  private final int height;
  /** One above the highest layer that is neither liquid nor air, at or below the top. */
  private final int floor;
  /** True when the top layer is a liquid. */
  private final boolean wet;

  private FlatTerrain(int height, int floor, boolean wet) {
    this.height = height;
    this.floor = floor;
    this.wet = wet;
  }

  /** True when the generator is vanilla's flat layer stack. */
  public static boolean handles(@Nullable IChunkGenerator generator) {
    return generator != null && generator.getClass() == ChunkGeneratorFlat.class;
  }

  /** The terrain, or null if the generator cannot be read as a flat one. */
  @Nullable
  public static FlatTerrain of(IChunkGenerator generator) {
    try {
      Field layers =
          ReflectionHelper.findField(ChunkGeneratorFlat.class, "cachedBlockIDs", "field_82700_c");
      layers.setAccessible(true);
      // The layer array is indexed by y.
      IBlockState[] column = (IBlockState[]) layers.get(generator);

      for (int y = column.length - 1; y >= 0; y--) {
        // A layer counts when it is not null or air, and its material is either not replaceable or
        // liquid.
        if (column[y] != null
            && column[y].func_185904_a() != Material.field_151579_a
            && (!column[y].func_185904_a().func_76222_j() || column[y].func_185904_a().func_76224_d())) {
          BackportCore.LOGGER.info("Planning 1.14 structures on a superflat world's ground, at y {}.", y + 1);
          // Walk down through liquid and air layers to the first solid one.
          int floor = y;
          // The walk stops at a null layer or a layer that is neither liquid nor air. Layers of
          // bedrock 0, dirt 1, water 2 and water 3 give height 4, floor 2, wet.
          while (floor >= 0
              && column[floor] != null
              && (column[floor].func_185904_a().func_76224_d()
                  || column[floor].func_185904_a() == Material.field_151579_a)) {
            // If everything below is liquid or air, floor ends at -1, so the floor is 0.
            floor--;
          }
          return new FlatTerrain(y + 1, floor + 1, column[y].func_185904_a().func_76224_d());
        }
      }
    } catch (Exception e) {
      BackportCore.LOGGER.warn("A superflat world's layers could not be read, so structures planned"
          + " ahead there stay 1.12.2's.", e);
    }

    // An empty stack, or one of only air, null and non-liquid replaceable layers, gives null
    // without a warning.
    return null;
  }

  @Override
  public int height(int x, int z) {
    return height;
  }

  @Override
  public boolean wet(int x, int z) {
    return wet;
  }

  @Override
  public int floor(int x, int z) {
    return floor;
  }

  /** The generator's village generator, or null if it cannot be read. */
  @Nullable
  public static Object villageGenerator(IChunkGenerator generator) {
    Map<String, MapGenStructure> structures = structures(generator);
    // This is null when the map cannot be read or has no "Village" entry.
    return structures == null ? null : structures.get("Village");
  }

  /** The generator's structure generators by name, or null if they cannot be read. */
  @Nullable
  public static Map<String, MapGenStructure> structures(IChunkGenerator generator) {
    try {
      Field structures =
          ReflectionHelper.findField(
              ChunkGeneratorFlat.class, "structureGenerators", "field_82696_f");
      structures.setAccessible(true);
      @SuppressWarnings("unchecked")
      Map<String, MapGenStructure> map =
          (Map<String, MapGenStructure>) structures.get(generator);
      return map;
    } catch (Exception e) {
      // Any reflective failure, including a generator of another class, gives null.
      return null;
    }
  }
}
