// Stand-in for rtg.api.world.deco.collection.DecoCollectionBase (RTG): a set of decorations for a realistic biome.
package rtg.api.world.deco.collection;

import rtg.api.config.BiomeConfig;

public abstract class DecoCollectionBase {
    protected final BiomeConfig config;

    protected DecoCollectionBase(BiomeConfig config) {
        this.config = config;
    }
}
