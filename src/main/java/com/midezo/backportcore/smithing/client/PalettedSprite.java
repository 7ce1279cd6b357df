/*
 * Supplies an atlas sprite whose one frame is the trim image from Palettes.permute, recoloured
 * from source onto palette. hasCustomLoader returns true for any location, so load builds the
 * image itself, sizes the sprite from it and fills only the first mip level.
 */
package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.BackportCore;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A {@link TextureAtlasSprite} whose pixels are palette-permuted at load time.
 */
@SideOnly(Side.CLIENT)
final class PalettedSprite extends TextureAtlasSprite {
    /**
     * Untinted trim texture, passed as the base to Palettes.permute.
     */
    private final ResourceLocation source;
    /**
     * Palette name, resolved by Palettes.paletteTexture under textures/trims/color_palettes.
     */
    private final ResourceLocation palette;

    PalettedSprite(String name, ResourceLocation source, ResourceLocation palette) {
        super(name);
        this.source = source;
        this.palette = palette;
    }

    @Override
    public boolean hasCustomLoader(IResourceManager manager, ResourceLocation location) {
        return true;
    }

    @Override
    public boolean load(IResourceManager manager, ResourceLocation location,
                        Function<ResourceLocation, TextureAtlasSprite> getter) {
        BufferedImage image;
        try {
            image = Palettes.permute(manager, source, palette);
        } catch (IOException ex) {
            BackportCore.LOGGER.warn("Armor trims: cannot build {} in {}: {}", source, palette, ex.toString());
            // A failed build falls back to a transparent 16x16 image, so the sprite still gets a
            // size and one frame.
            image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        }

        int width = image.getWidth();
        int height = image.getHeight();
        this.func_110966_b(width);
        this.func_110969_c(height);

        // Only level 0 is filled; the array has one slot more than that settings field, and the
        // other slots stay null.
        int[][] mips = new int[Minecraft.func_71410_x().field_71474_y.field_151442_I + 1][];
        mips[0] = new int[width * height];
        image.getRGB(0, 0, width, height, mips[0], 0, width);
        this.func_130103_l();

        // A single static frame.
        List<int[][]> out = new ArrayList<int[][]>();
        out.add(mips);
        this.func_110968_a(out);
        return false;
    }
}
