// Stand-in for rtg.api.config.BiomeConfig (RTG): a realistic biome's settings; optional ones are added by the biome.
package rtg.api.config;

import java.util.ArrayList;
import java.util.List;

import rtg.api.config.property.ConfigProperty;

public class BiomeConfig {
    public final ConfigProperty<Float> SURFACE_WATER_LAKE_MULT = new ConfigProperty<>("Surface Water Lake Multiplier", 1.0F);
    public final ConfigProperty<Boolean> ALLOW_RIVERS = new ConfigProperty<>("Allow Rivers", true);
    public final ConfigProperty<Boolean> ALLOW_SCENIC_LAKES = new ConfigProperty<>("Allow Scenic Lakes", true);
    public final ConfigProperty<Boolean> ALLOW_SPONGE = new ConfigProperty<>("Allow Sponge", false);
    public final ConfigProperty<String> SURFACE_MIX_BLOCK = new ConfigProperty<>("Surface Mix Block", "");

    private final List<ConfigProperty<?>> added = new ArrayList<>();

    public <T extends ConfigProperty<?>> T addProperty(T property) {
        if (!added.contains(property)) added.add(property);
        return property;
    }
}
