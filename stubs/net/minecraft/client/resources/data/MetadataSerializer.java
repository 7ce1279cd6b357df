// Stand-in for net.minecraft.client.resources.data.MetadataSerializer (net.minecraft): reads .mcmeta sections; no section readers are registered.
package net.minecraft.client.resources.data;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;

public class MetadataSerializer {
    @Nullable
    public <T extends IMetadataSection> T func_110503_a(String sectionName, JsonObject json) {
        return null;
    }
}
