// Stand-in for mezz.jei.Internal (JEI): JEI's global holders, set when the plugins have run.
package mezz.jei;

import java.util.Collections;
import java.util.List;

import mezz.jei.api.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientRegistry;
import mezz.jei.api.recipe.IRecipeCategory;
import mezz.jei.startup.JeiStarter;

public final class Internal {
    private static IJeiHelpers helpers;
    private static IIngredientRegistry ingredientRegistry;
    private static List<IRecipeCategory<?>> categories = Collections.emptyList();
    private static JeiStarter.ModRegistry modRegistry;

    private Internal() {
    }

    public static IJeiHelpers getHelpers() {
        if (helpers == null) throw new IllegalStateException("JEI has not started");
        return helpers;
    }

    public static void setHelpers(IJeiHelpers value) {
        helpers = value;
    }

    public static IIngredientRegistry getIngredientRegistry() {
        if (ingredientRegistry == null) throw new IllegalStateException("JEI has not started");
        return ingredientRegistry;
    }

    public static void setIngredientRegistry(IIngredientRegistry value) {
        ingredientRegistry = value;
    }

    public static List<IRecipeCategory<?>> getCategories() {
        return categories;
    }

    public static void setCategories(List<IRecipeCategory<?>> value) {
        categories = Collections.unmodifiableList(value);
    }

    public static JeiStarter.ModRegistry getModRegistry() {
        return modRegistry;
    }

    public static void setModRegistry(JeiStarter.ModRegistry value) {
        modRegistry = value;
    }
}
