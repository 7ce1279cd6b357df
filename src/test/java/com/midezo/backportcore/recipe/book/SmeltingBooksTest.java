/*
 * Builds a SmeltingBook with its own id and a one-entry recipe map, then registers it. It checks
 * lookup by id, the recipe derived from the map and unlocking through held items. It also checks
 * that a second unlock of the same recipe adds nothing.
 */
package com.midezo.backportcore.recipe.book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/** Another mod's smelting book: holding a recipe's input unlocks that recipe in it for the player, once. */
class SmeltingBooksTest {

    @Test
    void holdingAnInputUnlocksItsRecipe() throws Throwable {
        InGame.run(getClass(), "unlock");
    }

    static void unlock() throws Exception {
        EntityPlayerMP player = InGame.player();
        // The supplier's single input-to-output pair becomes the book's only recipe, read back at
        // index 0.
        SmeltingBook kiln = new SmeltingBook(new ResourceLocation("apitest", "kiln"), c -> false, 0, 1, 2,
                () -> Map.of(new ItemStack(Items.field_151034_e), new ItemStack(Items.field_151042_j)),
                s -> false, "apitest.kiln", new ItemStack(Items.field_151042_j),
                new SmeltingBook.Tab(s -> true, new ItemStack(Items.field_151042_j)));
        SmeltingBooks.register(kiln);
        assertSame(kiln, SmeltingBooks.get(new ResourceLocation("apitest", "kiln")));
        SmeltingRecipe recipe = SmeltingBooks.recipes(kiln).get(0);
        assertEquals(Items.field_151042_j, recipe.output.func_77973_b());
        // unlockHeld takes no book and returns a count over the registered books, so the assertion
        // asks for at least one, not exactly one.
        assertTrue(SmeltingBooks.unlockHeld(player, List.of(new ItemStack(Items.field_151034_e))) >= 1);
        assertTrue(SmeltingBooks.data(player, kiln).isUnlocked(recipe.id));
        // The recipe is already unlocked, so unlocking it again returns an empty list.
        assertTrue(SmeltingBooks.unlock(player, kiln, List.of(recipe.id)).isEmpty());
    }
}
