// Stand-in for mezz.jei.api.gui.IGuiItemStackGroup (JEI): the item slots of a recipe layout.
package mezz.jei.api.gui;

import mezz.jei.api.ingredients.IIngredients;
import net.minecraft.item.ItemStack;

public interface IGuiItemStackGroup {
    void init(int slotIndex, boolean input, int xPosition, int yPosition);

    void set(int slotIndex, ItemStack ingredient);

    void set(IIngredients ingredients);
}
