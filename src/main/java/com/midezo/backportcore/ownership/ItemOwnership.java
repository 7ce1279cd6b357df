package com.midezo.backportcore.ownership;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Decides which mod owns items and effects that several backports could register under the same
 * name. Each name maps to the mod id of its owner; the other mods look the entry up under that owner
 * when it is loaded and registering it, and fall back to their own registration otherwise.
 */
public final class ItemOwnership
{
	/**
	 * Keys are bare item names and values are mod ids. Insertion order keeps the snapshots from
	 * items() in declaration order.
	 */
	private static final Map<String, String> ITEMS = new LinkedHashMap<>();
	private static final Map<String, String> EFFECTS = new LinkedHashMap<>();
	/** Switches telling whether the owner of a name actually registers it. */
	private static final Map<String, BooleanSupplier> PROVIDES = new HashMap<>();

	/**
	 * Default owners. A later declare call only replaces them under the prefix rule in declare().
	 */
	static
	{
		ITEMS.put("copper_ingot", "cavesandcliffsbackport");
		ITEMS.put("raw_copper", "cavesandcliffsbackport");
		ITEMS.put("amethyst_shard", "cavesandcliffsbackport");
		ITEMS.put("honeycomb", "buzzybeesbackport");
		ITEMS.put("ominous_bottle", "trickytrialsbackport");
		EFFECTS.put("bad_omen", "villagerbackport");
	}

	private ItemOwnership() {}

	/** Declares {@code ownerModId} as owner of each item name. A name without owner is taken; an owned
	 * name is only taken over when {@code ownerModId} starts with the current owner followed by ":".
	 * Returns whether every name ended up with, or already belonged to, this owner. */
	public static synchronized boolean declareItems(String ownerModId, String... names)
	{
		return declare(ITEMS, ownerModId, names);
	}

	/** Declares each effect; the rules match {@link #declareItems(String, String...)}. */
	public static synchronized boolean declareEffects(String ownerModId, String... names)
	{
		return declare(EFFECTS, ownerModId, names);
	}

	private static boolean declare(Map<String, String> table, String ownerModId, String... names)
	{
		// An empty name list leaves the table unchanged and counts as success.
		boolean all = true;
		for (String name : names)
		{
			String owner = table.get(name);

			// Takeover needs the claimant to start with the owner plus ":". For example,
			// "buzzybeesbackport:x" takes "honeycomb", while "buzzybeesbackportx" does not.
			if (owner == null || ownerModId.startsWith(owner + ":"))
			{
				table.put(name, ownerModId);
			}
			else if (!owner.equals(ownerModId))
			{
				// Reached only when another mod keeps the name. A repeated declaration by the
				// current owner still counts as success.
				all = false;
			}
		}

		return all;
	}

	/** Registers the switch that tells whether the owner of these names really registers them; the
	 * supplier is asked each time {@link #itemProvided} or {@link #effectProvided} is. */
	public static synchronized void provides(BooleanSupplier registering, String... names)
	{
		for (String name : names)
		{
			PROVIDES.put(name, registering);
		}
	}

	public static synchronized @Nullable String itemOwner(String name)
	{
		return ITEMS.get(name);
	}

	public static synchronized @Nullable String effectOwner(String name)
	{
		return EFFECTS.get(name);
	}

	private static synchronized boolean provided(@Nullable String owner, String name)
	{
		// An owner that is not loaded never provides the name, whatever its switch says.
		if (owner == null || !Loader.isModLoaded(owner.split(":", 2)[0]))
		{
			return false;
		}

		BooleanSupplier registering = PROVIDES.get(name);
		// With no switch registered, a loaded owner counts as registering the name.
		return registering == null || registering.getAsBoolean();
	}

	/** Whether the owner of the item is loaded and registering it. */
	public static boolean itemProvided(String name)
	{
		return provided(itemOwner(name), name);
	}

	/** Whether the owner of the effect is loaded and registering it. */
	public static boolean effectProvided(String name)
	{
		return provided(effectOwner(name), name);
	}

	/** Whether {@code modId} should register the item: it owns it, or the owner does not provide it. */
	public static boolean shouldRegisterItem(String modId, String name)
	{
		// The owner always registers its own name, even with its switch off. The other mods then
		// register too, because provided is false.
		return modId.equals(itemOwner(name)) || !itemProvided(name);
	}

	/** {@link #shouldRegisterItem(String, String)}'s twin for effects. */
	public static boolean shouldRegisterEffect(String modId, String name)
	{
		return modId.equals(effectOwner(name)) || !effectProvided(name);
	}

	/** The owner's item when it is provided, else the one registered under {@code fallbackModId};
	 * null when neither is registered. */
	public static @Nullable Item item(String name, String fallbackModId)
	{
		// When the owner does not provide the name, only the caller's own entry is looked up.
		return lookup(ForgeRegistries.ITEMS, itemProvided(name) ? itemOwner(name) : fallbackModId, name);
	}

	/** {@link #item(String, String)}'s twin for effects. */
	public static @Nullable Potion effect(String name, String fallbackModId)
	{
		return lookup(ForgeRegistries.POTIONS, effectProvided(name) ? effectOwner(name) : fallbackModId, name);
	}

	@Nullable
	private static <T extends IForgeRegistryEntry<T>> T lookup(IForgeRegistry<T> registry, @Nullable String modId, String name)
	{
		if (modId == null)
		{
			return null;
		}

		// For example, "cavesandcliffsbackport" and "copper_ingot" give the id
		// "cavesandcliffsbackport:copper_ingot".
		ResourceLocation id = new ResourceLocation(modId, name);
		T value = registry.getValue(id);

		// The registry may answer with its default entry; only an exact match counts.
		return value != null && id.equals(value.getRegistryName()) ? value : null;
	}

	/** Read-only snapshot of the item owners. */
	public static synchronized Map<String, String> items()
	{
		// The copy is made under the lock, so later declarations never show up in a returned map.
		return Collections.unmodifiableMap(new LinkedHashMap<>(ITEMS));
	}

	public static synchronized Map<String, String> effects()
	{
		return Collections.unmodifiableMap(new LinkedHashMap<>(EFFECTS));
	}
}
