// Stand-in for net.minecraft.client.gui.recipebook.RecipeBookPage (net.minecraft): a page of the recipe book; remembers the last clicked recipe.
package net.minecraft.client.gui.recipebook;

import javax.annotation.Nullable;

import net.minecraft.item.crafting.IRecipe;

public class RecipeBookPage {
    private IRecipe field_194201_b;

    @Nullable
    public IRecipe func_194193_a() {
        // Nothing here stores a clicked recipe, so this stays null, unlike the game.
        return this.field_194201_b;
    }
}
