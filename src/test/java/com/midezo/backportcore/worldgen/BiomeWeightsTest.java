/*
 * Registers a default weight of 1.0 for one biome, then checks BiomeWeights.weight against the
 * live CoreConfig.biomes.weights array in three cases: the default with no entry, 2.5 once
 * BiomeWeights.with adds a parsable entry, and the default again when the entry's value cannot be
 * parsed. The finally block puts the original array back and drops the registration, so later
 * tests see neither.
 */
package com.midezo.backportcore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.InGame;

/** A backport's biome weighs its default until the weights list in backportcore.cfg names it; a bad line is passed over. */
class BiomeWeightsTest {

    @Test
    void theConfigLineSetsTheWeight() throws Throwable {
        InGame.run(getClass(), "weights");
    }

    static void weights() throws Exception {
        InGame.server();
        String[] before = CoreConfig.biomes.weights;
        BiomeWeights.register("cavesandcliffsbackport", "lush_caves", 1.0);
        try {
            assertEquals(1.0, BiomeWeights.weight("cavesandcliffsbackport", "lush_caves"));
            CoreConfig.biomes.weights = BiomeWeights.with(before, "cavesandcliffsbackport", "lush_caves", "2.5");
            assertEquals(2.5, BiomeWeights.weight("cavesandcliffsbackport", "lush_caves"));
            CoreConfig.biomes.weights = BiomeWeights.with(before, "cavesandcliffsbackport", "lush_caves", "lots");
            // "lots" is not a number, so the line is passed over and the registered 1.0 comes
            // back.
            assertEquals(1.0, BiomeWeights.weight("cavesandcliffsbackport", "lush_caves"));
        } finally {
            CoreConfig.biomes.weights = before;
            // The registration sits under the key "domain:name" in REGISTERED, which is removed
            // here by reflection.
            java.lang.reflect.Field registered = BiomeWeights.class.getDeclaredField("REGISTERED");
            registered.setAccessible(true);
            ((java.util.Map<?, ?>) registered.get(null)).remove("cavesandcliffsbackport:lush_caves");
        }
    }
}
