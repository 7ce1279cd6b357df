/*
 * Checks ModernOrder.rank, looked up by table version string, vanilla tab and item id, and
 * tabRank, looked up by modern tab name. Chain and iron_chain must rank alike in the 26.4 table.
 * An unknown item or an unknown table version gives -1.
 */
package com.midezo.backportcore.creative.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.creativetab.CreativeTabs;
import org.junit.jupiter.api.Test;

/** creative/order_26_3.txt and order_26_4.txt, read through ModernOrder. */
class ModernOrderTest {

    @Test
    void aVanillaTabRanksItsHomeTabsFirstAndReadsAliases() {
        // DECORATIONS reads functional_blocks first, whose first item is the torch.
        assertEquals(0, ModernOrder.rank("26.3", CreativeTabs.field_78031_c, "minecraft:torch"));
        assertEquals(ModernOrder.rank("26.4", CreativeTabs.field_78030_b, "minecraft:iron_chain"),
                ModernOrder.rank("26.4", CreativeTabs.field_78030_b, "minecraft:chain"));
        assertEquals(2, ModernOrder.tabRank("redstone_blocks", "minecraft:crimson_button"));
    }

    @Test
    void anUnknownItemOrTableHasNoRank() {
        assertEquals(-1, ModernOrder.rank("26.3", CreativeTabs.field_78030_b, "minecraft:no_such_item"));
        assertEquals(-1, ModernOrder.rank("26.9", CreativeTabs.field_78030_b, "minecraft:stone"));
    }
}
