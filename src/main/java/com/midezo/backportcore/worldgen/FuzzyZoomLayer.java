package com.midezo.backportcore.worldgen;

import com.google.common.hash.Hashing;

import net.minecraft.world.gen.layer.GenLayer;
import net.minecraft.world.gen.layer.IntCache;

/**
 * A jittered Voronoi zoom that stands in for the Voronoi layer. It reads the
 * quarter-resolution map: each block takes the value of the quarter cell whose
 * randomly offset sample point lies nearest to it.
 */
public final class FuzzyZoomLayer extends GenLayer {

    /**
     * Stays 0 until func_75905_a runs; the constructor never sets it.
     */
    private long zoomSeed;

    public FuzzyZoomLayer(GenLayer quartMap) {
        // The base seed goes unused, because all randomness here comes from zoomSeed.
        super(0L);
        this.field_75909_a = quartMap;
    }

    /**
     * The stored zoom seed, hashed from the given seed.
     */
    public static long obfuscateSeed(long chunkSeed) {
        return Hashing.sha256().hashLong(chunkSeed).asLong();
    }

    @Override
    public void func_75905_a(long seed) {
        this.zoomSeed = obfuscateSeed(seed);
    }

    @Override
    public int[] func_75904_a(int areaX, int areaY, int areaWidth, int areaHeight) {
        // the quarter-resolution area that covers every candidate cell of this area
        int px0 = (areaX - 2) >> 2;
        int pz0 = (areaY - 2) >> 2;
        // The +2 covers the inclusive cell count plus the cellX + 1 neighbour of the last block.
        // For areaX 0 and width 16: px0 = -1, the last cell is 3, pw = 6, covering cells -1..4.
        int pw = ((areaX + areaWidth - 1 - 2) >> 2) - px0 + 2;
        int ph = ((areaY + areaHeight - 1 - 2) >> 2) - pz0 + 2;
        int[] quart = this.field_75909_a.func_75904_a(px0, pz0, pw, ph);
        int[] out = IntCache.func_76445_a(areaWidth * areaHeight);

        for (int z = 0; z < areaHeight; ++z) {
            for (int x = 0; x < areaWidth; ++x) {
                // The map is flat, so y is fixed at 0 and only feeds the hash.
                long cell = pick(this.zoomSeed, areaX + x, 0, areaY + z);
                int cx = (int) (cell >> 32);
                int cz = (int) cell;
                // Cells are stored relative to px0/pz0, with a row stride of pw.
                out[x + z * areaWidth] = quart[cx - px0 + (cz - pz0) * pw];
            }
        }

        return out;
    }

    /**
     * Returns the quarter cell whose jittered point lies nearest to the block, packed as
     * x << 32 | z (low 32 bits).
     */
    static long pick(long seed, int x, int y, int z) {
        // The -2 shift puts cell c's unjittered point at block 4c + 2.
        int sx = x - 2, sy = y - 2, sz = z - 2;
        int cellX = sx >> 2, cellY = sy >> 2, cellZ = sz >> 2;
        // the block's offset inside its quarter cell, in quarters
        double fracX = (sx & 3) / 4.0;
        double fracY = (sy & 3) / 4.0;
        double fracZ = (sz & 3) / 4.0;

        double[] distances = new double[8];

        for (int c = 0; c < 8; ++c) {
            // Bit 2 selects x, bit 1 selects y and bit 0 selects z; a clear bit means the lower
            // cell.
            boolean fx = (c & 4) == 0;
            boolean fy = (c & 2) == 0;
            boolean fz = (c & 1) == 0;
            int cx = fx ? cellX : cellX + 1;
            int cy = fy ? cellY : cellY + 1;
            int cz = fz ? cellZ : cellZ + 1;
            double dx = fx ? fracX : fracX - 1.0;
            double dy = fy ? fracY : fracY - 1.0;
            double dz = fz ? fracZ : fracZ - 1.0;
            distances[c] = fiddledDistance(seed, cx, cy, cz, dx, dy, dz);
        }

        // strict <, so ties keep the lower index
        int best = 0;
        double bestDistance = distances[0];

        for (int c = 1; c < 8; ++c) {
            if (bestDistance > distances[c]) {
                best = c;
                bestDistance = distances[c];
            }
        }

        // the chosen cell's coordinates
        int x0 = (best & 4) == 0 ? cellX : cellX + 1;
        int z0 = (best & 1) == 0 ? cellZ : cellZ + 1;

        // Masking z keeps a negative z from sign-extending over the x half.
        return ((long) x0) << 32 | (z0 & 0xFFFFFFFFL);
    }

    /**
     * Squared distance from the block to the cell's jittered point.
     */
    private static double fiddledDistance(long seed, int x, int y, int z,
                                          double dx, double dy, double dz) {
        long r = next(seed, x);
        r = next(r, y);
        r = next(r, z);
        r = next(r, x);
        r = next(r, y);
        r = next(r, z);
        double fx = fiddle(r);
        r = next(r, seed);
        double fy = fiddle(r);
        r = next(r, seed);
        double fz = fiddle(r);
        // Keep this summation order, since float rounding can decide near-ties in pick.
        return sqr(dz + fz) + sqr(dy + fy) + sqr(dx + fx);
    }

    /**
     * One linear congruential step, mixing in the given value.
     */
    private static long next(long state, long value) {
        // The state multiplies itself, so the step is quadratic in state; overflow wraps in long
        // arithmetic.
        state *= state * 6364136223846793005L + 1442695040888963407L;
        return state + value;
    }

    /**
     * The jitter: 10 bits at bit 24, mapped into [-0.45, 0.45).
     */
    private static double fiddle(long r) {
        // The shift is arithmetic, so floorMod keeps negative values in 0..1023. The jitter then
        // runs from -0.45 up to about 0.449.
        double d = (int) Math.floorMod(r >> 24, 1024L) / 1024.0;
        return (d - 0.5) * 0.9;
    }

    private static double sqr(double d) {
        return d * d;
    }
}
