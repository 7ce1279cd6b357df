/*
 * Settles blocks that both this mod family and another mod add. Callers register sources, each
 * naming two mod ids, a keep policy and pairs of block paths, plus extra item suppliers. hidden()
 * lazily builds a map from each hidden block to the block kept in its place, and isHidden,
 * preferred, creative-tab removal and recipe and smelting removal all read that map. World
 * generators are tracked apart: removeGenerators deletes another mod's generators from
 * GameRegistry's private fields through reflection when our side is kept.
 */
package com.midezo.backportcore.duplicate;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.GameRegistry;

@Mod.EventBusSubscriber(modid = "backportcore")
public final class DuplicateBlocks {
	private DuplicateBlocks() {
	}


	/**
	 * OURS hides the other mod's block, THEIRS hides ours, and BOTH hides nothing for that source.
	 */
	public enum Keep {
		OURS,
		THEIRS,
		BOTH
	}

	private static final class Source {
		final String ourModId;
		final String theirModId;
		final Supplier<Keep> keep;
		final Supplier<? extends Collection<String[]>> pairs;
		/**
		 * Number of pairs that resolved to two real blocks in the last map build; hideFromCreative
		 * logs only sources where it is above 0.
		 */
		int found;

		Source(String ourModId, String theirModId, Supplier<Keep> keep,
				Supplier<? extends Collection<String[]>> pairs) {
			this.ourModId = ourModId;
			this.theirModId = theirModId;
			this.keep = keep;
			this.pairs = pairs;
		}
	}

	private static final List<Source> SOURCES = new ArrayList<>();

	/**
	 * Read afresh on every hiddenItems call, so unlike the block map these are never cached.
	 */
	private static final List<java.util.function.Supplier<? extends Collection<Item>>> ITEMS = new ArrayList<>();

	// Hidden block -> block kept in its place; rebuilt lazily after each register call
	private static Map<Block, Block> hidden;


	public static synchronized void register(String ourModId, String theirModId,
			Supplier<Keep> keep, Supplier<? extends Collection<String[]>> pairs) {
		SOURCES.add(new Source(ourModId, theirModId, keep, pairs));
		// Clearing the cache makes the next lookup rebuild the map with this source included.
		hidden = null;
	}


	public static synchronized void registerItems(java.util.function.Supplier<? extends Collection<Item>> items) {
		ITEMS.add(items);
	}


	public static boolean isHidden(Block block) {
		return hidden().containsKey(block);
	}


	/**
	 * Returns the kept twin for a hidden block, or the block itself when it is not hidden.
	 */
	public static Block preferred(Block block) {
		Block twin = hidden().get(block);
		return twin == null ? block : twin;
	}

	/**
	 * Maps a hidden block's state onto its twin's default state, carrying each property across by
	 * name and value name through BlockStates.withOrSame. Entries in extra apply only to names the
	 * source state lacks: with source properties {facing} and extra {facing, half}, facing comes
	 * from the state and only half from extra.
	 */
	public static net.minecraft.block.state.IBlockState preferred(net.minecraft.block.state.IBlockState state,
			@javax.annotation.Nullable Map<String, String> extra) {
		Block twin = hidden().get(state.func_177230_c());
		if (twin == null) {
			return state;
		}
		net.minecraft.block.state.IBlockState out = twin.func_176223_P();
		java.util.Set<String> set = new java.util.HashSet<>();
		for (Map.Entry<net.minecraft.block.properties.IProperty<?>, Comparable<?>> entry
				: state.func_177228_b().entrySet()) {
			String name = entry.getKey().func_177701_a();
			out = com.midezo.backportcore.util.BlockStates.withOrSame(out, name,
					com.midezo.backportcore.util.BlockStates.valueName(entry.getKey(), entry.getValue()));
			set.add(name);
		}
		if (extra != null) {
			for (Map.Entry<String, String> entry : extra.entrySet()) {
				if (!set.contains(entry.getKey())) {
					out = com.midezo.backportcore.util.BlockStates.withOrSame(out, entry.getKey(), entry.getValue());
				}
			}
		}
		return out;
	}


	/**
	 * For each hidden block, uses the block's item, or failing that the picked item, and keeps it
	 * only when it shares the block's namespace. Extra suppliers are then added without that
	 * check; the LinkedHashSet drops duplicates and keeps insertion order.
	 */
	public static Set<Item> hiddenItems() {
		Set<Item> items = new LinkedHashSet<>();
		for (Block block : hidden().keySet()) {
			Item item = Item.func_150898_a(block);
			if (item == null || item == Items.field_190931_a) {
				item = pickedItem(block);
			}
			if (item != null && item != Items.field_190931_a && sameMod(item, block)) {
				items.add(item);
			}
		}
		for (java.util.function.Supplier<? extends Collection<Item>> extra : ITEMS) {
			items.addAll(extra.get());
		}
		return items;
	}

	/**
	 * Compares namespaces only, so an item quark:a matches a block quark:b; false when either
	 * lacks a registry name.
	 */
	private static boolean sameMod(Item item, Block block) {
		return item.getRegistryName() != null && block.getRegistryName() != null
				&& item.getRegistryName().func_110624_b().equals(block.getRegistryName().func_110624_b());
	}

	/**
	 * Calls the pick method with a null world and position; blocks that throw because they need
	 * them count as having no item.
	 */
	@javax.annotation.Nullable
	private static Item pickedItem(Block block) {
		try {
			ItemStack picked = block.func_185473_a(null, null, block.func_176223_P());
			return picked.func_190926_b() ? null : picked.func_77973_b();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Synchronized and cached until the next register call. Each source's policy is read once per
	 * build; sources with BOTH, or whose other mod isn't loaded, add nothing. When two sources
	 * hide the same block, the later one's twin wins in the HashMap.
	 */
	private static synchronized Map<Block, Block> hidden() {
		if (hidden != null) {
			return hidden;
		}
		Map<Block, Block> pairs = new HashMap<>();
		for (Source source : SOURCES) {
			Keep keep = source.keep.get();
			if (keep == Keep.BOTH || !Loader.isModLoaded(source.theirModId)) {
				continue;
			}
			int found = 0;
			// pair[0] is our path and pair[1] theirs, and pairs naming an unregistered block are
			// skipped without counting.
			for (String[] pair : source.pairs.get()) {
				Block ours = block(source.ourModId, pair[0]);
				Block theirs = block(source.theirModId, pair[1]);
				if (ours == null || theirs == null) {
					continue;
				}
				if (keep == Keep.THEIRS) {
					pairs.put(ours, theirs); // hide ours
				} else {
					pairs.put(theirs, ours); // hide theirs
				}
				found++;
			}
			source.found = found;
		}
		hidden = pairs;
		return hidden;
	}

	/**
	 * An unknown name can come back as the air block, so air is treated as absent too.
	 */
	@javax.annotation.Nullable
	private static Block block(String modId, String path) {
		Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(modId, path));
		return block == null || block == Blocks.field_150350_a ? null : block;
	}


	/**
	 * For each hidden block and item, tries the public setter with null first and falls back to
	 * clearing the field by reflection only if that throws. Must run after the blocks and items
	 * exist, since hidden() resolves them through the registry.
	 */
	public static void hideFromCreative() {
		for (Block block : hidden().keySet()) {
			try {
				block.func_149647_a(null);
			} catch (RuntimeException refused) {
				clearField(Block.class, block, block.getRegistryName(), "displayOnCreativeTab", "field_149772_a");
			}
		}
		for (Item item : hiddenItems()) {
			hideItem(item);
		}
		for (Source source : SOURCES) {
			if (source.found > 0) {
				Keep keep = source.keep.get();
				BackportCore.LOGGER.info("{} is installed too; hid {} blocks {} also adds (keeping {}'s).",
						name(source.theirModId), source.found, name(source.ourModId),
						name(keep == Keep.THEIRS ? source.theirModId : source.ourModId));
			}
		}
	}


	/**
	 * Returns true when the item was taken out of its tab either way, false only when the
	 * reflection fallback failed too.
	 */
	public static boolean hideItem(Item item) {
		try {
			item.func_77637_a(null);
			return true;
		} catch (RuntimeException refused) {
			return clearField(Item.class, item, item.getRegistryName(), "tabToDisplayOn", "field_77701_a");
		}
	}

	/**
	 * findField tries the mcp name and then the srg name; any failure is logged with the registry
	 * name and reported as false instead of thrown.
	 */
	private static boolean clearField(Class<?> owner, Object target,
			@javax.annotation.Nullable ResourceLocation name, String mcp, String srg) {
		try {
			net.minecraftforge.fml.relauncher.ReflectionHelper.findField(owner, mcp, srg)
					.set(target, null);
			return true;
		} catch (ReflectiveOperationException | RuntimeException e) {
			BackportCore.LOGGER.warn("Could not take {} out of the creative menu.", name, e);
			return false;
		}
	}

	private static final class Generator {
		final String ourModId;
		final String theirModId;
		final Supplier<Keep> keep;
		final String className;

		Generator(String ourModId, String theirModId, Supplier<Keep> keep, String className) {
			this.ourModId = ourModId;
			this.theirModId = theirModId;
			this.keep = keep;
			this.className = className;
		}
	}

	private static final List<Generator> GENERATORS = new ArrayList<>();


	public static synchronized void registerGenerator(String ourModId, String theirModId,
			Supplier<Keep> keep, String theirClassName) {
		GENERATORS.add(new Generator(ourModId, theirModId, keep, theirClassName));
	}


	/**
	 * Each generator's policy is read at call time, and removal happens only when our side is kept
	 * and the other mod is loaded.
	 */
	public static synchronized void removeGenerators() {
		for (Generator g : GENERATORS) {
			if (g.keep.get() != Keep.OURS || !Loader.isModLoaded(g.theirModId)) {
				continue;
			}
			int removed = removeGenerators(g.className);
			if (removed > 0) {
				BackportCore.LOGGER.info("{}'s duplicates are hidden; removed {} of its "
						+ "world generators ({}), {} generates instead.",
						name(g.theirModId), removed, g.className, name(g.ourModId));
			}
		}
	}


	/**
	 * Matches the exact runtime class name, so subclasses of that class stay registered. Any
	 * reflection or runtime failure is logged and the count reached so far is returned.
	 */
	@SuppressWarnings("unchecked")
	public static int removeGenerators(String className) {
		int removed = 0;
		try {
			java.lang.reflect.Field setField = GameRegistry.class.getDeclaredField("worldGenerators");
			java.lang.reflect.Field indexField = GameRegistry.class.getDeclaredField("worldGeneratorIndex");
			java.lang.reflect.Field sortedField = GameRegistry.class.getDeclaredField("sortedGeneratorList");
			setField.setAccessible(true);
			indexField.setAccessible(true);
			sortedField.setAccessible(true);

			java.util.Collection<net.minecraftforge.fml.common.IWorldGenerator> set =
					(java.util.Collection<net.minecraftforge.fml.common.IWorldGenerator>) setField.get(null);
			Map<net.minecraftforge.fml.common.IWorldGenerator, Integer> index =
					(Map<net.minecraftforge.fml.common.IWorldGenerator, Integer>) indexField.get(null);

			// Removing through the iterator lets entries go while the collection is walked, and
			// each one also leaves the index map.
			java.util.Iterator<net.minecraftforge.fml.common.IWorldGenerator> it = set.iterator();
			while (it.hasNext()) {
				net.minecraftforge.fml.common.IWorldGenerator generator = it.next();
				if (generator.getClass().getName().equals(className)) {
					it.remove();
					index.remove(generator);
					removed++;
				}
			}
			if (removed > 0) {
				// Drop the cached sorted list so it gets rebuilt without the removed generators
				sortedField.set(null, null);
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			BackportCore.LOGGER.warn("Could not take out another mod's world generator {}.", className, e);
		}
		return removed;
	}


	/**
	 * Falls back to the raw mod id when no loaded mod has it, so log lines still read for
	 * uninstalled mods.
	 */
	private static String name(String modId) {
		net.minecraftforge.fml.common.ModContainer mod =
				Loader.instance().getIndexedModList().get(modId);
		return mod == null ? modId : mod.getName();
	}


	/**
	 * Lowest priority means listeners at higher priorities have registered their recipes by the
	 * time outputs are checked.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void removeRecipes(net.minecraftforge.event.RegistryEvent.Register<IRecipe> event) {
		removeRecipes(event.getRegistry());
	}


	/**
	 * Covers recipes registered after the registry event, then drops furnace entries as well.
	 */
	public static void removeLateRecipes() {
		removeRecipes(ForgeRegistries.RECIPES);
		removeSmelting();
	}

	/**
	 * Matches on the furnace result only; recipes that take a hidden item as input stay.
	 */
	private static void removeSmelting() {
		Set<Item> items = hiddenItems();
		if (items.isEmpty()) {
			return;
		}
		int removed = 0;
		java.util.Iterator<Map.Entry<ItemStack, ItemStack>> it =
				FurnaceRecipes.func_77602_a().func_77599_b().entrySet().iterator();
		while (it.hasNext()) {
			if (items.contains(it.next().getValue().func_77973_b())) {
				it.remove();
				removed++;
			}
		}
		if (removed > 0) {
			BackportCore.LOGGER.info("Removed {} smelting recipes for hidden duplicates.", removed);
		}
	}

	/**
	 * Names are collected first and removed afterwards, so the registry is not changed while being
	 * iterated; registries that are not modifiable are left alone.
	 */
	private static void removeRecipes(
			net.minecraftforge.registries.IForgeRegistry<IRecipe> registry) {
		Set<Item> items = hiddenItems();
		if (items.isEmpty() || !(registry instanceof net.minecraftforge.registries.IForgeRegistryModifiable)) {
			return;
		}
		List<ResourceLocation> doomed = new ArrayList<>();
		for (IRecipe recipe : registry) {
			ItemStack output = recipe.func_77571_b();
			if (!output.func_190926_b() && items.contains(output.func_77973_b())) {
				doomed.add(recipe.getRegistryName());
			}
		}
		for (ResourceLocation name : doomed) {
			((net.minecraftforge.registries.IForgeRegistryModifiable<IRecipe>) registry).remove(name);
		}
		if (!doomed.isEmpty()) {
			BackportCore.LOGGER.info("Removed {} recipes for hidden duplicates: {}", doomed.size(), doomed);
		}
	}
}
