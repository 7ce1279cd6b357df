// Stand-in for net.minecraft.client.renderer.RenderHelper (net.minecraft): lighting switches, doing nothing.
package net.minecraft.client.renderer;

public class RenderHelper {
    public static void func_74518_a() {}

    public static void func_74519_b() {}

    public static void func_74520_c() {}
}
