// Stand-in for net.minecraft.client.renderer.block.model.ItemOverride (net.minecraft): a model override's target and predicates.
package net.minecraft.client.renderer.block.model;

import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class ItemOverride {
    private final ResourceLocation location;
    private final Map<ResourceLocation, Float> mapResourceValues;

    public ItemOverride(ResourceLocation location, Map<ResourceLocation, Float> values) {
        this.location = location;
        this.mapResourceValues = values;
    }
}
