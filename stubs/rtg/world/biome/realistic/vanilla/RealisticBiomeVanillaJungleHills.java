// Stand-in for rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaJungleHills (RTG): RTG's vanilla biome pieces the mod reuses (its terrain).
package rtg.world.biome.realistic.vanilla;

import rtg.api.world.terrain.TerrainBase;

/**
 * In this stub the two floats are only stored, unlike RTG, where they shape the terrain.
 */
public class RealisticBiomeVanillaJungleHills {
    public static class TerrainVanillaJungleHills extends TerrainBase {
        private final float hillStrength;
        private final float heightLift;

        public TerrainVanillaJungleHills(float hillStrength, float heightLift) {
            this.hillStrength = hillStrength;
            this.heightLift = heightLift;
        }
    }
}
