// Stand-in for mezz.jei.api.recipe.IRecipeCategory (JEI): a kind of recipe with its own page layout.
package mezz.jei.api.recipe;

import mezz.jei.api.gui.IDrawable;
import mezz.jei.api.gui.IRecipeLayout;
import mezz.jei.api.ingredients.IIngredients;
import net.minecraft.client.Minecraft;

public interface IRecipeCategory<T extends IRecipeWrapper> {
    String getUid();

    String getTitle();

    String getModName();

    IDrawable getBackground();

    default IDrawable getIcon() {
        return null;
    }

    default void drawExtras(Minecraft minecraft) {
    }

    void setRecipe(IRecipeLayout recipeLayout, T recipeWrapper, IIngredients ingredients);
}
