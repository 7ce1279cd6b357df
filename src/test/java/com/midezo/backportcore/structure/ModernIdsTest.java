/*
 * Checks how ModernIds completes and validates modern block properties from its tables. normalize
 * fills a partial property map from the block's row, and accepts says whether a given map is
 * allowed.
 */
package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** structure/modern_blocks.txt and modern_ids.txt, read through ModernIds. */
class ModernIdsTest {

    @Test
    void aBlockRowFillsInEveryProperty() {
        // Only facing is given, so half, shape and waterlogged are filled from the row.
        assertEquals(Map.of("facing", "east", "half", "bottom", "shape", "straight", "waterlogged", "false"),
                ModernIds.normalize("minecraft:oak_stairs", Map.of("facing", "east")));
        // has looks up an id in the named table, here block_entity.
        assertTrue(ModernIds.has("block_entity", "minecraft:chest"));
    }

    @Test
    void aValueTheRowLacksTakesTheDefault() {
        // oak_log's row has no axis value none, so axis falls back to y. variant, which the row
        // doesn't list, is dropped.
        assertEquals(Map.of("axis", "y"), ModernIds.normalize("minecraft:oak_log", Map.of("axis", "none", "variant", "oak")));
        // accepts rejects the value that normalize replaces.
        assertFalse(ModernIds.accepts("minecraft:oak_log", Map.of("axis", "none")));
    }
}
