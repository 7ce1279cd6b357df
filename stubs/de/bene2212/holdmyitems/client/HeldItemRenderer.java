// Stand-in for de.bene2212.holdmyitems.client.HeldItemRenderer (Item My Hold - Reforged): how a held item is drawn;
// here only which stack sways as the pufferfish.
package de.bene2212.holdmyitems.client;

import net.minecraft.item.ItemStack;

public final class HeldItemRenderer {
    private HeldItemRenderer() {
    }

    /** True for the fish item (minecraft:fish) with the pufferfish's metadata. */
    public static boolean isPufferfishItem(ItemStack stack) {
        return "minecraft:fish".equals(String.valueOf(stack.func_77973_b().getRegistryName()))
                && stack.func_77960_j() == 2;
    }
}
