/*
 * Collects wood definitions through chained wood() calls, then turns them into boat items and
 * crafting recipes in one namespace. registerItems makes a BoatWood for each wood whose present
 * check passes, registers a plain boat and optionally a chest boat for it, and stores each item in
 * a map keyed by registry path. registerRecipes and item() read only that map, so recipes must be
 * registered after items. Woods that were absent at item time get no items and no recipes.
 */
package com.midezo.backportcore.boat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Registers boat items and their recipes for a list of woods in one namespace;
 * the items themselves are registered through an {@link ItemRegistrar}.
 */
public final class BoatItems
{
	/**
	 * One wood as passed to wood(); present is checked only in registerItems, while planks is read
	 * again in registerRecipes.
	 */
	private static final class Wood
	{
		final String name;
		final boolean raft;
		final Supplier<ItemStack> planks;
		final BooleanSupplier present;

		Wood(String name, boolean raft, Supplier<ItemStack> planks,
		     BooleanSupplier present)
		{
			this.name = name;
			this.raft = raft;
			this.planks = planks;
			this.present = present;
		}
	}

	public interface ItemRegistrar
	{
		Item item(IForgeRegistry<Item> registry, String name, Item item);
	}

	private final String namespace;
	private final List<Wood> woods = new ArrayList<>();
	private final Map<String, Item> items = new HashMap<>();

	public BoatItems(String namespace)
	{
		this.namespace = namespace;
	}

	/**
	 * Returns this so calls can chain; a repeated name is kept as well, but item() resolves only
	 * the first entry with that name.
	 */
	public BoatItems wood(String name, boolean raft, Supplier<ItemStack> planks,
	                      BooleanSupplier present)
	{
		woods.add(new Wood(name, raft, planks, present));
		return this;
	}

	/** The registry path an item will be registered under */
	public static String itemName(String name, boolean raft, boolean chest)
	{
		// Example: ("oak", false, true) gives "oak_chest_boat", and ("reed", true, false) gives
		// "reed_raft".
		return name + (chest ? "_chest" : "") + (raft ? "_raft" : "_boat");
	}

	private ResourceLocation id(String path)
	{
		return new ResourceLocation(namespace, path);
	}

	/**
	 * Creates and registers one {@link BoatWood} per present wood, registers its
	 * items through the supplied registrar and hands them to the wood.
	 */
	public void registerItems(IForgeRegistry<Item> registry,
	                          ItemRegistrar registrar, boolean chestBoats)
	{
		for (Wood w : woods)
		{
			// Skipping here means no entry in items, so item() later returns null and
			// registerRecipes skips this wood.
			if (!w.present.getAsBoolean())
				continue;

			BoatWood wood = BoatWood.register(id(w.name), w.planks, w.raft)
				.setTextures(id("textures/entity/boat/" + w.name + ".png"),
					id("textures/entity/chest_boat/" + w.name + ".png"));

			// With chest boats off, only the plain boat is made and the wood's chest boat item is
			// never set.
			for (boolean chest : chestBoats
				? new boolean[] {false, true} : new boolean[] {false})
			{
				String name = itemName(w.name, w.raft, chest);
				Item item = registrar.item(registry, name,
					new ItemWoodBoat(wood, chest));

				items.put(name, item);
				if (chest)
					wood.setChestBoatItem(item);
				else
					wood.setBoatItem(item);
			}
		}
	}

	/** Registers the crafting recipes. */
	public void registerRecipes(IForgeRegistry<IRecipe> registry)
	{
		for (Wood w : woods)
		{
			Item boat = item(w.name, false);
			Item chestBoat = item(w.name, true);
			ItemStack planks = w.planks.get();

			// Also covers a planks supplier that yields null at recipe time.
			if (boat == null || planks == null)
				continue;

			ResourceLocation id = id(itemName(w.name, w.raft, false));
			// Pattern "# #" over "###" uses five planks, and the recipe id is the boat's own
			// registry path.
			registry.register(new ShapedOreRecipe(id,
				new ItemStack(boat), "# #", "###", '#', planks).setRegistryName(id));

			if (chestBoat != null)
			{
				ResourceLocation cid = id(itemName(w.name, w.raft, true));
				// Shapeless, with field_150486_ae and the plain boat of the same wood as
				// ingredients.
				registry.register(new ShapelessOreRecipe(cid, new ItemStack(chestBoat),
					Blocks.field_150486_ae, boat).setRegistryName(cid));
			}
		}
	}

	@Nullable
	public Item item(String wood, boolean chest)
	{
		// Rebuilds the map key from the stored raft flag; gives null for an unknown wood or an
		// unregistered item.
		for (Wood w : woods)
			if (w.name.equals(wood))
				return items.get(itemName(w.name, w.raft, chest));
		return null;
	}

	@Nullable
	public BoatWood core(String wood)
	{
		// Uses the same namespace:name id that registerItems passed to BoatWood.register.
		return BoatWood.find(namespace + ":" + wood);
	}
}
