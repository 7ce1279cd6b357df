// Stand-in for com.ferreusveritas.dynamictrees.worldgen.TreeGenerator (Dynamic Trees): the biome databases per dimension.
package com.ferreusveritas.dynamictrees.worldgen;

import java.util.HashMap;
import java.util.Map;

public class TreeGenerator {
    // The marker database of a dimension where Dynamic Trees does not generate.
    public static final BiomeDataBase DIMENSIONBLACKLISTED = new BiomeDataBase();

    private static final TreeGenerator INSTANCE = new TreeGenerator();

    private final BiomeDataBase defaultBiomeDataBase = new BiomeDataBase();
    private final Map<Integer, BiomeDataBase> dimensionMap = new HashMap<>();

    public static TreeGenerator getTreeGenerator() {
        return INSTANCE;
    }

    public BiomeDataBase getDefaultBiomeDataBase() {
        return defaultBiomeDataBase;
    }

    public synchronized BiomeDataBase getBiomeDataBase(int dimensionId) {
        // Nothing fills dimensionMap here, so every dimension gets the default database,
        // blacklisted or not.
        return dimensionMap.getOrDefault(dimensionId, defaultBiomeDataBase);
    }
}
