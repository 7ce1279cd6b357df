/*
 * Builds a new ModernClimate for every sample at eleven points, x from -4000 to 4000 in steps of
 * 800 with z = -x/2. At each point seed 12345 must give equal arrays twice, and seed 54321 a
 * different one. Every value must stay below 2 in magnitude, and not all points may give the same
 * array.
 */
package com.midezo.backportcore.worldgen.climate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The climate of a seed is the same however often it is built, and differs between seeds. */
class ClimateNoiseTest {

    @Test
    void aSeedGivesTheSameClimateEveryTime() {
        // Arrays are sized ModernClimate.VALUES, the length sample fills.
        double[] a = new double[ModernClimate.VALUES];
        double[] b = new double[ModernClimate.VALUES];
        double[] other = new double[ModernClimate.VALUES];
        boolean varies = false;
        double[] first = null;
        for (int x = -4000; x <= 4000; x += 800) {
            new ModernClimate(12345L).sample(x, -x / 2, a);
            new ModernClimate(12345L).sample(x, -x / 2, b);
            new ModernClimate(54321L).sample(x, -x / 2, other);
            assertArrayEquals(a, b);
            assertFalse(Arrays.equals(a, other));
            for (double v : a) {
                assertTrue(Math.abs(v) < 2.0, "climate value out of range: " + v);
            }
            if (first == null) {
                first = a.clone();
            } else {
                // first holds the sample at x = -4000, z = 2000. varies turns true once any later
                // point's array differs from it.
                varies |= !Arrays.equals(first, a);
            }
        }
        assertTrue(varies);
    }
}
