/*
 * Registers, with DuplicateBlocks, the blocks that three backport mods share with the "quark" mod,
 * always keeping ours. It also asks for that mod's basalt generator to be removed, but only when
 * netherupdatebackport has a basalt block. All three family mods use one pair list of {our path,
 * their path} entries. Paths a given mod never registers resolve to no block in DuplicateBlocks
 * and are skipped, so one list can serve each of them.
 */
package com.midezo.backportcore.duplicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class QuarkPairs {
	static final String QUARK = "quark";

	/**
	 * Each of these mod ids is registered as its own source against the same pair list.
	 */
	private static final List<String> FAMILY = Arrays.asList(
			"villagerbackport", "updateaquaticbackport", "cavesandcliffsbackport");

	private static final String NETHER_UPDATE = "netherupdatebackport";

	private QuarkPairs() {
	}

	public static void preInit() {
		for (String family : FAMILY) {
			// Both suppliers run only when DuplicateBlocks builds its map, and QuarkPairs::pairs
			// builds a new list on each call.
			DuplicateBlocks.register(family, QUARK, () -> DuplicateBlocks.Keep.OURS, QuarkPairs::pairs);
		}
		// Only drop the other mod's basalt generation when our basalt block exists
		DuplicateBlocks.registerGenerator(NETHER_UPDATE, QUARK,
				() -> has(NETHER_UPDATE, "basalt") ? DuplicateBlocks.Keep.OURS : DuplicateBlocks.Keep.BOTH,
				"vazkii.quark.world.world.BasaltGenerator");
	}

	/**
	 * Checks the block registry at call time, so the result depends on blocks registered by the
	 * time removeGenerators reads the policy.
	 */
	private static boolean has(String modId, String path) {
		ResourceLocation name = new ResourceLocation(modId, path);
		return ForgeRegistries.BLOCKS.containsKey(name);
	}

	// Pairs of {our block path, their block path}
	static List<String[]> pairs() {
		// Holds 62 pairs in all; for example stairsAndSlab(pairs, "granite", "stone_granite")
		// alone adds three of them.
		List<String[]> pairs = new ArrayList<>();

		pair(pairs, "granite_wall", "stone_granite_wall");
		pair(pairs, "diorite_wall", "stone_diorite_wall");
		pair(pairs, "andesite_wall", "stone_andesite_wall");
		pair(pairs, "sandstone_wall", "sandstone_wall");
		pair(pairs, "red_sandstone_wall", "red_sandstone_wall");
		pair(pairs, "stone_brick_wall", "stonebrick_wall");
		pair(pairs, "mossy_stone_brick_wall", "stonebrick_mossy_wall");
		pair(pairs, "brick_wall", "brick_wall");
		pair(pairs, "prismarine_wall", "prismarine_rough_wall");
		pair(pairs, "end_stone_brick_wall", "end_bricks_wall");

		pair(pairs, "stone_stairs", "stone_stairs");

		stairsAndSlab(pairs, "granite", "stone_granite");
		stairsAndSlab(pairs, "diorite", "stone_diorite");
		stairsAndSlab(pairs, "andesite", "stone_andesite");

		stairsAndSlab(pairs, "end_stone_brick", "end_bricks");
		stairsAndSlab(pairs, "red_nether_brick", "red_nether_brick");
		stairsAndSlab(pairs, "mossy_cobblestone", "cobblestone_mossy");
		stairsAndSlab(pairs, "mossy_stone_brick", "stonebrick_mossy");
		stairsAndSlab(pairs, "prismarine", "prismarine");
		stairsAndSlab(pairs, "prismarine_brick", "prismarine_bricks");
		stairsAndSlab(pairs, "dark_prismarine", "prismarine_dark");

		slab(pairs, "smooth_sandstone", "sandstone_smooth");
		slab(pairs, "smooth_red_sandstone", "red_sandstone_smooth");
		pair(pairs, "smooth_stone", "polished_stone");

		// Three pairs for each of the five woods gives 15 pairs, with the same path on both sides.
		for (String wood : new String[] { "spruce", "birch", "jungle", "acacia", "dark_oak" }) {
			pair(pairs, wood + "_trapdoor", wood + "_trapdoor");
			pair(pairs, wood + "_button", wood + "_button");
			pair(pairs, wood + "_pressure_plate", wood + "_pressure_plate");
		}

		// Only our white candle is paired with the other mod's single candle block.
		pair(pairs, "white_candle", "candle");

		return pairs;
	}

	private static void pair(List<String[]> pairs, String ours, String theirs) {
		pairs.add(new String[] { ours, theirs });
	}

	/**
	 * For ("granite", "stone_granite") this yields granite_stairs/stone_granite_stairs, then the
	 * two slab pairs from slab().
	 */
	private static void stairsAndSlab(List<String[]> pairs, String ours, String theirs) {
		pair(pairs, ours + "_stairs", theirs + "_stairs");
		slab(pairs, ours, theirs);
	}

	/**
	 * The two sides order the double-slab suffix differently: ("granite", "stone_granite") gives
	 * granite_double_slab against stone_granite_slab_double.
	 */
	private static void slab(List<String[]> pairs, String ours, String theirs) {
		pair(pairs, ours + "_slab", theirs + "_slab");
		pair(pairs, ours + "_double_slab", theirs + "_slab_double");
	}
}
