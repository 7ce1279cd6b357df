// Stand-in for net.minecraft.client.gui.Gui (net.minecraft): base of screens and widgets; the drawing helpers draw nothing.
package net.minecraft.client.gui;

import net.minecraft.util.ResourceLocation;

public class Gui {
    public static final ResourceLocation field_110325_k = new ResourceLocation("textures/gui/options_background.png");
    public static final ResourceLocation field_110323_l = new ResourceLocation("textures/gui/container/stats_icons.png");
    public static final ResourceLocation field_110324_m = new ResourceLocation("textures/gui/icons.png");

    protected float field_73735_i;

    /**
     * These line, rectangle, gradient and texture helpers draw nothing in this stub, unlike
     * Minecraft's Gui, which renders them.
     */
    protected void func_73730_a(int startX, int endX, int y, int color) {
    }

    protected void func_73728_b(int x, int startY, int endY, int color) {
    }

    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
    }

    protected void func_73733_a(int left, int top, int right, int bottom, int startColor, int endColor) {
    }

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, (float) (x - font.func_78256_a(text) / 2), (float) y, color);
    }

    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, (float) x, (float) y, color);
    }

    public void func_73729_b(int x, int y, int textureX, int textureY, int width, int height) {
    }

    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
    }

    public static void func_152125_a(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height, float tileWidth, float tileHeight) {
    }
}
