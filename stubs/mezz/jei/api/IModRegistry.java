// Stand-in for mezz.jei.api.IModRegistry (JEI): where a plugin registers recipes, catalysts and GUI handlers.
package mezz.jei.api;

import java.util.Collection;

import mezz.jei.api.gui.IAdvancedGuiHandler;
import mezz.jei.api.ingredients.IIngredientRegistry;

public interface IModRegistry {
    IJeiHelpers getJeiHelpers();

    IIngredientRegistry getIngredientRegistry();

    void addRecipes(Collection<?> recipes, String recipeCategoryUid);

    void addRecipeCatalyst(Object catalystIngredient, String... recipeCategoryUids);

    void addAdvancedGuiHandlers(IAdvancedGuiHandler<?>... handlers);
}
