/*
 * Builds a standalone texture from Palettes.permute and registers it with the texture manager
 * under a given id. ensure adds it only when nothing is stored under that id yet, and
 * func_110551_a builds the permuted image and uploads it to this texture's id.
 */
package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.BackportCore;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A standalone texture holding a palette-permuted trim image, registered in
 * the texture manager under its id the first time it is needed.
 */
@SideOnly(Side.CLIENT)
final class PalettedTexture extends AbstractTexture {
    private final ResourceLocation source;
    private final ResourceLocation palette;

    private PalettedTexture(ResourceLocation source, ResourceLocation palette) {
        this.source = source;
        this.palette = palette;
    }

    static void ensure(ResourceLocation id, ResourceLocation source, ResourceLocation palette) {
        TextureManager textures = Minecraft.func_71410_x().func_110434_K();
        ITextureObject existing = textures.func_110581_b(id);
        // An existing entry is kept, so repeat calls do not rebuild the image or replace whatever
        // is already registered under the id.
        if (existing == null) {
            textures.func_110579_a(id, new PalettedTexture(source, palette));
        }
    }

    @Override
    public void func_110551_a(IResourceManager manager) throws IOException {
        this.func_147631_c();
        try {
            TextureUtil.func_110989_a(this.func_110552_b(),
                    Palettes.permute(manager, source, palette), false, false);
        } catch (IOException ex) {
            BackportCore.LOGGER.warn("Armor trims: cannot build {} in {}: {}", source, palette, ex.toString());
            // Unlike PalettedSprite there is no blank fallback: the failure is logged with source
            // and palette, then rethrown to the caller.
            throw ex;
        }
    }
}
