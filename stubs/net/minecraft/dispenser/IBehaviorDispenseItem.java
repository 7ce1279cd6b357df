// Stand-in for net.minecraft.dispenser.IBehaviorDispenseItem (net.minecraft): what a dispenser does with an item.
package net.minecraft.dispenser;

import net.minecraft.item.ItemStack;

public interface IBehaviorDispenseItem {
    // Dispenses from the source; returns what stays in the slot.
    ItemStack func_82482_a(IBlockSource source, ItemStack stack);
}
