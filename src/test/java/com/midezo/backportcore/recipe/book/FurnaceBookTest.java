/*
 * Runs two in-game checks on the furnace SmeltingBook. The first adds a smelting recipe, puts its
 * input in the player's inventory, ticks the server and checks the recipe became unlocked. The
 * second unlocks a recipe directly, hands the player a furnace and places the recipe through
 * SmeltingBooks.place. Both register the book first and clear the inventory at the end, so the
 * player carries nothing into other tests.
 */
package com.midezo.backportcore.recipe.book;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.tileentity.TileEntityFurnace;

/**
 * Holding what a furnace recipe smelts unlocks that recipe in the player's furnace book; clicking an unlocked recipe
 * moves its input from the player's inventory into the furnace.
 */
class FurnaceBookTest {

    @Test
    void holdingTheInputUnlocksTheRecipe() throws Throwable {
        InGame.run(getClass(), "unlock");
    }

    static void unlock() throws Exception {
        EntityPlayerMP player = InGame.player();
        // Adds a recipe to the game's furnace list, giving the book a recipe whose input the test
        // knows.
        FurnaceRecipes.func_77602_a().func_151394_a(new ItemStack(Blocks.field_150347_e), new ItemStack(Blocks.field_150348_b), 0.3F);
        SmeltingBook book = SmeltingBook.furnace();
        SmeltingBooks.register(book);
        SmeltingRecipe iron = null;
        // The recipe is found by testing its input predicate against the same stack, and the last
        // match wins.
        for (SmeltingRecipe r : SmeltingBooks.recipes(book)) {
            if (r.input.apply(new ItemStack(Blocks.field_150347_e))) iron = r;
        }
        assertFalse(SmeltingBooks.data(player, book).isUnlocked(iron.id));
        player.field_71071_by.func_70441_a(new ItemStack(Blocks.field_150347_e));
        // The unlock is not immediate: the test waits 21 server ticks before checking.
        InGame.tick(21);
        assertTrue(SmeltingBooks.data(player, book).isUnlocked(iron.id));
        // Empties the inventory so later in-game tests start without the stack.
        player.field_71071_by.func_174888_l();
    }

    @Test
    void clickingTheCookedPorkchopMovesThePorkchopIntoTheFurnace() throws Throwable {
        InGame.run(getClass(), "click");
    }

    static void click() throws Exception {
        EntityPlayerMP player = InGame.player();
        SmeltingBook book = SmeltingBook.furnace();
        SmeltingBooks.register(book);
        SmeltingRecipe pork = null;
        for (SmeltingRecipe r : SmeltingBooks.recipes(book)) {
            // Matched by output item. If nothing matches, pork stays null and the test fails at
            // pork.id.
            if (r.output.func_77973_b() == Items.field_151157_am) pork = r;
        }
        // Unlocked directly, so place is asked for a recipe the player already has.
        SmeltingBooks.unlock(player, book, List.of(pork.id));
        // The stand-in's furnace block keeps no tile entity: a furnace of its own, always in reach.
        TileEntityFurnace furnace = new TileEntityFurnace() {
            @Override
            public boolean func_70300_a(EntityPlayer who) {
                return true;
            }
        };
        // place receives field_75152_c of player.field_71070_bA, which is read after the furnace
        // is passed to func_71007_a here.
        player.func_71007_a(furnace);
        player.field_71071_by.func_70441_a(new ItemStack(Items.field_151147_al));
        try {
            SmeltingBooks.place(player, new BookNetwork.Place(player.field_71070_bA.field_75152_c, SmeltingBook.FURNACE, pork.id, false));
            // Slot 0 of the furnace must now hold the item that was added to the inventory.
            assertEquals(Items.field_151147_al, furnace.func_70301_a(0).func_77973_b());
        } finally {
            // Runs even on failure, so the furnace and the item do not carry into later tests.
            player.func_71053_j();
            player.field_71071_by.func_174888_l();
        }
    }
}
