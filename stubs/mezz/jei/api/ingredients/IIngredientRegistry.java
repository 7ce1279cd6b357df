// Stand-in for mezz.jei.api.ingredients.IIngredientRegistry (JEI): every ingredient JEI lists.
package mezz.jei.api.ingredients;

import java.util.Collection;

import mezz.jei.api.recipe.IIngredientType;

public interface IIngredientRegistry {
    <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType);

    <V> Collection<V> getAllIngredients(Class<V> ingredientClass);
}
