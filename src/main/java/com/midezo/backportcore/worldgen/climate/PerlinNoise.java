/*
 * Sums octaves of ImprovedNoise, where octave k samples the input scaled by 2^(firstOctave+k) and
 * is weighted by its amplitude times a halving value factor. Only octaves with non-zero amplitude
 * are kept, in parallel arrays that getValue walks in order.
 */
package com.midezo.backportcore.worldgen.climate;

/**
 * Octave Perlin noise: one {@link ImprovedNoise} per non-zero amplitude, each seeded
 * from its octave's name.
 */
final class PerlinNoise {

    private static final double ROUND_OFF = 1 << 25;
    private static final double NO_WRAP = 10_000_000.0;

    private final double maxValue;
    private final ImprovedNoise[] used;
    private final double[] usedAmplitude;
    private final double[] usedInputFactor;
    private final double[] usedValueFactor;

    PerlinNoise(Xoroshiro random, int firstOctave, double[] amplitudes) {
        int count = amplitudes.length;
        ImprovedNoise[] levels = new ImprovedNoise[count];
        Xoroshiro.Positional rnd = random.forkPositional();
        int usedCount = 0;
        for (int k = 0; k < count; k++) {
            // Octaves with zero amplitude get no noise. Each seed comes from the octave's name, so
            // skipping one leaves the other octaves' seeds unchanged.
            if (amplitudes[k] != 0) {
                levels[k] = new ImprovedNoise(rnd.fromHashOf("octave_" + (firstOctave + k)));
                usedCount++;
            }
        }

        double lowestFreqInputFactor = Math.pow(2, firstOctave);
        // Starting at 2^(n-1)/(2^n-1) makes the halving value factors sum to 1; for three octaves
        // they are 4/7, 2/7 and 1/7.
        double lowestFreqValueFactor = Math.pow(2, count - 1) / (Math.pow(2, count) - 1);

        this.used = new ImprovedNoise[usedCount];
        this.usedAmplitude = new double[usedCount];
        this.usedInputFactor = new double[usedCount];
        this.usedValueFactor = new double[usedCount];

        double inputFactor = lowestFreqInputFactor;
        double valueFactor = lowestFreqValueFactor;
        double maxValue = 0;
        usedCount = 0;
        for (int i = 0; i < count; i++) {
            if (levels[i] != null) {
                used[usedCount] = levels[i];
                usedAmplitude[usedCount] = amplitudes[i];
                usedInputFactor[usedCount] = inputFactor;
                usedValueFactor[usedCount] = valueFactor;
                maxValue += amplitudes[i] * 2 * valueFactor;
                usedCount++;
            }

            // Both factors advance for skipped octaves too, so each kept octave keeps the
            // frequency and weight of its slot.
            inputFactor *= 2;
            valueFactor /= 2;
        }

        this.maxValue = maxValue;
    }

    /** Large coordinates are folded back by whole multiples of {@code ROUND_OFF}. */
    static double wrap(double value) {
        if (value < NO_WRAP && value > -NO_WRAP) return value;
        double scaled = value / ROUND_OFF + 0.5;
        long f = (long) scaled;
        // This takes the floor rather than truncating, so negative values also round to the
        // nearest multiple; for example, 5e7 gives whole 1 and returns 16445568.
        long whole = (double) f > scaled ? f - 1 : f;
        return value - whole * ROUND_OFF;
    }

    double getValue(double x, double y, double z) {
        double sum = 0;
        ImprovedNoise[] used = this.used;
        for (int i = 0; i < used.length; i++) {
            double inputFactor = usedInputFactor[i];
            sum += usedAmplitude[i] * used[i].noise(
                    wrap(x * inputFactor), wrap(y * inputFactor), wrap(z * inputFactor))
                    * usedValueFactor[i];
        }
        return sum;
    }

    /** Sum of amplitude * 2 * value factor over the used octaves. */
    double maxValue() { return maxValue; }
}
