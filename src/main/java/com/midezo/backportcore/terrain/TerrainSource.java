package com.midezo.backportcore.terrain;

import javax.annotation.Nullable;

import net.minecraft.world.World;

/**
 * Marks a chunk generator that can report its own terrain per column.
 */
public interface TerrainSource {

    /**
     * The column terrain of the given world.
     *
     * @return the world's terrain, or {@code null} when none is available
     */
    @Nullable
    ColumnTerrain columnTerrain(World world);
}
