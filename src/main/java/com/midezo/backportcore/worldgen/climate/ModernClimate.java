package com.midezo.backportcore.worldgen.climate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The climate noises of one seed, each sampled at a position warped by the
 * {@code offset} noise.
 */
public final class ModernClimate {

    /**
     * Indices into the out array of sample; VALUES is the length it needs.
     */
    public static final int TEMPERATURE = 0, HUMIDITY = 1, CONTINENTALNESS = 2,
            EROSION = 3, WEIRDNESS = 4, VALUES = 5;

    private static final double SHIFT_XZ_SCALE = 0.25, SHIFT_SCALE = 4;

    public final long seed;

    private final NormalNoise shift;
    private final NormalNoise temperature, vegetation, continentalness, erosion, ridge;

    // Access-ordered cache of the most recently used climates, keyed by seed.
    private static final Map<Long, ModernClimate> RECENT =
            new LinkedHashMap<Long, ModernClimate>(8, 0.75f, true);
    private static final int KEEP = 4;

    public ModernClimate(long seed) {
        this.seed = seed;
        // Each noise is forked by name, so the order of these calls does not change any noise.
        Xoroshiro.Positional rnd = Xoroshiro.ofSeed(seed).forkPositional();
        this.shift         = noise(rnd, "offset",          -3, 1, 1, 1,    0);
        this.temperature   = noise(rnd, "temperature",     -10, 1.5, 0, 1, 0, 0, 0);
        this.vegetation    = noise(rnd, "vegetation",      -8, 1, 1, 0, 0, 0, 0);
        this.continentalness = noise(rnd, "continentalness", -9, 1, 1, 2, 2, 2, 1, 1, 1, 1);
        this.erosion       = noise(rnd, "erosion",          -9, 1, 1, 0, 1, 1);
        this.ridge         = noise(rnd, "ridge",            -7, 1, 2, 1, 0, 0, 0);
    }

    public static ModernClimate of(long seed) {
        // An access-ordered LinkedHashMap reorders itself on get, so lookups need the lock too.
        synchronized (RECENT) {
            ModernClimate c = RECENT.get(seed);
            if (c == null) {
                c = new ModernClimate(seed);
                RECENT.put(seed, c);
                // Access order puts the least recently used seed first, so at most KEEP climates
                // are kept.
                if (RECENT.size() > KEEP) RECENT.remove(RECENT.keySet().iterator().next());
            }
            return c;
        }
    }

    private static NormalNoise noise(Xoroshiro.Positional rnd, String id, int firstOctave, double... amplitudes) {
        // The "minecraft:" prefix is part of the hashed name. Changing it changes every noise.
        return new NormalNoise(rnd.fromHashOf("minecraft:" + id), firstOctave, amplitudes);
    }

    /** All five parameters at one column; the warp is sampled once and shared by every noise. */
    public void sample(int x, int z, double[] out) {
        // Computed once and shared, so all five parameters see the same warp.
        double dx = shiftX(x, z), dz = shiftZ(x, z);
        out[TEMPERATURE]      = shifted(temperature,      x, z, dx, dz);
        out[HUMIDITY]         = shifted(vegetation,       x, z, dx, dz);
        out[CONTINENTALNESS]  = shifted(continentalness,  x, z, dx, dz);
        out[EROSION]          = shifted(erosion,          x, z, dx, dz);
        out[WEIRDNESS]        = shifted(ridge,            x, z, dx, dz);
    }

    /** Only continentalness, erosion and weirdness; temperature and humidity are left untouched. */
    public void sampleTerrain(int x, int z, double[] out) {
        // The warp is the same as in sample. out still needs at least five slots, since WEIRDNESS
        // is index 4.
        double dx = shiftX(x, z), dz = shiftZ(x, z);
        out[CONTINENTALNESS] = shifted(continentalness, x, z, dx, dz);
        out[EROSION]         = shifted(erosion, x, z, dx, dz);
        out[WEIRDNESS]       = shifted(ridge, x, z, dx, dz);
    }

    private double shiftX(int x, int z) { return shift.getValue(x * SHIFT_XZ_SCALE, 0, z * SHIFT_XZ_SCALE) * SHIFT_SCALE; }
    /**
     * The same noise with axes swapped gives a second offset. For x=8, z=4, shiftX reads (2,0,1)
     * and shiftZ reads (1,2,0).
     */
    private double shiftZ(int x, int z) { return shift.getValue(z * SHIFT_XZ_SCALE, x * SHIFT_XZ_SCALE, 0) * SHIFT_SCALE; }

    private static double shifted(NormalNoise n, int x, int z, double dx, double dz) {
        // The offset is added after the coordinates are quartered, in the quartered space.
        return n.getValue(x * SHIFT_XZ_SCALE + dx, 0, z * SHIFT_XZ_SCALE + dz);
    }

    /** The fixed-point form of a parameter: scaled by 10000 in float and truncated. */
    public static long quantize(double v) { return (long) ((float) v * 10000f); }
}
