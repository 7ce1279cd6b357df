// Stand-in for mezz.jei.api.gui.IRecipeLayout (JEI): one recipe's slots and the focus it is shown for.
package mezz.jei.api.gui;

import mezz.jei.api.recipe.IFocus;

public interface IRecipeLayout {
    IGuiItemStackGroup getItemStacks();

    IFocus<?> getFocus();
}
