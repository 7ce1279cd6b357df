// Stand-in for rtg.world.biome.realistic.vanilla.RealisticBiomeVanillaDeepOcean (RTG): RTG's vanilla biome pieces the mod reuses (its terrain and its surface).
package rtg.world.biome.realistic.vanilla;

import net.minecraft.block.state.IBlockState;
import rtg.api.config.BiomeConfig;
import rtg.api.world.surface.SurfaceBase;
import rtg.api.world.terrain.TerrainBase;

public class RealisticBiomeVanillaDeepOcean {
    /**
     * Only stores blocks and sizes; RTG's class paints the ocean floor with them.
     */
    public static class SurfaceVanillaDeepOcean extends SurfaceBase {
        private final IBlockState mixBlock;
        private final float width;
        private final float height;

        public SurfaceVanillaDeepOcean(BiomeConfig config, IBlockState top, IBlockState filler, IBlockState mix, float width, float height) {
            super(config, top, filler);
            this.mixBlock = mix;
            this.width = width;
            this.height = height;
        }
    }

    public static class TerrainVanillaDeepOcean extends TerrainBase {
    }
}
