/*
 * Improved Perlin noise: each instance fixes a random offset per axis and a shuffled 256-entry
 * permutation, drawn in that order from the given generator, so one seed always gives one field.
 * noise() shifts the point by the offsets and splits it into a lattice cell and a fraction. It
 * then hashes the cell's eight corners through the permutation, takes each corner's gradient
 * dotted with the point's offset from that corner, and blends the eight with fade-weighted linear
 * interpolation.
 */
package com.midezo.backportcore.worldgen.climate;

/**
 * Improved Perlin noise in three dimensions: a random offset and a shuffled permutation of
 * 0..255, gradients from a 16-entry table and quintic fade curves.
 */
final class ImprovedNoise {

    /** The 12 cube-edge gradients, four of them repeated to fill 16 slots. */
    private static final int[][] GRADIENT = {
            {1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0},
            {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
            {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1},
            {1, 1, 0}, {0, -1, 1}, {-1, 1, 0}, {0, -1, -1},
    };

    /**
     * Holds a permutation of 0..255 as signed bytes, so every read goes through perm(), which
     * masks it back to 0..255.
     */
    private final byte[] p = new byte[256];
    private final double xo;
    private final double yo;
    private final double zo;

    ImprovedNoise(Xoroshiro random) {
        // The offsets are drawn first, then the shuffle; changing the order changes every value.
        this.xo = random.nextDouble() * 256.0;
        this.yo = random.nextDouble() * 256.0;
        this.zo = random.nextDouble() * 256.0;
        // Starts from the identity, so the shuffle below only reorders the values 0..255 and never
        // repeats or drops one.
        for (int i = 0; i < 256; i++) p[i] = (byte) i;
        // Fisher-Yates: slot i swaps with a slot at or after it.
        for (int i = 0; i < 256; i++) {
            // j lies in 0..255-i, so i + j always stays within 0..255.
            int j = random.nextInt(256 - i);
            byte t = p[i];
            p[i] = p[i + j];
            p[i + j] = t;
        }
    }

    /** The noise at a point, roughly in [-1, 1]. */
    double noise(double x, double y, double z) {
        double px = x + xo, py = y + yo, pz = z + zo;
        int gx = floor(px), gy = floor(py), gz = floor(pz);
        // floor() rounds down for negatives too, so each fraction lies in [0, 1); for example px =
        // -0.25 gives gx = -1 and dx = 0.75.
        double dx = px - gx, dy = py - gy, dz = pz - gz;

        // Chained hashing: each axis adds its cell coordinate to the hash of the axis before, and
        // perm() wraps any sum outside 0..255, such as gx + 1 = 256 becoming slot 0.
        int a = perm(gx), b = perm(gx + 1);
        int aa = perm(a + gy), ab = perm(a + gy + 1);
        int ba = perm(b + gy), bb = perm(b + gy + 1);

        // The eight corners of the unit cube around the point.
        double c000 = gradDot(perm(aa + gz), dx, dy, dz);
        double c100 = gradDot(perm(ba + gz), dx - 1, dy, dz);
        double c010 = gradDot(perm(ab + gz), dx, dy - 1, dz);
        double c110 = gradDot(perm(bb + gz), dx - 1, dy - 1, dz);
        double c001 = gradDot(perm(aa + gz + 1), dx, dy, dz - 1);
        double c101 = gradDot(perm(ba + gz + 1), dx - 1, dy, dz - 1);
        double c011 = gradDot(perm(ab + gz + 1), dx, dy - 1, dz - 1);
        double c111 = gradDot(perm(bb + gz + 1), dx - 1, dy - 1, dz - 1);

        double fx = fade(dx), fy = fade(dy), fz = fade(dz);
        return lerp(fz,
                lerp(fy, lerp(fx, c000, c100), lerp(fx, c010, c110)),
                lerp(fy, lerp(fx, c001, c101), lerp(fx, c011, c111)));
    }

    private int perm(int i) {
        // The index mask wraps negative and large indices, and the second mask undoes sign
        // extension; for example (byte) 200 is stored as -56, and -56 & 255 gives 200.
        return p[i & 255] & 255;
    }

    private static double gradDot(int hash, double x, double y, double z) {
        // Only the low four bits of the hash choose a gradient, matching the table's 16 rows.
        int[] g = GRADIENT[hash & 15];
        return g[0] * x + g[1] * y + g[2] * z;
    }

    /** 6t^5 - 15t^4 + 10t^3: zero first and second derivative at both ends. */
    private static double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static int floor(double v) {
        int i = (int) v;
        // A cast truncates toward zero, so negative non-integers need one subtracted; for example
        // -1.5 casts to -1, -1.5 < -1, so the result is -2.
        return v < i ? i - 1 : i;
    }
}
