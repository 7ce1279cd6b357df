// Stand-in for rtg.api.world.surface.SurfaceBase (RTG): a realistic biome's surface blocks.
package rtg.api.world.surface;

import net.minecraft.block.state.IBlockState;
import rtg.api.config.BiomeConfig;

public abstract class SurfaceBase {
    protected final BiomeConfig biomeConfig;
    protected final IBlockState topBlock;
    protected final IBlockState fillerBlock;

    protected SurfaceBase(BiomeConfig config, IBlockState top, IBlockState filler) {
        this.biomeConfig = config;
        this.topBlock = top;
        this.fillerBlock = filler;
    }
}
