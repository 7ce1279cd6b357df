package com.midezo.backportcore.loot;

import java.util.List;

import net.minecraft.item.ItemStack;

/**
 * Rewrites the list of generated drops. Handlers implement this to add, remove
 * or change items. The context tells *where* the drop came from.
 */
@FunctionalInterface
public interface LootModifier
{
    /**
     * Returns the drops to use - the input list itself, or a new/modified one.
     */
    List<ItemStack> apply(List<ItemStack> drops, LootModifierContext context);
}
