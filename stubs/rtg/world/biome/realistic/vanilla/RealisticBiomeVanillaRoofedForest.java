// Stand-in for rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaRoofedForest (RTG): RTG's vanilla biome pieces the mod reuses (its terrain).
package rtg.world.biome.realistic.vanilla;

import rtg.api.world.terrain.TerrainBase;

/**
 * Has no terrain code of its own in this stub, unlike RTG, where it shapes roofed forest terrain.
 */
public class RealisticBiomeVanillaRoofedForest {
    public static class TerrainVanillaRoofedForest extends TerrainBase {
    }
}
