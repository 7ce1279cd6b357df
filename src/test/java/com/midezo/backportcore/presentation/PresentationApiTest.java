/*
 * Registers a version slot through Presentation.version, then Core's slot for the same version. It
 * checks that repeated calls return one slot, which owner is recorded and the order in
 * Presentation.installed().
 */
package com.midezo.backportcore.presentation;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A backport's slot for its version and Core's own slot for the same version: one slot per
 * version, the calling mod recorded, Core's ahead of the mod's among the installed ones.
 */
class PresentationApiTest {

    @Test
    void aBackportsSlotFollowsCoresForTheSameVersion() {
        Contribution mine = Presentation.version("1.14.4");
        assertSame(mine, Presentation.version("1.14.4"));
        // Called from this test, the recorded owner is "unknown".
        assertTrue(mine.owners().contains("unknown"), mine.owners().toString());
        Contribution core = Presentation.core("1.14.4");
        assertTrue(core.isCore());
        List<Contribution> installed = Presentation.installed();
        // Core's slot must come directly before the backport's slot, not merely somewhere earlier.
        assertTrue(installed.indexOf(core) >= 0 && installed.indexOf(core) + 1 == installed.indexOf(mine), installed.toString());
        // Core accepts 1.14.4 but refuses 1.12.2, so not every version has a Core slot.
        assertThrows(IllegalArgumentException.class, () -> Presentation.core("1.12.2"));
    }
}
