// Stand-in for net.minecraft.client.renderer.color.IItemColor (net.minecraft): an item stack's tint color.
package net.minecraft.client.renderer.color;

import net.minecraft.item.ItemStack;

public interface IItemColor {
    int func_186726_a(ItemStack stack, int tintIndex);
}
