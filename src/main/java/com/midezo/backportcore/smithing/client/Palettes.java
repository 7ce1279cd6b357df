package com.midezo.backportcore.smithing.client;

import java.awt.image.BufferedImage;
import java.io.IOException;

import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.commons.io.IOUtils;

/**
 * Permutes a trim texture onto a trim material's colour palette.
 *
 * <p>{@code backportcore:textures/trims/color_palettes/trim_palette.png} is the
 * key strip; every colour of the source that matches a key colour is replaced
 * by the colour at the same position in the material's palette strip.
 */
@SideOnly(Side.CLIENT)
final class Palettes {
    static final ResourceLocation KEY = new ResourceLocation("backportcore",
            "textures/trims/color_palettes/trim_palette.png");

    private Palettes() {}

    /**
     * Example: minecraft:gold resolves to minecraft:textures/trims/color_palettes/gold.png.
     */
    static ResourceLocation paletteTexture(ResourceLocation palette) {
        return new ResourceLocation(palette.func_110624_b(),
                "textures/trims/color_palettes/" + palette.func_110623_a() + ".png");
    }

    /**
     * @param base the untinted trim texture
     * @param target the palette to map onto
     * @return {@code base} with every non-transparent key colour rewritten to
     *         the matching colour of {@code target}, keeping its alpha
     */
    static BufferedImage permute(IResourceManager manager, ResourceLocation base,
                                 ResourceLocation target) throws IOException {
        BufferedImage source = read(manager, base);
        int[] key = strip(read(manager, KEY));
        int[] out = strip(read(manager, paletteTexture(target)));

        // Colours beyond the shorter strip are ignored. Example: with an 8-wide key and a 6-wide
        // palette, only the first 6 key colours are remapped.
        int colors = Math.min(key.length, out.length);
        BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < source.getHeight(); ++y) {
            for (int x = 0; x < source.getWidth(); ++x) {
                int rgb = source.getRGB(x, y);
                int alpha = rgb >>> 24;
                // Fully transparent texels are copied unchanged, even when their RGB matches a key
                // colour.
                if (alpha != 0) {
                    for (int i = 0; i < colors; ++i) {
                        // Matching uses RGB only. The first match wins, so a repeated key colour
                        // always maps to its earliest position.
                        if ((key[i] & 0xFFFFFF) == (rgb & 0xFFFFFF)) {
                            // Keeps the source texel's alpha and drops the palette colour's alpha.
                            rgb = (alpha << 24) | (out[i] & 0xFFFFFF);
                            break;
                        }
                    }
                }
                // Colours that match no key colour pass through unchanged.
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    private static BufferedImage read(IResourceManager manager, ResourceLocation location)
            throws IOException {
        IResource resource = null;
        try {
            resource = manager.func_110536_a(location);
            return TextureUtil.func_177053_a(resource.func_110527_b());
        } finally {
            // Closes the resource even when decoding throws. The null check covers a failed
            // lookup.
            IOUtils.closeQuietly(resource);
        }
    }

    private static int[] strip(BufferedImage image) {
        int[] colors = new int[image.getWidth()];
        for (int x = 0; x < colors.length; ++x) {
            // Only the top row is read, so the strip length equals the image width.
            colors[x] = image.getRGB(x, 0);
        }
        return colors;
    }
}
