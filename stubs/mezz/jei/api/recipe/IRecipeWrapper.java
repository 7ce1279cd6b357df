// Stand-in for mezz.jei.api.recipe.IRecipeWrapper (JEI): one recipe as JEI shows it.
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.IIngredients;
import net.minecraft.client.Minecraft;

public interface IRecipeWrapper {
    void getIngredients(IIngredients ingredients);

    default void drawInfo(Minecraft minecraft, int recipeWidth, int recipeHeight, int mouseX, int mouseY) {
    }
}
