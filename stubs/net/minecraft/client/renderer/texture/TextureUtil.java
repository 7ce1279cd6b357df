// Stand-in for net.minecraft.client.renderer.texture.TextureUtil (net.minecraft): image reading and mipmap maths; uploads do nothing.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class TextureUtil {
    private static int nextTextureId = 1;

    public static synchronized int func_110996_a() {
        // Ids come from a counter starting at 1, not from OpenGL.
        return nextTextureId++;
    }

    public static BufferedImage func_177053_a(InputStream stream) throws IOException {
        try {
            BufferedImage image = ImageIO.read(stream);
            // A stream that is not an image throws here, whereas Minecraft returns null.
            if (image == null) {
                throw new IOException("not an image");
            }
            return image;
        } finally {
            stream.close();
        }
    }

    public static int func_110989_a(int textureId, BufferedImage image, boolean blur, boolean clamp) {
        return textureId;
    }

    public static void func_147955_a(int[][] data, int width, int height, int originX, int originY, boolean linear,
                                     boolean clamp) {}

    /** Fills levels 1..mipmapLevels by averaging each 2x2 block of the level above (the square width given). */
    public static int[][] func_147949_a(int mipmapLevels, int width, int[][] data) {
        int[][] out = new int[mipmapLevels + 1][];
        out[0] = data[0];
        for (int level = 1; level <= mipmapLevels; level++) {
            if (data.length > level && data[level] != null) {
                out[level] = data[level];
                continue;
            }
            int[] above = out[level - 1];
            int aboveWidth = width >> (level - 1);
            int w = Math.max(1, aboveWidth >> 1);
            int h = Math.max(1, above.length / Math.max(1, aboveWidth) >> 1);
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = pixel(above, aboveWidth, x * 2, y * 2);
                    int b = pixel(above, aboveWidth, x * 2 + 1, y * 2);
                    int c = pixel(above, aboveWidth, x * 2, y * 2 + 1);
                    int d = pixel(above, aboveWidth, x * 2 + 1, y * 2 + 1);
                    pixels[x + y * w] = average(a, b, c, d);
                }
            }
            out[level] = pixels;
        }
        return out;
    }

    private static int pixel(int[] data, int width, int x, int y) {
        int i = x + y * width;
        return i < data.length && x < width ? data[i] : 0;
    }

    private static int average(int a, int b, int c, int d) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // Each byte is the plain mean of four, whereas Minecraft blends colours with gamma
            // correction and treats transparent pixels separately.
            int sum = ((a >>> shift) & 255) + ((b >>> shift) & 255) + ((c >>> shift) & 255) + ((d >>> shift) & 255);
            out |= (sum / 4) << shift;
        }
        return out;
    }
}
