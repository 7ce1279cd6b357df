/*
 * Calls MenuMusic.frequencyDelay for each frequency name and checks the returned delay against the
 * min and max passed in.
 */
package com.midezo.backportcore.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

/** The music frequency option's delay between tracks. */
class MenuMusicTest {

    @Test
    void theFrequencyCapsTheDelayBetweenTracks() {
        // Seed 1 makes the draws repeatable from run to run.
        Random random = new Random(1);
        // These return 100, 12000 and 24000 although each lower bound is higher, so these names
        // cap the delay below the range.
        assertEquals(100, MenuMusic.frequencyDelay("constant", 12000, 24000, random));
        assertEquals(12000, MenuMusic.frequencyDelay("frequent", 20000, 30000, random));
        assertEquals(24000, MenuMusic.frequencyDelay("default", 30000, 40000, random));
        // With both bounds under the cap, the result stays within 200..400.
        int d = MenuMusic.frequencyDelay("default", 200, 400, random);
        assertEquals(true, d >= 200 && d <= 400, String.valueOf(d));
    }
}
