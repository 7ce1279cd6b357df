// Stand-in for mezz.jei.api.IModPlugin (JEI): a JEI plugin's registration hooks.
package mezz.jei.api;

import mezz.jei.api.recipe.IRecipeCategoryRegistration;

public interface IModPlugin {
    default void registerCategories(IRecipeCategoryRegistration registry) {
    }

    default void register(IModRegistry registry) {
    }
}
