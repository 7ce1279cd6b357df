/*
 * Drives RecipeTweaks.result and value over a TweakList as a plain unit test: one recipe is added
 * and one removal rule is filed, then lookups check an added match, a removed own recipe and a
 * kept own recipe.
 */
package com.midezo.backportcore.tweak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;

/**
 * A backport reading a system's table: an added recipe gives its output and value, a removed own
 * recipe gives nothing, and an untouched own recipe is kept.
 */
class RecipeTweaksTest {

    @Test
    void aHandlerGetsTheScriptsResults() {
        TweakList<TweakRecipe> kiln = new TweakList<>();
        kiln.add(new TweakRecipe(Ingredient.func_193367_a(Items.field_151034_e), new ItemStack(Items.field_151042_j), null, 0.5F));
        // The removal is a predicate on a recipe's output, so it matches any own result whose item
        // is Items.field_151166_bC, not one particular recipe.
        kiln.remove(r -> r.output.func_77973_b() == Items.field_151166_bC);
        ItemStack apple = new ItemStack(Items.field_151034_e);
        ItemStack iron = new ItemStack(Items.field_151042_j);
        // The third argument is the handler's own result. apple matches the added recipe, so its
        // output wins over the empty own result.
        assertEquals(Items.field_151042_j, RecipeTweaks.result(kiln, apple, ItemStack.field_190927_a).func_77973_b());
        // The value of the matched added recipe, 0.5, replaces the fallback 0 passed in.
        assertEquals(0.5F, RecipeTweaks.value(kiln, apple, 0F));
        // iron matches no added recipe, and its own result hits the removal rule, so an empty
        // stack comes back.
        assertTrue(RecipeTweaks.result(kiln, iron, new ItemStack(Items.field_151166_bC)).func_190926_b());
        // Here the own result is apple, which no rule touches, so it is passed through unchanged.
        assertEquals(Items.field_151034_e, RecipeTweaks.result(kiln, iron, apple).func_77973_b());
    }
}
