// Stand-in for mezz.jei.api.ingredients.IIngredientBlacklist (JEI): ingredients hidden from JEI's list.
package mezz.jei.api.ingredients;

public interface IIngredientBlacklist {
    <V> void addIngredientToBlacklist(V ingredient);

    <V> boolean isIngredientBlacklisted(V ingredient);
}
