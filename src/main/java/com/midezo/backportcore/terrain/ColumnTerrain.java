package com.midezo.backportcore.terrain;

/**
 * The shape of 1.12.2's ground, by column, in whatever way a generator can be
 * asked.
 */
public interface ColumnTerrain {
  /**
   * The top of the terrain at this column, the position a surface structure
   * stands on.
   */
  int height(int x, int z);

  /**
   * True where the column's surface is water.
   */
  default boolean wet(int x, int z) {
    // Terrains that cannot tell water from land report every column as dry.
    return false;
  }

  /**
   * The first block above solid ground at this column, below any water.
   */
  default int floor(int x, int z) {
    // Without its own floor, a column has no water depth: floor and height are the same.
    return height(x, z);
  }
}
