/*
 * Reads ground shape from the Caves Not Cliffs generator through reflection, scanning each chunk
 * column's material ids from the top down. of finds the world's generator, reads its private
 * columns and blockStates objects, binds the column, materialId and stateFor methods as method
 * handles, and reads the column type's MIN_Y and MAX_Y bounds. height and floor share a cache of
 * the last fetched chunk column and two per-id byte caches that sort material ids into ground and
 * liquid. Any failure while reading a column is logged and answered with 64.
 */
package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.world.World;

/**
 * 1.12.2's chunks under Caves Not Cliffs' generator, for 1.14 structures to
 * plan around.
 *
 * <p>The generator's own columns are asked block by block; a column's surface
 * is the first ground found below its top.
 */
public final class CncTerrain implements ColumnTerrain {
  /**
   * Looked up by name without initialising, so the absence of the generator class only makes of
   * return null.
   */
  private static final String GENERATOR = "net.celestiald.cavesnotcliffs.world.V118ChunkGenerator";

  private final Object columns;
  private final Object blockStates;
  private final MethodHandle column;
  private final MethodHandle materialId;
  private final MethodHandle stateFor;
  /**
   * Inclusive scan bounds, read from the column type's static MIN_Y and MAX_Y fields.
   */
  private final int top;
  private final int bottom;
  /**
   * Indexed by material id: 0 means not yet asked, 1 means no and 2 means yes; both arrays grow on
   * demand.
   */
  private byte[] solid = new byte[64];
  private byte[] liquid = new byte[64];

  /**
   * The chunk column most recently fetched and its packed key, shared by height and floor so that
   * lookups inside one chunk fetch the column once.
   */
  private Object lastColumn;
  private long lastKey = Long.MIN_VALUE;

  private CncTerrain(
      Object columns,
      Object blockStates,
      MethodHandle column,
      MethodHandle materialId,
      MethodHandle stateFor,
      int bottom,
      int top) {
    this.columns = columns;
    this.blockStates = blockStates;
    this.column = column;
    this.materialId = materialId;
    this.stateFor = stateFor;
    this.bottom = bottom;
    this.top = top;
  }

  /** A reading over the given world, or null when it is not this generator's. */
  @Nullable
  public static CncTerrain of(World world) {
    Object generator;

    try {
      Class<?> type = Class.forName(GENERATOR, false, CncTerrain.class.getClassLoader());
      generator = type.getMethod("forWorld", World.class).invoke(null, world);
    } catch (ClassNotFoundException e) {
      // A missing class means the generator is absent, so this returns null without logging.
      return null;
    } catch (Exception e) {
      BackportCore.LOGGER.warn("Caves Not Cliffs' generator could not be looked up; 1.14"
          + " structures cannot be planned in its worlds.", e);
      return null;
    }

    // forWorld may answer null for a world this generator does not drive.
    if (generator == null) {
      return null;
    }

    try {
      Class<?> type = generator.getClass();
      Object columns = field(type, "columns").get(generator);
      Object blockStates = field(type, "blockStates").get(generator);

      MethodHandles.Lookup lookup = MethodHandles.lookup();
      Method column = columns.getClass().getMethod("column", int.class, int.class);
      Method materialId = column.getReturnType()
          .getMethod("materialId", int.class, int.class, int.class);
      Method stateFor = blockStates.getClass().getMethod("stateFor", int.class);

      Class<?> columnType = column.getReturnType();
      // A static read, hence the null receiver.
      int bottom = columnType.getField("MIN_Y").getInt(null);
      int top = columnType.getField("MAX_Y").getInt(null);

      BackportCore.LOGGER.info("Planning 1.14 structures on Caves Not Cliffs' terrain.");
      return new CncTerrain(columns, blockStates,
          lookup.unreflect(column), lookup.unreflect(materialId), lookup.unreflect(stateFor),
          bottom, top);
    } catch (Exception e) {
      BackportCore.LOGGER.warn("Caves Not Cliffs' terrain could not be read, so structures planned"
          + " ahead in its worlds stay 1.12.2's.", e);
      return null;
    }
  }

  private static Field field(Class<?> type, String name) throws NoSuchFieldException {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  @Override
  public int height(int x, int z) {
    try {
      // Chunk x goes in the high 32 bits and chunk z in the low 32 bits; for example, x = -1 and z
      // = 33 give chunks -1 and 2, key 0xFFFFFFFF00000002, and local x 15.
      long key = ((long) (x >> 4) << 32) ^ (z >> 4 & 0xFFFFFFFFL);

      if (key != lastKey) {
        lastColumn = column.invoke(columns, x >> 4, z >> 4);
        lastKey = key;
      }

      int lx = x & 15;
      int lz = z & 15;
      // Since isGround accepts any non-air block, water counts here, so the result is the top of
      // the water rather than the seabed.
      for (int y = top; y >= bottom; y--) {
        int id = (int) materialId.invoke(lastColumn, lx, y, lz);

        if (isGround(id)) {
          return y + 1;
        }
      }

      // The whole column is air.
      return bottom;
    } catch (Throwable e) {
      BackportCore.LOGGER.warn("Reading Caves Not Cliffs' terrain failed at {}, {}.", x, z, e);
      return 64;
    }
  }

  @Override
  public int floor(int x, int z) {
    try {
      // Packed the same way as in height, so both methods reuse one cached column.
      long key = ((long) (x >> 4) << 32) ^ (z >> 4 & 0xFFFFFFFFL);

      if (key != lastKey) {
        lastColumn = column.invoke(columns, x >> 4, z >> 4);
        lastKey = key;
      }

      int lx = x & 15;
      int lz = z & 15;
      for (int y = top; y >= bottom; y--) {
        int id = (int) materialId.invoke(lastColumn, lx, y, lz);

        // Skipping liquids walks down through any water to the first solid block beneath it.
        if (isGround(id) && !isLiquid(id)) {
          return y + 1;
        }
      }

      return bottom;
    } catch (Throwable e) {
      BackportCore.LOGGER.warn("Reading Caves Not Cliffs' terrain failed at {}, {}.", x, z, e);
      return 64;
    }
  }

  private boolean isLiquid(int id) throws Throwable {
    // The array grows to at least double its length; for example, id 100 against 64 entries gives
    // 128, and id 300 gives 301.
    if (id >= liquid.length) {
      byte[] bigger = new byte[Math.max(id + 1, liquid.length * 2)];
      System.arraycopy(liquid, 0, bigger, 0, liquid.length);
      liquid = bigger;
    }

    // stateFor is asked once per id, and a null state is recorded as not liquid.
    if (liquid[id] == 0) {
      IBlockState state = (IBlockState) stateFor.invoke(blockStates, id);
      liquid[id] = (byte) (state != null && state.func_185904_a().func_76224_d() ? 2 : 1);
    }

    return liquid[id] == 2;
  }

  /** True for any block that is not air; answers are cached per material id. */
  private boolean isGround(int id) throws Throwable {
    if (id >= solid.length) {
      byte[] bigger = new byte[Math.max(id + 1, solid.length * 2)];
      System.arraycopy(solid, 0, bigger, 0, solid.length);
      solid = bigger;
    }

    if (solid[id] == 0) {
      IBlockState state = (IBlockState) stateFor.invoke(blockStates, id);
      // A null state counts as air, so it is not ground.
      solid[id] = (byte) (state != null && state.func_185904_a() != Material.field_151579_a ? 2 : 1);
    }

    return solid[id] == 2;
  }
}
