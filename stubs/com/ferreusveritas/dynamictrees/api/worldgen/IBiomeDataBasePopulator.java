// Stand-in for com.ferreusveritas.dynamictrees.api.worldgen.IBiomeDataBasePopulator (Dynamic Trees): fills a biome database.
package com.ferreusveritas.dynamictrees.api.worldgen;

import com.ferreusveritas.dynamictrees.worldgen.BiomeDataBase;

public interface IBiomeDataBasePopulator {
    void populate(BiomeDataBase dataBase);
}
