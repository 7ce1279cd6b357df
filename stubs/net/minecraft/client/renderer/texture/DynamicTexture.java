// Stand-in for net.minecraft.client.renderer.texture.DynamicTexture (net.minecraft): a texture held as ARGB pixels.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;

import net.minecraft.client.resources.IResourceManager;

public class DynamicTexture extends AbstractTexture {
    private final int[] field_110566_b;
    private final int field_94233_j;
    private final int field_94234_k;

    public DynamicTexture(BufferedImage image) {
        this(image.getWidth(), image.getHeight());
        image.getRGB(0, 0, image.getWidth(), image.getHeight(), field_110566_b, 0, image.getWidth());
    }

    public DynamicTexture(int width, int height) {
        this.field_94233_j = width;
        this.field_94234_k = height;
        // Minecraft also allocates the GL texture here.
        this.field_110566_b = new int[width * height];
    }

    @Override
    public void func_110551_a(IResourceManager manager) throws IOException {}

    /**
     * Uploads nothing; Minecraft copies the pixels to GL.
     */
    public void func_110564_a() {}

    public int[] func_110565_c() {
        return field_110566_b;
    }
}
