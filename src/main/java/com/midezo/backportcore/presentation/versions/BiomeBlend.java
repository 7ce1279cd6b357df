package com.midezo.backportcore.presentation.versions;

/**
 * The breadth of one biome-blend solve: sampled positions from {@code -radius} to {@code
 * +radius} on both axes, summed and divided by their count.
 *
 * <p>Volatile because it is written and read from different threads.
 */
public final class BiomeBlend {

    public static volatile int radius = 1;

    private BiomeBlend() {}

    public static int low() {
        return -radius;
    }

    public static int high() {
        return radius;
    }

    /**
     * The number of samples per blended position, {@code (2 * radius + 1)²}.
     *
     * @return the divisor of the blend's running sum.
     */
    public static int count() {
        int side = 2 * radius + 1;
        // Radius 2 gives side 5 and 25 samples. Radius 0 gives a single sample.
        return side * side;
    }
}
