/*
 * Hides from JEI every listed item stack whose item is in the duplicate blocks' hidden set: during
 * plugin registration it walks JEI's full item ingredient list and adds each match to the
 * ingredient blacklist.
 */
package com.midezo.backportcore.compat;

import com.midezo.backportcore.duplicate.DuplicateBlocks;

import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.IModRegistry;
import mezz.jei.api.JEIPlugin;
import mezz.jei.api.ingredients.IIngredientBlacklist;
import mezz.jei.api.ingredients.VanillaTypes;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Hides the items of duplicate blocks from JEI's ingredient list.
 */
@JEIPlugin
public final class HiddenDuplicatesJei implements IModPlugin {

	@Override
	public void register(final IModRegistry registry) {
		final Set<Item> hidden = DuplicateBlocks.hiddenItems();
		// With nothing hidden, the scan over every ingredient is skipped.
		if (hidden.isEmpty()) return;

		final IIngredientBlacklist blacklist = registry.getJeiHelpers().getIngredientBlacklist();
		for (final ItemStack stack : registry.getIngredientRegistry().getAllIngredients(VanillaTypes.ITEM)) {
			// Matching by item rather than by whole stack hides each variant JEI lists for a
			// hidden item.
			if (hidden.contains(stack.func_77973_b())) {
				blacklist.addIngredientToBlacklist(stack);
			}
		}
	}
}
