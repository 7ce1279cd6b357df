// Stand-in for net.minecraft.client.renderer.texture.LayeredTexture (net.minecraft): a texture made of named layers; nothing is uploaded.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.resources.IResourceManager;

public class LayeredTexture extends AbstractTexture {
    public final List<String> field_110567_b;

    public LayeredTexture(String... textureNames) {
        this.field_110567_b = Arrays.asList(textureNames);
    }

    @Override
    public void func_110551_a(IResourceManager manager) throws IOException {
        func_147631_c();
    }
}
