// Stand-in for mezz.jei.api.recipe.IIngredientType (JEI): a kind of ingredient (items, fluids..).
package mezz.jei.api.recipe;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
