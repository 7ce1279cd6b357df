/*
 * Checks the move of a backport's biome weights into the core file. A temporary config directory
 * gets one backport file whose biomes block holds an S:weights list and one other key.
 * BiomeWeightsImport.run is then given two mod ids, and the test expects the returned list, the
 * core file and the backport file to show that only this one list moved.
 */
package com.midezo.backportcore.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A backport's own biomes.weights list moves into backportcore.cfg and leaves the backport's file. */
class BiomeWeightsImportTest {

    @Test
    void aBackportsListMovesIntoTheCoreFile(@TempDir Path dir) throws Exception {
        File own = dir.resolve("cavesandcliffsbackport.cfg").toFile();
        Files.write(own.toPath(), Arrays.asList("general {", "    biomes {", "        S:weights <",
                "            lush_caves=2.5", "            cavesandcliffsbackport:dripstone_caves=0", "         >",
                "        B:other=true", "    }", "}"), StandardCharsets.UTF_8);

        // wildupdatebackport has no file in the directory, so it must be left out of the returned
        // list rather than reported as moved.
        List<String> moved = BiomeWeightsImport.run(dir.toFile(), Arrays.asList("cavesandcliffsbackport", "wildupdatebackport"));

        assertEquals(Arrays.asList("cavesandcliffsbackport"), moved);
        String core = new String(Files.readAllBytes(dir.resolve("backportcore.cfg")), StandardCharsets.UTF_8);
        assertTrue(core.contains("lush_caves=2.5"), core);
        assertTrue(core.contains("dripstone_caves=0"), core);
        String left = new String(Files.readAllBytes(own.toPath()), StandardCharsets.UTF_8);
        // The bare word catches any trace of the S:weights key left behind, while the sibling
        // B:other key in the same block must survive the removal.
        assertFalse(left.contains("weights"), left);
        assertTrue(left.contains("B:other=true"), left);
    }
}
