// Stand-in for net.minecraft.client.shader.ShaderGroup (net.minecraft): a post-processing chain; no passes are loaded (shaders unsupported).
package net.minecraft.client.shader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonSyntaxException;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class ShaderGroup {
    private final Framebuffer field_148035_a;
    private final IResourceManager field_148033_b;
    private final String field_148034_c;
    private final List<Shader> field_148031_d = new ArrayList<>();
    private int field_148038_h;
    private int field_148039_i;
    private float field_148036_j;

    public ShaderGroup(TextureManager textureManager, IResourceManager resourceManager, Framebuffer mainFramebuffer,
                       ResourceLocation location) throws IOException, JsonSyntaxException {
        this.field_148033_b = resourceManager;
        this.field_148035_a = mainFramebuffer;
        this.field_148034_c = location.toString();
        this.field_148038_h = mainFramebuffer.field_147622_a;
        this.field_148039_i = mainFramebuffer.field_147620_b;
    }

    public void func_148021_a() {
        field_148031_d.clear();
    }

    public void func_148026_a(int width, int height) {
        this.field_148038_h = width;
        this.field_148039_i = height;
    }

    public void func_148018_a(float partialTicks) {
        // Adds the raw argument with no wrap-around and renders nothing, unlike Minecraft, which
        // adds the step since the last call, keeps the time under 20 and then renders each pass.
        this.field_148036_j += partialTicks;
    }
}
