// Stand-in for rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaJungle (RTG): RTG's vanilla biome pieces the mod reuses (its terrain).
package rtg.world.biome.realistic.vanilla;

import rtg.api.world.terrain.TerrainBase;

/**
 * Has no terrain code of its own in this stub, unlike RTG, where it shapes jungle terrain.
 */
public class RealisticBiomeVanillaJungle {
    public static class TerrainVanillaJungle extends TerrainBase {
    }
}
