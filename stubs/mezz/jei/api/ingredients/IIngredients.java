// Stand-in for mezz.jei.api.ingredients.IIngredients (JEI): a recipe's input and output ingredients by type.
package mezz.jei.api.ingredients;

import java.util.List;

import mezz.jei.api.recipe.IIngredientType;

public interface IIngredients {
    <T> void setInputLists(IIngredientType<T> ingredientType, List<List<T>> inputs);

    <T> void setOutputLists(IIngredientType<T> ingredientType, List<List<T>> outputs);
}
