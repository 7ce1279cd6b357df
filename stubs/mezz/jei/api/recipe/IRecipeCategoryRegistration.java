// Stand-in for mezz.jei.api.recipe.IRecipeCategoryRegistration (JEI): where a plugin adds recipe categories.
package mezz.jei.api.recipe;

import mezz.jei.api.IJeiHelpers;

public interface IRecipeCategoryRegistration {
    void addRecipeCategories(IRecipeCategory<?>... recipeCategories);

    IJeiHelpers getJeiHelpers();
}
