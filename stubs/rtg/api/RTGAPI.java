// Stand-in for rtg.api.RTGAPI (RTG): the realistic biomes handed to RTG, by base biome.
package rtg.api;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.biome.Biome;
import rtg.api.world.biome.IRealisticBiome;
import rtg.api.world.biome.RealisticBiomeBase;

public final class RTGAPI {
    private static final Map<Biome, IRealisticBiome> BIOMES = new IdentityHashMap<>();

    private RTGAPI() {
    }

    // Builds each biome's parts and keeps it under its base biome.
    public static synchronized void addRTGBiomes(IRealisticBiome... biomes) {
        for (IRealisticBiome b : biomes) {
            if (b instanceof RealisticBiomeBase base) base.init();
            BIOMES.put(b.baseBiome(), b);
        }
    }

    public static synchronized IRealisticBiome getRTGBiome(Biome biome) {
        return BIOMES.get(biome);
    }
}
