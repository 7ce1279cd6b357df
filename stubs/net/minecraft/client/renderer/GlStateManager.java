// Stand-in for net.minecraft.client.renderer.GlStateManager (net.minecraft): GL state calls, all doing nothing.
package net.minecraft.client.renderer;

public class GlStateManager {
    public static void func_179094_E() {}
    public static void func_179121_F() {}
    public static void func_179147_l() {}
    public static void func_179084_k() {}
    public static void func_179112_b(int src, int dst) {}
    public static void func_187401_a(SourceFactor src, DestFactor dst) {}
    public static void func_187428_a(SourceFactor src, DestFactor dst, SourceFactor srcAlpha, DestFactor dstAlpha) {}
    public static void func_179097_i() {}
    public static void func_179126_j() {}
    public static void func_179132_a(boolean flag) {}
    public static void func_179143_c(int func) {}
    public static void func_179098_w() {}
    public static void func_179090_x() {}
    public static void func_179140_f() {}
    public static void func_179145_e() {}
    public static void func_179141_d() {}
    public static void func_179118_c() {}
    public static void func_179092_a(int func, float ref) {}
    public static void func_179089_o() {}
    public static void func_179129_p() {}
    public static void func_179128_n(int mode) {}
    public static void func_179096_D() {}
    public static void func_179086_m(int mask) {}
    public static void func_179082_a(float red, float green, float blue, float alpha) {}
    public static void func_179083_b(int x, int y, int width, int height) {}
    public static void func_179135_a(boolean red, boolean green, boolean blue, boolean alpha) {}
    public static void func_179124_c(float red, float green, float blue) {}
    public static void func_179131_c(float red, float green, float blue, float alpha) {}
    public static void func_179117_G() {}
    public static void func_179088_q() {}
    public static void func_179113_r() {}
    public static void func_179136_a(float factor, float units) {}
    public static void func_179091_B() {}
    public static void func_179101_C() {}
    public static void func_179102_b(float start) {}
    public static void func_179153_c(float end) {}
    public static void func_179127_m() {}
    public static void func_179106_n() {}
    public static void func_179142_g() {}
    public static void func_179119_h() {}
    public static void func_179109_b(float x, float y, float z) {}
    public static void func_179137_b(double x, double y, double z) {}
    public static void func_179152_a(float x, float y, float z) {}
    public static void func_179139_a(double x, double y, double z) {}
    public static void func_179114_b(float angle, float x, float y, float z) {}
    public static void func_179130_a(double left, double right, double bottom, double top, double zNear, double zFar) {}
    public static void func_179138_g(int texture) {}
    public static void func_179144_i(int texture) {}
    public static void func_179148_o(int list) {}
    public static void func_187423_f(int list, int mode) {}
    public static void func_187415_K() {}
    public static void func_187431_e(int color) {}
    public static void func_187417_n() {}
    public static void func_187432_a(float x, float y, float z) {}
    public static void func_187441_d(float width) {}

    /**
     * Minecraft's SourceFactor has all the GL blend factors, each with its GL constant; this stub
     * has four and no constants.
     */
    public enum SourceFactor { ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA }

    /**
     * DestFactor is cut down the same way.
     */
    public enum DestFactor { ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA }
}
