package com.midezo.backportcore.worldgen.climate;

/**
 * Band lookups over the overworld's quantized climate parameter boundaries.
 */
public final class OverworldSlots {

    private OverworldSlots() {}

    // Upper bounds of each band, in the same 10000-scale fixed point as ModernClimate.quantize.
    private static final long[] TEMPERATURES     = bounds(-0.45f, -0.15f, 0.2f, 0.55f);
    private static final long[] HUMIDITIES       = bounds(-0.35f, -0.1f, 0.1f, 0.3f);
    private static final long[] EROSIONS         = bounds(-0.78f, -0.375f, -0.2225f, 0.05f, 0.45f, 0.55f);
    private static final long[] CONTINENTALNESS  = bounds(-1.05f, -0.455f, -0.19f, -0.11f, 0.03f, 0.3f);
    private static final long[] WEIRDNESS        = bounds(
            -0.93333334f, -0.7666667f, -0.56666666f, -0.4f, -0.26666668f, -0.05f,
            0.05f, 0.26666668f, 0.4f, 0.56666666f, 0.7666667f, 0.93333334f);

    /**
     * This is float times 10000f and truncated, the same as ModernClimate.quantize, so a value on
     * a bound falls into the same band. -0.45f gives -4500.
     */
    private static long[] bounds(float... args) {
        long[] out = new long[args.length];
        for (int i = 0; i < args.length; i++) out[i] = (long) (args[i] * 10000f);
        return out;
    }

    /** Index of the first band whose max the value is &le;, else {@code bounds.length}. */
    private static int band(long[] bounds, long v) {
        // Bounds are inclusive upper limits. With TEMPERATURES, 2000 is band 2, 2001 is band 3,
        // and 6000 is band 4.
        for (int i = 0; i < bounds.length; i++) if (v <= bounds[i]) return i;
        return bounds.length;
    }

    /** Temperature band 0..4. */
    public static int temperature(long v) { return band(TEMPERATURES, v); }
    /** Humidity band 0..4. */
    public static int humidity(long v) { return band(HUMIDITIES, v); }

    public static int erosion(long v) { return band(EROSIONS, v); }
    /**
     * Six bounds give bands 0..6, matching the constants below. erosion likewise returns 0..6.
     */
    public static int continentalness(long v) { return band(CONTINENTALNESS, v); }

    /** Continentalness band indices, as {@link #continentalness} returns them. */
    public static final int MUSHROOM_FIELDS = 0, DEEP_OCEAN = 1, OCEAN = 2, COAST = 3,
            NEAR_INLAND = 4, MID_INLAND = 5, FAR_INLAND = 6;

    public static int sliceIndex(long weirdness) { return band(WEIRDNESS, weirdness); }
    /**
     * Bands 0..5 end at or below -0.05.
     */
    public static boolean negative(long weirdness) { return sliceIndex(weirdness) < 6; }

    // Slice kind of each weirdness band, by slice index.
    public enum Slice { MID, HIGH, PEAKS, LOW, VALLEY }
    /**
     * There are 13 entries for the 12 bounds. They mirror around VALLEY at index 6, which covers
     * -0.05 to 0.05.
     */
    private static final Slice[] SLICES = {Slice.MID, Slice.HIGH, Slice.PEAKS, Slice.HIGH,
            Slice.MID, Slice.LOW, Slice.VALLEY, Slice.LOW, Slice.MID, Slice.HIGH, Slice.PEAKS,
            Slice.HIGH, Slice.MID};

    public static Slice slice(long weirdness) { return SLICES[sliceIndex(weirdness)]; }

    /** Whether the column's continentalness and erosion bands form a plateau in its slice. */
    public static boolean plateau(long continentalness, long erosion, long weirdness) {
        int cle = continentalness(continentalness), ero = erosion(erosion);
        switch (slice(weirdness)) {
            // && binds tighter than ||, so this reads (cle >= 5 && ero == 2) || (cle == 6 && ero
            // == 3).
            case PEAKS: case HIGH: return cle >= 5 && ero == 2 || cle == 6 && ero == 3;
            case MID:              return cle == 6 && (ero == 1 || ero == 2);
            default:               return false;
        }
    }
}
