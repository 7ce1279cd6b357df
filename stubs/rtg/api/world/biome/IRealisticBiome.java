// Stand-in for rtg.api.world.biome.IRealisticBiome (RTG): a biome as RTG generates it.
package rtg.api.world.biome;

import net.minecraft.world.biome.Biome;
import rtg.api.config.BiomeConfig;
import rtg.api.world.surface.SurfaceBase;
import rtg.api.world.terrain.TerrainBase;

public interface IRealisticBiome {
    Biome baseBiome();

    BiomeConfig getConfig();

    void initConfig();

    TerrainBase initTerrain();

    SurfaceBase initSurface();

    void initDecos();
}
