// Stand-in for rtg.api.world.deco.collection.DecoCollectionOcean (RTG): RTG's ocean decorations.
package rtg.api.world.deco.collection;

import rtg.api.config.BiomeConfig;

public class DecoCollectionOcean extends DecoCollectionBase {
    public DecoCollectionOcean(BiomeConfig config) {
        super(config);
    }
}
