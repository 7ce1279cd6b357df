// Stand-in for rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaBirchForest (RTG): RTG's vanilla biome pieces the mod reuses (its terrain).
package rtg.world.biome.realistic.vanilla;

import rtg.api.world.terrain.TerrainBase;

public class RealisticBiomeVanillaBirchForest {
    public static class TerrainVanillaBirchForest extends TerrainBase {
    }
}
