/*
 * Boots the vanilla registries without a game, then asks MushroomBlocks.translationKey for two
 * stacks of one mushroom item and for a non-mushroom item. It expects a key for the plain stack,
 * the stem key at damage MushroomStem.META, and null for the other item.
 */
package com.midezo.backportcore.creative;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.init.Blocks;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The mushroom block keys of lang/en_us.lang, read through MushroomBlocks. */
class MushroomBlocksTest {

    @Test
    void aMushroomBlockTakesItsKeyOnceItTranslates() {
        Bootstrap.func_151354_b();
        ItemBlock red = new ItemBlock(Blocks.field_150419_aX);
        assertEquals("tile.redMushroomBlock", MushroomBlocks.translationKey(red, new ItemStack(red)));
        assertEquals("tile.mushroomStem", MushroomBlocks.translationKey(red, new ItemStack(red, 1, MushroomStem.META)));
        assertEquals(null, MushroomBlocks.translationKey(new ItemBlock(Blocks.field_150348_b), new ItemStack(Blocks.field_150348_b)));
    }
}
