/*
 * Parses release strings into GameVersion and checks that a TreeSet orders them by numeric parts.
 * It also checks the LoadingRevision chosen for a version, a range formatted by LookVersions, and
 * the rejection of text that is not a plain dotted release.
 */
package com.midezo.backportcore.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * Versions as the looks read and order them.
 */
class GameVersionTest {

    @Test
    void ordersReleasesPartByPartAsTheLooksDo() {
        TreeSet<GameVersion> looks = new TreeSet<>();
        for (String v : new String[] {"26.1", "1.21.11", "1.14", "1.21.9", "1.12.2", "1.14.0"}) {
            looks.add(GameVersion.parse(v));
        }
        // 1.14 and 1.14.0 are one release; 1.21.11 follows 1.21.9; 26.1 follows every 1.x.
        assertEquals("[1.12.2, 1.14, 1.21.9, 1.21.11, 26.1]", looks.toString());
        // BASE is expected to equal the lowest version here, 1.12.2.
        assertEquals(GameVersion.BASE, looks.first());
        assertTrue(GameVersion.parse("1.21.11").isAtLeast("1.21.9"));

        assertEquals(LoadingRevision.CLASSIC, LoadingRevision.forVersion(GameVersion.BASE));
        // 1.15.2 must map to GRID_1_14 and 1.21.11 to SPAWN_VIEW_1_21_9, the revisions named for
        // versions at or below them.
        assertEquals(LoadingRevision.GRID_1_14, LoadingRevision.forVersion(GameVersion.parse("1.15.2")));
        assertEquals(LoadingRevision.SPAWN_VIEW_1_21_9, LoadingRevision.forVersion(GameVersion.parse("1.21.11")));
        List<GameVersion> range = Arrays.asList(GameVersion.parse("1.13"), GameVersion.parse("26.1"));
        // The range joins its first and last versions with an en dash.
        assertEquals("1.13–26.1", LookVersions.range(range));
    }

    @Test
    void rejectsTextThatIsNoRelease() {
        // An empty string, a lone number, a non-digit part, a suffix, a leading space, an empty
        // part and a word must each throw.
        for (String bad : new String[] {"", "1", "1.x", "1.14-pre1", " 1.14", "1..2", "LATEST"}) {
            assertThrows(IllegalArgumentException.class, () -> GameVersion.parse(bad), bad);
        }
        // lookCap returns null for such text instead of throwing.
        assertEquals(null, Presentation.lookCap("1.x"));
    }
}
