package com.midezo.backportcore.compat;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.Loader;

/**
 * The bridge to Dynamic Trees.
 *
 * <p>Where Dynamic Trees replaces the vanilla trees of a biome, the backports' static trees step
 * aside, and their features are grown as Dynamic Trees species instead. Everything that touches
 * Dynamic Trees' classes lives in {@link DynamicTreesLink}, so nothing here fails when it is
 * absent.</p>
 */
public final class DynamicTrees {

	public static final String MOD_ID = "dynamictrees";

	private DynamicTrees() {
	}

	/**
	 * This list is guarded by its own monitor, both here and where the link copies it.
	 */
	private static final List<ResourceLocation> BIOME_DATA = new ArrayList<>();

	/**
	 * This is only set once the link has been set up without throwing.
	 */
	private static boolean linked;

	public static boolean loaded() {
		return linked;
	}

	/** Links to Dynamic Trees when it is installed. */
	public static void preInit() {
		if (!Loader.isModLoaded(MOD_ID)) return;
		try {
			DynamicTreesLink.init(BIOME_DATA);
			linked = true;
			BackportCore.LOGGER.info("Dynamic Trees is installed: the backports' trees step aside where it grows its own.");

		} catch (final LinkageError | RuntimeException ex) {
			// A world keeps both sets of trees rather than throwing.
			BackportCore.LOGGER.warn("Could not link to Dynamic Trees; static and dynamic trees may both generate.", ex);
		}
	}

	/** Adds a biome data JSON for Dynamic Trees to populate its database from. */
	public static void biomeData(final ResourceLocation json) {
		synchronized (BIOME_DATA) {
			BIOME_DATA.add(json);
		}
	}

	/**
	 * Whether Dynamic Trees cancels the vanilla trees in this biome. Always false on the client
	 * and without the link.
	 */
	public static boolean replacesTrees(final World world, final Biome biome) {
		// Every null, the client side and a missing link all answer false rather than throwing.
		if (!linked || world == null || world.field_72995_K || biome == null) return false;
		try {
			return DynamicTreesLink.replacesTrees(world, biome);
		} catch (final LinkageError | RuntimeException ex) {
			return false;
		}
	}

	/** The same, for the biome at this position. */
	public static boolean replacesTrees(final World world, final BlockPos pos) {
		// The checks are repeated so that no biome is looked up when the answer is already false.
		return linked && world != null && !world.field_72995_K
				&& replacesTrees(world, world.func_180494_b(pos));
	}

	/** Whether Dynamic Trees replaces the cactus in the biome at this position. */
	public static boolean replacesCactus(final World world, final BlockPos pos) {
		return linked && world != null && replacesCactus(world, world.func_180494_b(pos));
	}

	/**
	 * Whether Dynamic Trees replaces the cactus in this biome: it has to replace the trees, with
	 * vanilla cactus generation switched off.
	 */
	public static boolean replacesCactus(final World world, final Biome biome) {
		if (!replacesTrees(world, biome)) return false;
		try {
			return !DynamicTreesLink.vanillaCactus();
		} catch (final LinkageError | RuntimeException ex) {
			return false;
		}
	}

	/* *************************************************************************************** */

	/**
	 * Grow this tree with Dynamic Trees, instead of placing the static structure.
	 *
	 * <p>False when the static structure should be placed after all: the link is absent, the
	 * feature names no species, Dynamic Trees does not take it here, or the tree did not grow.</p>
	 *
	 * @param pos  where the tree stands; its root is the block under it
	 * @return     whether a tree grew there
	 */
	public static boolean grow(final World world, BlockPos pos, final Random rand, final String feature) {
		final String name = taken(world, pos, feature);
		if (name == null) return false;

		// A depth count rather than a flag, so nested grows stay counted. The finally step
		// restores the count even when growing throws.
		GROWING.set(GROWING.get() + 1);
		try {
			return DynamicTreesLink.grow(world, pos, rand, name, radius(feature, rand));
		} catch (final LinkageError | RuntimeException ex) {
			BackportCore.LOGGER.warn("Dynamic Trees could not grow {} at {}; the static tree is placed.", name, pos, ex);
			return false;
		} finally {
			GROWING.set(GROWING.get() - 1);
		}
	}

	/** Whether Dynamic Trees would take this feature here. */
	public static boolean has(final World world, final BlockPos pos, final String feature) {
		return taken(world, pos, feature) != null;
	}

	/**
	 * The species that takes this feature here, or null. An add-on species needs Dynamic Trees
	 * active in the dimension; a vanilla one needs the biome's trees replaced.
	 */
	private static String taken(final World world, final BlockPos pos, final String feature) {
		if (!linked || world == null || world.field_72995_K || pos == null || feature == null) return null;

		final String name = species(feature);
		if (name == null) return null;

		// Only a name kept with its namespace has a colon; see species.
		final boolean addOn = name.indexOf(':') >= 0;
		try {
			// An add-on species only needs Dynamic Trees active in the dimension. A vanilla
			// species also needs this biome's trees replaced.
			if (addOn ? !DynamicTreesLink.active(world) : !replacesTrees(world, pos)) return null;
			return DynamicTreesLink.has(name) ? name : null;

		} catch (final LinkageError | RuntimeException ex) {
			return null;
		}
	}

	/* *************************************************************************************** */

	/** How deep the current thread is in growing a tree with Dynamic Trees. */
	private static final ThreadLocal<Integer> GROWING = ThreadLocal.withInitial(() -> 0);

	/** Whether Dynamic Trees is growing a tree on this thread. */

	public static boolean growing() {
		return GROWING.get() > 0;
	}

	/**
	 * The decoration result for a chunk whose corner biome differs from the decorated one: denied
	 * where the decorated biome's trees are replaced, and a denial set back to default where only
	 * the corner's are.
	 */
	public static net.minecraftforge.fml.common.eventhandler.Event.Result decide(
			final boolean corner, final boolean inChunk,
			final net.minecraftforge.fml.common.eventhandler.Event.Result result) {
		// If the decorated biome is replaced, the result is DENY. If only the corner is replaced,
		// an earlier DENY becomes DEFAULT. Otherwise the result passes through unchanged.
		if (inChunk) return net.minecraftforge.fml.common.eventhandler.Event.Result.DENY;
		if (result == net.minecraftforge.fml.common.eventhandler.Event.Result.DENY && corner) {
			return net.minecraftforge.fml.common.eventhandler.Event.Result.DEFAULT;
		}
		return result;
	}

	/**
	 * The Dynamic Trees species for a feature name, or null. A namespaced name outside
	 * {@code minecraft} is taken as a species name itself; vanilla names are matched with their
	 * {@code _checked}, bee and {@code _on_snow} variants stripped.
	 */
	public static String species(final String feature) {
		String f = feature.toLowerCase(java.util.Locale.ROOT);
		final int colon = f.indexOf(':');
		// For example, "Mod:Tree" gives "mod:tree". A leading colon such as ":oak" is stripped
		// like "minecraft:".
		if (colon > 0 && !f.startsWith("minecraft:")) return f;
		if (colon >= 0) f = f.substring(colon + 1);

		// For example, "fancy_oak_checked" gives "fancy_oak", and "oak_bees_002" gives "oak".
		f = f.replace("_checked", "")
				.replaceAll("_bees(_\\d+)?$", "")
				.replace("_on_snow", "");
		switch (f) {
			case "oak":
			case "fancy_oak":
			case "normal_tree":
				return "oak";
			case "birch":
				return "birch";
			case "super_birch":
				return "tallbirch";
			case "spruce":
			case "pine":
			case "spruce_tree":
			case "pine_tree":
				return "spruce";
			case "mega_spruce":
			case "mega_pine":
				return "megaspruce";
			case "jungle_tree":
			case "jungle":
				return "jungle";
			case "mega_jungle_tree":
				return "megajungle";
			case "acacia":
			case "savanna_tree":
				return "acacia";
			case "dark_oak":
				return "darkoak";
			default:
				return null;
		}
	}

	/** The radius a feature's tree is grown with: 8 for add-ons, larger for big trees. */
	private static int radius(final String feature, final Random rand) {
		final String f = feature.toLowerCase(java.util.Locale.ROOT);
		final int colon = f.indexOf(':');
		// Names in the dynamictrees namespace fall through to the size check. For example,
		// "mega_spruce" gives 6 to 8, and "oak" gives 4 to 6.
		if (colon > 0 && !f.startsWith("minecraft:") && !f.startsWith(MOD_ID + ":")) return 8;
		return f.contains("fancy") || f.contains("mega") || f.contains("dark_oak")
				? 6 + rand.nextInt(3)
				: 4 + rand.nextInt(3);
	}
}
