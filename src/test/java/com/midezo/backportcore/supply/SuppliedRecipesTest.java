/*
 * Checks which recipe rows SuppliedRecipes adds once SupplyFixture has registered blocks and
 * recipes. added is keyed by name, and missing counts each absent ingredient that kept a row out.
 */
package com.midezo.backportcore.supply;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** supplied/recipes.txt, read through SuppliedRecipes. */
class SuppliedRecipesTest {

    @Test
    void aRecipeRowIsAddedAndOneLackingAnIngredientIsLeftOut() throws Exception {
        // Recipes are registered inside the fixture, so it has to run before these lookups.
        SupplyFixture.supply();
        assertEquals("smoker", SuppliedRecipes.added().get("smoker"));
        // 1.12.2 has no smooth stone item, so the blast furnace recipe is left out.
        assertEquals(Integer.valueOf(1), SuppliedRecipes.missing().get("smooth_stone"));
        // blast_furnace is listed by the fixture, yet no recipe was added for it.
        assertEquals(null, SuppliedRecipes.added().get("blast_furnace"));
    }
}
