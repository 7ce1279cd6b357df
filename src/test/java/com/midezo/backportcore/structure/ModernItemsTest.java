/*
 * Checks ModernItems' mapping between modern item names and legacy item plus metadata pairs, in
 * both directions. Vanilla is bootstrapped once first so the item lookups can succeed.
 */
package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.init.Blocks;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** structure/item_names.txt, read through ModernItems. */
class ModernItemsTest {

    @BeforeAll
    static void vanilla() {
        Bootstrap.func_151354_b();
    }

    @Test
    void aModernNameIsTheLegacyItemAndMeta() {
        // spruce_planks becomes a legacy block's item with metadata 1.
        ItemStack stack = ModernItems.stack("minecraft:spruce_planks");
        assertEquals(Item.func_150898_a(Blocks.field_150344_f), stack.func_77973_b());
        assertEquals(1, stack.func_77960_j());
        // The reverse lookup takes the legacy name and meta 1 back to the modern name.
        assertEquals("minecraft:spruce_planks", ModernItems.modernName("minecraft:planks", 1));
    }

    @Test
    void aNameNoRowOrRegistryKnowsIsEmpty() {
        // A name with no row and no registry entry gives an empty stack, not null.
        assertTrue(ModernItems.stack("minecraft:no_such_item").func_190926_b());
    }
}
