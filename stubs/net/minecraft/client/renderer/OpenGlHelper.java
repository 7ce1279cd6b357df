// Stand-in for net.minecraft.client.renderer.OpenGlHelper (net.minecraft): GL capability flags (none) and no-op calls.
package net.minecraft.client.renderer;

import java.io.File;

public class OpenGlHelper {
    public static int field_77478_a = 33984;
    public static int field_77476_b = 33985;
    public static int field_153198_e = 36160;
    public static boolean field_148824_g = false;
    public static float lastBrightnessX = 0.0F;
    public static float lastBrightnessY = 0.0F;

    /**
     * Always false here; Minecraft reports whether framebuffers are supported and enabled.
     */
    public static boolean func_148822_b() {
        return false;
    }

    public static void func_153171_g(int target, int framebuffer) {}

    public static void func_77475_a(int target, float x, float y) {
        if (target == field_77476_b) {
            lastBrightnessX = x;
            lastBrightnessY = y;
        }
    }

    public static void func_188786_a(File file) {}
}
