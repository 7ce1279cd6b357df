// Stand-in for net.minecraftforge.fml.client.config.GuiUtils (Forge): GUI drawing helpers; drawing does nothing.
package net.minecraftforge.fml.client.config;

public class GuiUtils {
    public static void drawGradientRect(int zLevel, int left, int top, int right, int bottom, int startColor, int endColor) {}
}
