/*
 * Registers grids for one kind under 1.18 and then 1.14. Both the spacing from placement and the
 * salt from grid must come from 1.18's grid (spacing 40, salt 111) even though 1.14's was
 * registered after it.
 */
package com.midezo.backportcore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.structure.ScatteredPlacement;

/**
 * Backports' structure grids: the newest version's grid for a kind wins over an older one, a kind
 * nobody registered keeps the caller's own, and versions before 1.13 are refused.
 */
class StructurePlacementsTest {

    @Test
    void theNewestVersionsGridWins() {
        StructurePlacements.version("1.18").grid("apitest_hut", 40, 10, 111);
        StructurePlacements.version("1.14").grid("apitest_hut", 32, 8, 222);
        assertEquals(40, StructurePlacements.placement("apitest_hut", null).spacing());
        assertEquals(111, StructurePlacements.grid("apitest_hut").placement.salt());
        ScatteredPlacement own = new ScatteredPlacement(20, 5, 333);
        // A kind with no grid gives back the very placement object the caller passed in, checked
        // by identity.
        assertSame(own, StructurePlacements.placement("apitest_none", own));
        assertTrue(StructurePlacements.isAtLeast("1.18"));
        // 1.12.2 lies before 1.13, so version refuses it.
        assertThrows(IllegalArgumentException.class, () -> StructurePlacements.version("1.12.2"));
    }
}
