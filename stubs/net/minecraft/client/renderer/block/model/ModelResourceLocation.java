// Stand-in for net.minecraft.client.renderer.block.model.ModelResourceLocation (net.minecraft): a model id with its variant.
package net.minecraft.client.renderer.block.model;

import java.util.Locale;

import net.minecraft.util.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String field_177519_c;

    public ModelResourceLocation(String id) {
        this(id.indexOf('#') < 0 ? id : id.substring(0, id.indexOf('#')),
             id.indexOf('#') < 0 ? "normal" : id.substring(id.indexOf('#') + 1));
    }

    public ModelResourceLocation(ResourceLocation location, String variant) {
        this(location.toString(), variant);
    }

    public ModelResourceLocation(String location, String variant) {
        super(location);
        // An empty variant stays empty and a null one throws; Minecraft turns both into "normal".
        this.field_177519_c = variant.toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation m && super.equals(o) && field_177519_c.equals(m.field_177519_c);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + field_177519_c.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + field_177519_c;
    }
}
