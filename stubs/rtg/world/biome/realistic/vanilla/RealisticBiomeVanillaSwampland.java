// Stand-in for rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaSwampland (RTG): RTG's vanilla biome pieces the mod reuses (its terrain and its surface).
package rtg.world.biome.realistic.vanilla;

import net.minecraft.block.state.IBlockState;
import rtg.api.config.BiomeConfig;
import rtg.api.world.surface.SurfaceBase;
import rtg.api.world.terrain.TerrainBase;

/**
 * In this stub the surface only passes its blocks to SurfaceBase and the terrain is empty, unlike
 * RTG, where both shape the swamp's ground.
 */
public class RealisticBiomeVanillaSwampland {
    public static class SurfaceVanillaSwampland extends SurfaceBase {
        public SurfaceVanillaSwampland(BiomeConfig config, IBlockState top, IBlockState filler) {
            super(config, top, filler);
        }
    }

    public static class TerrainVanillaSwampland extends TerrainBase {
    }
}
