// Stand-in for net.minecraft.client.renderer.texture.ITextureObject (net.minecraft): a loadable texture with a GL id.
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import net.minecraft.client.resources.IResourceManager;

public interface ITextureObject {
    void func_174936_b(boolean blur, boolean mipmap);

    void func_110551_a(IResourceManager manager) throws IOException;

    int func_110552_b();
}
