// Stand-in for net.minecraft.client.renderer.texture.SimpleTexture (net.minecraft): a texture named by a resource; nothing is uploaded.
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation field_110568_b;

    public SimpleTexture(ResourceLocation textureLocation) {
        this.field_110568_b = textureLocation;
    }

    @Override
    public void func_110551_a(IResourceManager manager) throws IOException {
        func_147631_c();
    }
}
