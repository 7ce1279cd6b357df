// Stand-in for net.minecraft.client.renderer.texture.TextureManager (net.minecraft): textures by location; binding does nothing.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> field_110585_a = new HashMap<>();
    private final Map<String, Integer> field_110584_c = new HashMap<>();
    private final IResourceManager field_110582_d;

    public TextureManager(IResourceManager resourceManager) {
        this.field_110582_d = resourceManager;
    }

    public void func_110577_a(ResourceLocation resource) {
        if (!field_110585_a.containsKey(resource)) {
            func_110579_a(resource, new SimpleTexture(resource));
        }
    }

    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        boolean loaded = true;
        try {
            texture.func_110551_a(field_110582_d);
        } catch (IOException | RuntimeException e) {
            loaded = false;
        }
        field_110585_a.put(location, texture);
        return loaded;
    }

    public ITextureObject func_110581_b(ResourceLocation location) {
        return field_110585_a.get(location);
    }

    public void func_147645_c(ResourceLocation location) {
        field_110585_a.remove(location);
    }
}
