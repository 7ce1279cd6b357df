// Stand-in for net.minecraftforge.fml.client.config.GuiUtils (Forge): GUI drawing helpers; drawing does nothing.
package net.minecraftforge.fml.client.config;

import net.minecraft.util.ResourceLocation;

public class GuiUtils {
    /** A box of any size from a texture piece, stretching the middle and keeping the borders (draws nothing). */
    public static void drawContinuousTexturedBox(ResourceLocation res, int x, int y, int u, int v, int width, int height, int textureWidth,
            int textureHeight, int topBorder, int bottomBorder, int leftBorder, int rightBorder, float zLevel) {}

    /**
     * Draws nothing here; Forge fills the rectangle with a vertical gradient.
     */
    public static void drawGradientRect(int zLevel, int left, int top, int right, int bottom, int startColor, int endColor) {}
}
