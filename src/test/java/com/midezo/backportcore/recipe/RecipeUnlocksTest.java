/*
 * Loads the supply fixture, then asks RecipeUnlocks for a recipe's trigger items and for an item's
 * modern path. It also covers a mod registered only after one of its items was first asked about.
 */
package com.midezo.backportcore.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.midezo.backportcore.supply.SupplyFixture;

import java.util.Set;

import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import org.junit.jupiter.api.Test;

/** recipes/unlocks.txt, read through RecipeUnlocks. */
class RecipeUnlocksTest {

    @Test
    void aRuleKeepsTheTriggersThatAreIngredients() throws Exception {
        // Called at the start of each test, so every test runs on its own.
        SupplyFixture.supply();
        // "r smoker smoker furnace": the furnace is among the smoker recipe's ingredients.
        assertEquals(Set.of("furnace"), RecipeUnlocks.triggersOf(new ResourceLocation("backportcore", "supplied/smoker")));
        // Metadata 2 of this block's item maps to birch_planks, so the damage value takes part in
        // the lookup.
        assertEquals("birch_planks", RecipeUnlocks.modernPath(new ItemStack(Item.func_150898_a(Blocks.field_150344_f), 1, 2)));
    }

    @Test
    void aRecipeOutsideTheFamilyIsNotGated() throws Exception {
        SupplyFixture.supply();
        // Same path under another namespace gives null, meaning the recipe is not gated.
        assertNull(RecipeUnlocks.triggersOf(new ResourceLocation("othermod", "smoker")));
    }

    @Test
    void aModAddedAfterItsItemsWereAskedAboutCounts() throws Exception {
        SupplyFixture.supply();
        ItemStack stack = new ItemStack(new Item().setRegistryName("latemod", "thing"));
        // null before addMod and "thing" after it, so the first null answer is not kept.
        assertNull(RecipeUnlocks.modernPath(stack));
        RecipeUnlocks.addMod("latemod");
        assertEquals("thing", RecipeUnlocks.modernPath(stack));
    }
}
