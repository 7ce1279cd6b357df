/*
 * Sums two independently seeded octave noises built from the same amplitudes, the second read at a
 * position scaled by a fixed factor, and multiplies the sum by one precomputed factor. The factor
 * depends only on the span of non-zero amplitudes: a wider span gives a smaller expected deviation
 * per noise and so a larger factor.
 */
package com.midezo.backportcore.worldgen.climate;

/**
 * Two octave noises of the same octaves, the second sampled at a slightly stretched position,
 * summed and scaled so the result has a standard deviation of about a third.
 */
final class NormalNoise {

    /** Stretch of the second noise's input, so the two do not line up. */
    private static final double INPUT_FACTOR = 1.0181268882175227;
    private static final double TARGET_DEVIATION = 1.0 / 3.0;

    private final double valueFactor;
    private final PerlinNoise first;
    private final PerlinNoise second;

    NormalNoise(Xoroshiro random, int firstOctave, double[] amplitudes) {
        // Each PerlinNoise forks its own positional factory, so the two differ.
        this.first = new PerlinNoise(random, firstOctave, amplitudes);
        this.second = new PerlinNoise(random, firstOctave, amplitudes);

        // The span from the first to the last non-zero amplitude.
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int i = 0; i < amplitudes.length; i++) {
            if (amplitudes[i] != 0) {
                min = Math.min(min, i);
                max = Math.max(max, i);
            }
        }
        // The target is halved because two noises are summed. For example, amplitudes {1, 1, 1}
        // give min 0 and max 2, expectedDeviation(2) = 0.1 × (1 + 1/3) ≈ 0.1333, and valueFactor =
        // (1/3) / 2 / 0.1333 = 1.25.
        this.valueFactor = TARGET_DEVIATION / 2.0 / expectedDeviation(max - min);
    }

    /** The deviation a sum over {@code octaves + 1} octaves is expected to have. */
    private static double expectedDeviation(int octaves) {
        // Shrinks toward 0.1 as the span widens: a span of 0 gives 0.2, and a span of 1 gives
        // 0.15.
        return 0.1 * (1.0 + 1.0 / (octaves + 1));
    }

    double getValue(double x, double y, double z) {
        // Only the second noise's coordinates are stretched; the first reads the point as given.
        double x2 = x * INPUT_FACTOR, y2 = y * INPUT_FACTOR, z2 = z * INPUT_FACTOR;
        return (first.getValue(x, y, z) + second.getValue(x2, y2, z2)) * valueFactor;
    }
}
