/*
 * Builds item tags from registry ids with optional metadata and tests stacks by item and metadata;
 * stacks expands a tag back into concrete stacks.
 */
package com.midezo.backportcore.tag;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Tag over {@link Item}, honoring the 32767 wildcard-metadata convention. */
public final class ItemTag extends Tag<Item> {

	ItemTag(ResourceLocation id) {
		super(TagRegistry.ITEM, id);
	}

	/** Whether the stack's item (and metadata) is a member. */
	public boolean contains(ItemStack stack) {
		return stack != null && !stack.func_190926_b() && contains(stack.func_77973_b(), stack.func_77960_j());
	}

	/** One stack per member state (whole items use the 32767 wildcard metadata). */
	public List<ItemStack> stacks() {
		// Whole members become one stack with metadata 32767; other members become one stack per
		// set bit, so an item with bits 0 and 3 set gives two stacks, meta 0 and meta 3.
		List<ItemStack> out = new ArrayList<>();
		Contents<Item> c = contents();
		for (Item item : c.values) {
			if (c.whole.contains(item)) {
				out.add(new ItemStack(item, 1, 32767));
			} else {
				BitSet bits = c.metas.get(item);
				for (int m = bits.nextSetBit(0); m >= 0; m = bits.nextSetBit(m + 1)) {
					out.add(new ItemStack(item, 1, m));
				}
			}
		}
		return out;
	}

	@Override
	protected boolean add(TagEntry entry, Contents<Item> out) {
		ResourceLocation rl = Tags.location(entry.id);
		if (!ForgeRegistries.ITEMS.containsKey(rl)) {
			return false;
		}
		Item item = ForgeRegistries.ITEMS.getValue(rl);
		// This check comes after the registry lookup, so an unknown item returns false while a
		// known item with [properties] throws.
		if (entry.properties != null) {
			throw new IllegalArgumentException("an item entry takes @metadata, not [properties]: " + entry);
		}
		// Both -1 (no @metadata) and an explicit @32767 add the whole item.
		if (entry.meta == -1 || entry.meta == 32767) {
			out.addWhole(item);
		} else {
			out.addMeta(item, entry.meta);
		}
		return true;
	}
}
