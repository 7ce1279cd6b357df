// Stand-in for net.minecraft.world.WorldProviderSurface (Minecraft): the overworld.
package net.minecraft.world;

/**
 * The overworld's provider.
 */
public class WorldProviderSurface extends WorldProvider {
    @Override
    public DimensionType func_186058_p() {
        return DimensionType.OVERWORLD;
    }
}
