// Stand-in for net.minecraftforge.items.IItemHandler (Forge): an inventory seen as numbered slots.
package net.minecraftforge.items;

import net.minecraft.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);
}
