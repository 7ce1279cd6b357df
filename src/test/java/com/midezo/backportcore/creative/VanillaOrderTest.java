/*
 * Checks VanillaOrder's lookups of the bundled order data after a headless vanilla bootstrap.
 * These cover mapping an old item and meta to its modern id, position keys, the creative tab and
 * the spawn egg id. Unlisted ids must give position -1, a NaN key and a null tab.
 */
package com.midezo.backportcore.creative;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** creative/vanilla_order.txt and legacy_items.txt, read through VanillaOrder. */
class VanillaOrderTest {

    @BeforeAll
    static void vanilla() {
        Bootstrap.func_151354_b();
    }

    @Test
    void aNewItemIsKeyedRightAfterTheItemBeforeIt() {
        String spruce = VanillaOrder.modernId(new ItemStack(Item.func_150898_a(Blocks.field_150344_f), 1, 1));
        assertEquals("minecraft:spruce_planks", spruce);
        // Listed items sit whole steps apart, and spruce planks directly follow oak planks, so the
        // spruce key is exactly one more than the oak key.
        assertEquals(VanillaOrder.key("minecraft:oak_planks") + 1, VanillaOrder.key(spruce));
        // Basalt gets a fractional key 0.001 past dark oak log, which puts it after that entry
        // without shifting the whole-numbered ones; the delta allows for rounding.
        assertEquals(VanillaOrder.key("minecraft:dark_oak_log") + 0.001, VanillaOrder.key("minecraft:basalt"), 1e-9);
        assertEquals(CreativeTabs.field_78031_c, VanillaOrder.tab("minecraft:barrel"));
        assertTrue(VanillaOrder.placedBefore("minecraft:moss_carpet"));
        assertEquals("minecraft:zombified_piglin_spawn_egg",
                VanillaOrder.modernEggId(new ResourceLocation("minecraft", "zombie_pigman")));
    }

    @Test
    void anUnlistedItemHasNoPlace() {
        assertEquals(-1, VanillaOrder.position("minecraft:no_such_item"));
        assertTrue(Double.isNaN(VanillaOrder.key("minecraft:no_such_item")));
        assertEquals(null, VanillaOrder.tab("minecraft:command_block"));
    }
}
