// Stand-in for net.minecraft.util.math.MathHelper (Minecraft): small float/int maths helpers.
package net.minecraft.util.math;

import java.util.Random;

public class MathHelper {
    private MathHelper() {
    }

    public static float func_76126_a(float v) {
        // Exact Math.sin here, and the cosine below is exact too, unlike Minecraft, which reads
        // both from a 65536-entry sine table, so the game's values differ slightly.
        return (float) Math.sin(v);
    }

    public static float func_76134_b(float v) {
        return (float) Math.cos(v);
    }

    public static float func_76129_c(float v) {
        return (float) Math.sqrt(v);
    }

    public static int func_76141_d(float v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    public static int func_76128_c(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    public static int func_76123_f(float v) {
        int i = (int) v;
        return v > i ? i + 1 : i;
    }

    public static int func_76143_f(double v) {
        int i = (int) v;
        return v > i ? i + 1 : i;
    }

    public static int func_76130_a(int v) {
        return v >= 0 ? v : -v;
    }

    public static int func_76125_a(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }

    public static float func_76131_a(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }

    public static double func_151237_a(double v, double min, double max) {
        return v < min ? min : (v > max ? max : v);
    }

    public static double func_151238_b(double lower, double upper, double slide) {
        if (slide < 0.0D) return lower;
        if (slide > 1.0D) return upper;
        return lower + (upper - lower) * slide;
    }

    public static float func_76142_g(float v) {
        v = v % 360.0F;
        if (v >= 180.0F) v -= 360.0F;
        if (v < -180.0F) v += 360.0F;
        return v;
    }

    public static int func_76136_a(Random rand, int min, int max) {
        return min >= max ? min : rand.nextInt(max - min + 1) + min;
    }

    public static double func_181159_b(double y, double x) {
        // Exact here, unlike Minecraft, which approximates atan2 with lookup tables.
        return Math.atan2(y, x);
    }

    // A stable pseudo-random number for a position (used to vary models and offsets per block).
    public static long func_180186_a(Vec3i pos) {
        long l = (long) (pos.func_177958_n() * 3129871) ^ (long) pos.func_177952_p() * 116129781L ^ (long) pos.func_177956_o();
        l = l * l * 42317861L + l * 11L;
        return l >> 16;
    }
}
