// Stand-in for net.minecraft.util.ScreenShotHelper (Minecraft): nothing is rendered, so screenshots are blank images.
package net.minecraft.util;

import java.awt.image.BufferedImage;

import net.minecraft.client.shader.Framebuffer;

public class ScreenShotHelper {
    private ScreenShotHelper() {
    }

    public static BufferedImage func_186719_a(int width, int height, Framebuffer framebuffer) {
        // Ignores the framebuffer and makes each side at least 1 pixel, unlike Minecraft, which
        // reads the pixels back from OpenGL.
        return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }
}
