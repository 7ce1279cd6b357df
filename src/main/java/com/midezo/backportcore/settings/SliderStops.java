package com.midezo.backportcore.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Slider stops for numeric settings whose useful precision depends on how large the value is. Each
 * segment between two breakpoints gets its own step size, and these stops do the mapping between
 * slider position and value.
 */
public final class SliderStops {

    /**
     * Static helpers only; never instantiated.
     */
    private SliderStops() {}

    /** Builds the stop array from breakpoints and the number of slider stops per unit in each segment. */
    public static double[] of(double[] breakpoints, int[] stepsPerSegment) {
        List<Double> stops = new ArrayList<Double>();
        stops.add(Double.valueOf(breakpoints[0]));
        for (int segment = 0; segment < stepsPerSegment.length; segment++) {
            long lo = Math.round(breakpoints[segment] * stepsPerSegment[segment]);
            long hi = Math.round(breakpoints[segment + 1] * stepsPerSegment[segment]);
            // Starting one step past lo skips each segment's first value, which is already in the
            // list as the previous segment's end (or the first breakpoint). For example,
            // breakpoints {0, 1, 10} with steps {10, 1} give 0, 0.1 … 1.0, then 2 … 10: 20 stops.
            // breakpoints needs one more element than stepsPerSegment.
            for (long step = lo + 1; step <= hi; step++) {
                stops.add(Double.valueOf((double) step / stepsPerSegment[segment]));
            }
        }
        double[] array = new double[stops.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = stops.get(i).doubleValue();
        }
        return array;
    }

    /** The value at slider position {@code fraction} (0..1). */
    public static double value(double[] stops, double fraction) {
        if (fraction < 0.0) {
            fraction = 0.0;
        } else if (fraction > 1.0) {
            fraction = 1.0;
        }
        // Rounds to the nearest stop, so every stop gets an equal share of the slider's travel.
        return stops[(int) Math.round(fraction * (stops.length - 1))];
    }

    /**
     * The slider position holding {@code value}: the position of the segment containing it plus the
     * linear distance into that segment.
     */
    public static double fraction(double[] stops, double value) {
        int last = stops.length - 1;
        // Written as a negated comparison so a NaN value also maps to position 0.
        if (!(value > stops[0])) {
            return 0.0;
        }
        if (value >= stops[last]) {
            return 1.0;
        }
        int segment = 0;
        // Terminates because the check above guarantees value < stops[last].
        while (stops[segment + 1] < value) {
            segment++;
        }
        // Each gap between neighbouring stops gets 1/last of the slider. With 4 stops, a value
        // halfway between stops[1] and stops[2] gives (1 + 0.5) / 3 = 0.5.
        return (segment + (value - stops[segment]) / (stops[segment + 1] - stops[segment])) / last;
    }
}
