/*
 * Checks ModernTabs.rank against the bundled op tab list: listed items rank by their place,
 * command_block first and jigsaw third, and an unlisted item gives -1.
 */
package com.midezo.backportcore.creative.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** creative/tabs_1_19_3.txt, read through ModernTabs. */
class ModernTabsTest {

    @Test
    void theOpTabIsOrderedByTheBundledList() {
        assertEquals(0, ModernTabs.rank(ModernTabs.Def.OP_BLOCKS, "minecraft:command_block"));
        assertEquals(2, ModernTabs.rank(ModernTabs.Def.OP_BLOCKS, "minecraft:jigsaw"));
    }

    @Test
    void anItemTheTabDoesNotListHasNoRank() {
        assertEquals(-1, ModernTabs.rank(ModernTabs.Def.OP_BLOCKS, "minecraft:stone"));
    }
}
