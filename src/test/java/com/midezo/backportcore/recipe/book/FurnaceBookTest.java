package com.midezo.backportcore.recipe.book;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;

/** Holding what a furnace recipe smelts unlocks that recipe in the player's furnace book. */
class FurnaceBookTest {

    @Test
    void holdingTheInputUnlocksTheRecipe() throws Throwable {
        InGame.run(getClass(), "unlock");
    }

    static void unlock() throws Exception {
        EntityPlayerMP player = InGame.player();
        FurnaceRecipes.func_77602_a().func_151394_a(new ItemStack(Blocks.field_150347_e), new ItemStack(Blocks.field_150348_b), 0.3F);
        SmeltingBook book = SmeltingBook.furnace();
        SmeltingBooks.register(book);
        SmeltingRecipe iron = null;
        for (SmeltingRecipe r : SmeltingBooks.recipes(book)) {
            if (r.input.apply(new ItemStack(Blocks.field_150347_e))) iron = r;
        }
        assertFalse(SmeltingBooks.data(player, book).isUnlocked(iron.id));
        player.field_71071_by.func_70441_a(new ItemStack(Blocks.field_150347_e));
        InGame.tick(21);
        assertTrue(SmeltingBooks.data(player, book).isUnlocked(iron.id));
        player.field_71071_by.func_174888_l();
    }
}
