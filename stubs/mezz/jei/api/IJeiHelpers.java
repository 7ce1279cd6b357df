// Stand-in for mezz.jei.api.IJeiHelpers (JEI): access to JEI's GUI helper and ingredient blacklist.
package mezz.jei.api;

import mezz.jei.api.ingredients.IIngredientBlacklist;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();

    IIngredientBlacklist getIngredientBlacklist();
}
