// Stand-in for rtg.api.world.surface.SurfaceGeneric (RTG): a plain top-and-filler surface.
package rtg.api.world.surface;

import net.minecraft.block.state.IBlockState;
import rtg.api.config.BiomeConfig;

public class SurfaceGeneric extends SurfaceBase {
    public SurfaceGeneric(BiomeConfig config, IBlockState top, IBlockState filler) {
        super(config, top, filler);
    }
}
