package com.midezo.backportcore.tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Translation of the {@link OreDictionary} into tags.
 * <p>
 * Each ore name's stacks are exported as item entries (and, for block items,
 * block entries) under:
 * <ul>
 *   <li>{@code ore:X} — the ore name, lowercased;</li>
 *   <li>{@code forge:...} and {@code c:...} conventional names, taken from
 *       {@link #NAMES} for known names, or otherwise split into a prefix from
 *       {@link #PREFIXES} and a snake_case material, giving both
 *       {@code forge:plural/material} and {@code forge:plural} (likewise for
 *       {@code c:}).</li>
 * </ul>
 * {@code dustIron} therefore yields {@code forge:dusts/iron}.
 */
public final class OreDictTags {

	/**
	 * Ore name prefixes with their {@code forge:} and {@code c:} group names.
	 */
	private static final String[][] PREFIXES = {
			{ "ore", "ores", "ores" },
			{ "ingot", "ingots", "ingots" },
			{ "nugget", "nuggets", "nuggets" },
			{ "dust", "dusts", "dusts" },
			{ "gem", "gems", "gems" },
			{ "block", "storage_blocks", "storage_blocks" },
			{ "plate", "plates", "plates" },
			{ "gear", "gears", "gears" },
			{ "rod", "rods", "rods" },
			{ "stick", "rods", "rods" },
			{ "dye", "dyes", "dyes" },
			{ "crop", "crops", "crops" },
			{ "seed", "seeds", "seeds" },
			{ "raw", "raw_materials", "raw_materials" }
	};

	/**
	 * Whole ore names with their {@code forge:} and {@code c:} tag names;
	 * checked before the prefix split.
	 */
	private static final String[][] NAMES = {
			{ "stone", "stone", "stones" },
			{ "cobblestone", "cobblestone", "cobblestones" },
			{ "sand", "sand", "sands" },
			{ "sandstone", "sandstone", "sandstone_blocks" },
			{ "gravel", "gravel", "gravels" },
			{ "netherrack", "netherrack", "netherracks" },
			{ "obsidian", "obsidian", "obsidians" },
			{ "glass", "glass", "glass_blocks" },
			{ "paneGlass", "glass_panes", "glass_panes" },
			{ "string", "string", "strings" },
			{ "leather", "leather", "leathers" },
			{ "feather", "feathers", "feathers" },
			{ "gunpowder", "gunpowder", "gunpowders" },
			{ "slimeball", "slimeballs", "slime_balls" },
			{ "enderpearl", "ender_pearls", "ender_pearls" },
			{ "bone", "bones", "bones" },
			{ "egg", "eggs", "eggs" },
			{ "chest", "chests", "chests" },
			{ "chestWood", "chests/wooden", "chests/wooden" },
			{ "stickWood", "rods/wooden", "rods/wooden" },
			{ "record", "music_discs", "music_discs" },
			{ "workbench", "workbench", "player_workstations/crafting_tables" },
			{ "blockGlass", "glass", "glass_blocks" }
	};

	/**
	 * Matches a lowercase letter or digit followed by an uppercase letter, which is the boundary
	 * where snake inserts an underscore.
	 */
	private static final Pattern CAMEL = Pattern.compile("([a-z0-9])([A-Z])");

	private OreDictTags() {
	}

	/** Entries keyed by {@code "<registry> <tag>"}, rebuilt each call. */
	static Map<String, List<TagEntry>> build() {
		// A fresh map is built on each call, so rebuilding reflects the Ore Dictionary as it is
		// now.
		Map<String, List<TagEntry>> out = new HashMap<>();
		for (String name : OreDictionary.getOreNames()) {
			List<ItemStack> stacks = OreDictionary.getOres(name, false);
			// Ore names with no stacks produce no tags.
			if (stacks.isEmpty()) {
				continue;
			}
			List<String> tags = new ArrayList<>();
			// For example, dustIron gives ore:dustiron, forge:dusts/iron, forge:dusts,
			// c:dusts/iron and c:dusts.
			tags.add("ore:" + name.toLowerCase(Locale.ROOT));
			tags.addAll(conventional(name));
			for (ItemStack stack : stacks) {
				// Empty stacks, and items without a registry name, cannot be written as an entry
				// id and are skipped.
				if (stack.func_190926_b() || stack.func_77973_b().getRegistryName() == null) {
					continue;
				}
				// The 32767 wildcard becomes -1, so the entry is written without @meta and covers
				// every metadata. A stack with meta 3 becomes "<item id>@3".
				int meta = stack.func_77960_j() == 32767 ? -1 : stack.func_77960_j();
				String source = "Ore Dictionary " + name;
				TagEntry item = TagEntry.parse(stack.func_77973_b().getRegistryName()
						+ (meta == -1 ? "" : "@" + meta), false, source);
				TagEntry block = null;
				if (stack.func_77973_b() instanceof ItemBlock) {
					Block b = ((ItemBlock) stack.func_77973_b()).func_179223_d();
					if (b.getRegistryName() != null) {
						// A wildcard item meta is not a block metadata; the
						// block entry then takes the wildcard.
						int bm = meta == -1 ? -1 : stack.func_77973_b().func_77647_b(meta);
						// A converted value outside 0 to 15, other than the wildcard, has no block
						// metadata, so only the item entry is kept.
						block = (bm >= 0 && bm < 16) || bm == -1
								? TagEntry.parse(b.getRegistryName() + (bm == -1 ? "" : "@" + bm), false, source)
								: null;
					}
				}
				// Each entry is appended under every tag name of this ore name. The same entry
				// reached through two ore names appears twice.
				for (String tag : tags) {
					put(out, TagRegistry.ITEM, tag, item);
					if (block != null) {
						put(out, TagRegistry.BLOCK, tag, block);
					}
				}
			}
		}
		return out;
	}

	/** The conventional {@code forge:} and {@code c:} tag ids for an ore name (see class doc). */
	static List<String> conventional(String name) {
		List<String> out = new ArrayList<>();
		// NAMES is checked first and ends the search. So stickWood gives forge:rods/wooden, not
		// the prefix split rods/wood.
		for (String[] row : NAMES) {
			if (row[0].equals(name)) {
				out.add("forge:" + row[1]);
				out.add("c:" + row[2]);
				return out;
			}
		}
		for (String[] row : PREFIXES) {
			String p = row[0];
			// The prefix must be followed by an uppercase letter, so "stickyResin" does not match
			// "stick". When several rows could match, the first in table order wins.
			if (name.length() > p.length() && name.startsWith(p)
					&& Character.isUpperCase(name.charAt(p.length()))) {
				// For example, ingotRoseGold gives the material rose_gold.
				String material = snake(name.substring(p.length()));
				out.add("forge:" + row[1] + "/" + material); // material subtag
				out.add("forge:" + row[1]);                  // group tag
				out.add("c:" + row[2] + "/" + material);
				out.add("c:" + row[2]);
				return out;
			}
		}
		// A name with no match returns an empty list.
		return out; // no conventional form: only the ore: name, which build adds
	}

	/** {@code MixedCase} to {@code mixed_case}. */
	static String snake(String camel) {
		// "RoseGold" becomes "Rose_Gold" and then "rose_gold". The leading capital gets no
		// underscore because nothing precedes it.
		Matcher m = CAMEL.matcher(camel);
		return m.replaceAll("$1_$2").toLowerCase(Locale.ROOT);
	}

	private static void put(Map<String, List<TagEntry>> out, TagRegistry registry, String tag, TagEntry entry) {
		// Keys take the form "<registry> <tag>". ids relies on this, stripping the registry prefix
		// plus the space.
		String key = registry + " " + tag;
		List<TagEntry> list = out.get(key);
		if (list == null) {
			list = new ArrayList<>();
			out.put(key, list);
		}
		list.add(entry);
	}

	/** The tag ids in {@code built} that belong to the given registry. */
	static List<String> ids(Map<String, List<TagEntry>> built, TagRegistry registry) {
		List<String> out = new ArrayList<>();
		String prefix = registry + " ";
		for (String key : new LinkedHashMap<>(built).keySet()) {
			if (key.startsWith(prefix)) {
				out.add(key.substring(prefix.length()));
			}
		}
		return out;
	}
}
