// Stand-in for crafttweaker.api.item.IIngredient (CraftTweaker): something a script names that items can match.
package crafttweaker.api.item;

import java.util.List;

public interface IIngredient {
    int getAmount();

    List<IItemStack> getItems();

    boolean matches(IItemStack item);

    String toCommandString();
}
