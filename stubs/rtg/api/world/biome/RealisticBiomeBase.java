// Stand-in for rtg.api.world.biome.RealisticBiomeBase (RTG): holds a realistic biome's base biome, config, terrain, surface and decorations.
package rtg.api.world.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.biome.Biome;
import rtg.api.config.BiomeConfig;
import rtg.api.world.deco.collection.DecoCollectionBase;
import rtg.api.world.surface.SurfaceBase;
import rtg.api.world.terrain.TerrainBase;

public abstract class RealisticBiomeBase implements IRealisticBiome {
    private final Biome baseBiome;
    private final BiomeConfig config = new BiomeConfig();
    private final List<DecoCollectionBase> decoCollections = new ArrayList<>();
    private TerrainBase terrain;
    private SurfaceBase surface;

    protected RealisticBiomeBase(Biome biome) {
        this.baseBiome = biome;
    }

    // Builds the biome's parts in RTG's order: config, terrain, surface, decorations.
    public void init() {
        initConfig();
        terrain = initTerrain();
        surface = initSurface();
        initDecos();
    }

    @Override
    public Biome baseBiome() {
        return baseBiome;
    }

    @Override
    public BiomeConfig getConfig() {
        return config;
    }

    public void addDecoCollection(DecoCollectionBase collection) {
        decoCollections.add(collection);
    }

    @Override
    public void initConfig() {
    }

    @Override
    public abstract TerrainBase initTerrain();

    @Override
    public abstract SurfaceBase initSurface();

    @Override
    public void initDecos() {
    }
}
