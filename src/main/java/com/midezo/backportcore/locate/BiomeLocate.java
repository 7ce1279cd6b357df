package com.midezo.backportcore.locate;

import com.midezo.backportcore.terrain.WorldHeights;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Nearest-biome locating by modern biome ids and tags.
 *
 * <p>{@link #nearest} walks a horizontal square spiral around the origin and, at each step, samples a column of
 * heights from the origin height outward. Biomes come from registered {@link Sampler}s, or else from the world's
 * {@link BiomeProvider} layers.
 */
public final class BiomeLocate {

	private BiomeLocate() {}

	/** Horizontal search radius in blocks. */
	public static final int RADIUS = 6400;

	/** Horizontal step size in blocks for the biome spiral. */
	public static final int HORIZONTAL = 32;

	/** Vertical step in blocks between samples in a column. */
	public static final int VERTICAL = 64;

	/**
	 * Paths of modern biome ids. A biome of backportcore or of a mod that depends on it whose path is in this list
	 * resolves to the {@code minecraft:} namespace.
	 */
	public static final List<String> TODAY = Collections.unmodifiableList(Arrays.asList(
		"badlands", "bamboo_jungle", "basalt_deltas", "beach", "birch_forest",
		"cherry_grove", "cold_ocean", "crimson_forest", "dappled_forest", "dark_forest",
		"deep_cold_ocean", "deep_dark", "deep_frozen_ocean", "deep_lukewarm_ocean", "deep_ocean",
		"desert", "dripstone_caves", "end_barrens", "end_highlands", "end_midlands",
		"eroded_badlands", "flower_forest", "forest", "frozen_ocean", "frozen_peaks",
		"frozen_river", "grove", "ice_caves", "ice_spikes", "jagged_peaks",
		"jungle", "lukewarm_ocean", "lush_caves", "mangrove_swamp", "meadow",
		"mushroom_fields", "nether_wastes", "ocean", "old_growth_birch_forest", "old_growth_pine_taiga",
		"old_growth_spruce_taiga", "pale_garden", "plains", "river", "savanna",
		"savanna_plateau", "small_end_islands", "snowy_beach", "snowy_plains", "snowy_slopes",
		"snowy_taiga", "soul_sand_valley", "sparse_jungle", "stony_peaks", "stony_shore",
		"sulfur_caves", "sunflower_plains", "swamp", "taiga", "the_end",
		"the_void", "warm_ocean", "warped_forest", "windswept_forest", "windswept_gravelly_hills",
		"windswept_hills", "windswept_savanna", "wooded_badlands"
	));

	/** Legacy vanilla biome paths mapped to the paths of their modern ids. */
	static final String[][] LEGACY = {
		{"ocean", "ocean"}, {"plains", "plains"}, {"desert", "desert"},
		{"extreme_hills", "windswept_hills"}, {"forest", "forest"}, {"taiga", "taiga"},
		{"swampland", "swamp"}, {"river", "river"}, {"hell", "nether_wastes"},
		{"sky", "the_end"}, {"frozen_ocean", "frozen_ocean"}, {"frozen_river", "frozen_river"},
		{"ice_flats", "snowy_plains"}, {"ice_mountains", "snowy_plains"},
		{"mushroom_island", "mushroom_fields"}, {"mushroom_island_shore", "mushroom_fields"},
		{"beaches", "beach"}, {"desert_hills", "desert"}, {"forest_hills", "forest"},
		{"taiga_hills", "taiga"}, {"smaller_extreme_hills", "windswept_hills"}, {"jungle", "jungle"},
		{"jungle_hills", "jungle"}, {"jungle_edge", "sparse_jungle"}, {"deep_ocean", "deep_ocean"},
		{"stone_beach", "stony_shore"}, {"cold_beach", "snowy_beach"}, {"birch_forest", "birch_forest"},
		{"birch_forest_hills", "birch_forest"}, {"roofed_forest", "dark_forest"}, {"taiga_cold", "snowy_taiga"},
		{"taiga_cold_hills", "snowy_taiga"}, {"redwood_taiga", "old_growth_pine_taiga"}, {"redwood_taiga_hills", "old_growth_pine_taiga"},
		{"extreme_hills_with_trees", "windswept_forest"}, {"savanna", "savanna"}, {"savanna_rock", "savanna_plateau"},
		{"mesa", "badlands"}, {"mesa_rock", "wooded_badlands"}, {"mesa_clear_rock", "badlands"},
		{"void", "the_void"}, {"mutated_plains", "sunflower_plains"}, {"mutated_desert", "desert"},
		{"mutated_extreme_hills", "windswept_gravelly_hills"}, {"mutated_forest", "flower_forest"}, {"mutated_taiga", "taiga"},
		{"mutated_swampland", "swamp"}, {"mutated_ice_flats", "ice_spikes"}, {"mutated_jungle", "jungle"},
		{"mutated_jungle_edge", "sparse_jungle"}, {"mutated_birch_forest", "old_growth_birch_forest"}, {"mutated_birch_forest_hills", "old_growth_birch_forest"},
		{"mutated_roofed_forest", "dark_forest"}, {"mutated_taiga_cold", "snowy_taiga"}, {"mutated_redwood_taiga", "old_growth_spruce_taiga"},
		{"mutated_redwood_taiga_hills", "old_growth_spruce_taiga"}, {"mutated_extreme_hills_with_trees", "windswept_gravelly_hills"}, {"mutated_savanna", "windswept_savanna"},
		{"mutated_savanna_rock", "windswept_savanna"}, {"mutated_mesa", "eroded_badlands"}, {"mutated_mesa_rock", "wooded_badlands"},
		{"mutated_mesa_clear_rock", "badlands"}
	};

	/** Explicit registry-name-to-id mappings, registered through {@link #biome}. */
	private static final Map<String, String> NAMED = new HashMap<>();

	/** Extra ids registered through {@link #id(String)}. */
	private static final Set<String> EXTRA_IDS = new LinkedHashSet<>();

	/** Tag name to member ids. */
	private static final Map<String, Set<String>> TAGS = new LinkedHashMap<>();

	/** Maps a biome's registry name to an explicit id. */
	public static synchronized void biome(String id, Biome biome) {
		if(biome.getRegistryName() != null) {
			// A later mapping for the same registry name replaces the earlier one.
			NAMED.put(biome.getRegistryName().toString(), StructureLocate.normalize(id));
		}
	}

	/** Adds an id to the known ids. */
	public static synchronized void id(String id) {
		EXTRA_IDS.add(StructureLocate.normalize(id));
	}

	/** Adds member ids to a tag ("#" prefix optional). */
	public static synchronized void tag(String tag, String... ids) {
		String key = StructureLocate.normalize(tag.startsWith("#") ? tag.substring(1) : tag);
		Set<String> set = TAGS.get(key);
		if(set == null) {
			set = new LinkedHashSet<>();
			TAGS.put(key, set);
		}
		for(String id : ids) { set.add(StructureLocate.normalize(id)); }
	}

	/**
	 * Resolve a biome to its modern id ("minecraft:swamp"). An explicit mapping wins; a {@code minecraft:} biome
	 * resolves through {@link #LEGACY} or keeps its name; a biome of a {@link #family} mod whose path is in
	 * {@link #TODAY} moves to the {@code minecraft:} namespace; anything else keeps its registry name.
	 */
	public static synchronized String id(Biome name) {
		ResourceLocation rl = name.getRegistryName();
		if(rl == null) { return "minecraft:plains"; } // biome without a registry name
		String q = rl.toString();
		String exact = NAMED.get(q);
		if(exact != null) { return exact; }
		if("minecraft".equals(rl.func_110624_b())) {
			for(String[] l : LEGACY) { if(l[0].equals(rl.func_110623_a())) { return "minecraft:" + l[1]; } }
			return q;
		}
		// Checks TODAY first, so family() and its mod lookup run only for paths that could move.
		return TODAY.contains(rl.func_110623_a()) && family(rl.func_110624_b()) ? "minecraft:" + rl.func_110623_a() : q;
	}

	/** Memoised results of {@link #family}. */
	private static final Map<String, Boolean> FAMILY = new HashMap<>();

	/** Whether {@code domain} is backportcore itself or a mod that requires or depends on it. */
	static synchronized boolean family(String domain) {
		Boolean has = FAMILY.get(domain);
		if(has == null) {
			// False results are cached too, so a domain's answer is fixed on the first call.
			has = "backportcore".equals(domain) || needsCore(domain);
			FAMILY.put(domain, has);
		}
		return has;
	}

	/** Does {@code domain}'s mod declare backportcore as a requirement or dependency? */
	private static boolean needsCore(String domain) {
		net.minecraftforge.fml.common.ModContainer mc = net.minecraftforge.fml.common.Loader.instance()
			.getIndexedModList().get(domain);
		if(mc == null) { return false; }
		for(net.minecraftforge.fml.common.versioning.ArtifactVersion d : mc.getRequirements()) {
			if("backportcore".equals(d.getLabel())) { return true; }
		}
		for(net.minecraftforge.fml.common.versioning.ArtifactVersion d : mc.getDependencies()) {
			if("backportcore".equals(d.getLabel())) { return true; }
		}
		return false;
	}

	/** All known biome ids, sorted: the extra ids plus the ids of all registered biomes. */
	public static synchronized List<String> ids() {
		// The TreeSet sorts the ids and merges legacy biomes that resolve to the same modern id.
		java.util.Set<String> all = new java.util.TreeSet<>(EXTRA_IDS);
		for(Biome name : net.minecraftforge.fml.common.registry.ForgeRegistries.BIOMES) { all.add(id(name)); }
		return new java.util.ArrayList<>(all);
	}

	/** All tags with at least one known member, "#"-prefixed and sorted. */
	public static synchronized List<String> tags() {
		java.util.Set<String> known = new java.util.HashSet<>(ids());
		java.util.Set<String> out = new java.util.TreeSet<>();
		for(Map.Entry<String, Set<String>> e : TAGS.entrySet()) {
			for(String m : e.getValue()) {
				if(known.contains(m)) { out.add("#" + e.getKey()); break; } // only tags that resolve
			}
		}
		return new java.util.ArrayList<>(out);
	}

	/** The member ids of {@code tag} ("#" prefix optional); empty when unknown. */
	public static synchronized java.util.Set<String> members(String tag) {
		String key = StructureLocate.normalize(tag.startsWith("#") ? tag.substring(1) : tag);
		Set<String> m = TAGS.get(key);
		return m == null ? java.util.Collections.emptySet() : new java.util.LinkedHashSet<>(m);
	}

	/** Whether this is a known id or "#"-tag. */
	public static synchronized boolean known(String q) {
		String key = StructureLocate.normalize(q);
		if(key.startsWith("#")) { return TAGS.containsKey(key.substring(1)); } // members() might be empty.
		return ids().contains(key);
	}

	/**
	 * The nearest sampled position within {@link #RADIUS} whose biome is the given id or a member of the given tag,
	 * or null when none is found. Without a registered sampler the world's biome layers are sampled and only ids of
	 * registered biomes can match.
	 */
	@Nullable public static Found nearest(WorldServer world, BlockPos origin, String q) {
		String key = StructureLocate.normalize(q);
		// A tag becomes a copy of its members, and an unknown tag becomes an empty set.
		Set<String> wanted = key.startsWith("#") ? members(key) : Collections.singleton(key);
		Sampler sampler = samplerFor(world);
		if(sampler == null) {
			// A new LayerSampler is made per call, so its tile and name caches last only for this
			// search.
			sampler = new LayerSampler(world.func_72959_q());
			Set<String> possible = new java.util.HashSet<>();
			for(Biome b : ForgeRegistries.BIOMES) { possible.add(id(b)); }
			// Copied before retainAll because the singleton set cannot be changed. A wanted id
			// that no registered biome resolves to is dropped, so such a query returns null
			// without searching.
			wanted = new java.util.HashSet<>(wanted);
			wanted.retainAll(possible);
		} else if(sampler.possible() != null) {
			wanted = new java.util.HashSet<>(wanted);
			wanted.retainAll(sampler.possible());
		}
		// Nothing can match, so the spiral is not walked.
		if(wanted.isEmpty()) { return null; }
		return search(sampler, origin, WorldHeights.minY(world), WorldHeights.maxYExclusive(world) - 1, wanted);
	}

	/** The first registered sampler that answers for the world, or null when none does. */
	@Nullable public static Sampler sampler(WorldServer world) {
		return samplerFor(world);
	}

	/** A sampler backed by the world's biome provider layers. */
	public static Sampler layers(WorldServer world) {
		return new LayerSampler(world.func_72959_q());
	}

	/** The first sampler registered after {@code self} that answers for the world, else the layer sampler. */
	public static synchronized Sampler next(SamplerFactory self, WorldServer world) {
		// SOURCES holds the newest factory first, so the entries after self were registered before
		// it. If self is not in the list, indexOf gives -1 and every factory is tried.
		int i = SOURCES.indexOf(self);
		for(int j = i + 1; j < SOURCES.size(); j++) {
			Sampler s = SOURCES.get(j).forWorld(world);
			if(s != null) { return s; }
		}
		return layers(world);
	}

	/**
	 * Walk a square spiral around {@code origin} at {@link #HORIZONTAL} resolution, sampling each column between
	 * {@code minY} and {@code maxY} outward from the origin height. Returns the first position whose id is in
	 * {@code wanted}, or null.
	 */
	@Nullable static Found search(Sampler sampler, BlockPos origin, int minY, int maxY, Set<String> wanted) {
		int[] colYs = outFromOrigin(origin.func_177956_o(), minY + 1, maxY + 1, VERTICAL);
		// RADIUS / HORIZONTAL = 200, so the spiral runs 800 legs. Each cell samples the whole
		// column list, nearest heights first.
		for(Spiral spiral = new Spiral(Math.floorDiv(RADIUS, HORIZONTAL)); spiral.next(); ) {
			for(int y : colYs) {
				String id = sampler.biome(origin.func_177958_n() + spiral.x * HORIZONTAL, y,
					origin.func_177952_p() + spiral.z * HORIZONTAL);
				if(id != null && wanted.contains(id)) {
					return new Found(new BlockPos(origin.func_177958_n() + spiral.x * HORIZONTAL, y,
						origin.func_177952_p() + spiral.z * HORIZONTAL), id);
				}
			}
		}
		return null;
	}

	/**
	 * Square spiral over lattice cells, starting at the origin cell and walking right 1, up 1, left 2, down 2,
	 * right 3, ... until {@code 4 * radius} legs are done.
	 */
	public static final class Spiral {

		private static final int[][] DIRS = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};

		private final int legs;
		private int leg = -1;
		private int legSize;
		private int legIndex;
		/** Current cell in units of the step. */
		public int x;
		/**
		 * With leg = -1 the first move is (0, -1), which takes z from 1 to the origin cell 0.
		 */
		public int z = 1; // the first step moves onto the origin

		public Spiral(int radius) {
			this.legs = 4 * radius;
		}

		/** Advance one cell. Returns {@code true} while the spiral still has cells left to walk. */
		public boolean next() {
			// Adding 4 keeps the index at 3 while leg is still -1.
			int[] d = DIRS[((leg + 4) % 4)];
			x += d[0];
			z += d[1];
			// legIndex and legSize both start at 0, so the first call opens leg 0 with length 1.
			// Leg lengths then run 1, 1, 2, 2, 3, 3 and so on.
			if(legIndex >= legSize) {
				if(leg < legs) {
					leg++;
					legIndex = 0;
					legSize = leg / 2 + 1;
				} else {
					// x and z have already moved by the time false is returned.
					return false;
				}
			}
			legIndex++;
			return true;
		}
	}

	/**
	 * Heights from {@code origin} (clamped to {@code lower}..{@code upper}) outward in steps of {@code step}: one
	 * step above, then the same distance below, and so on, continuing on one side once the other is out of range.
	 */
	public static int[] outFromOrigin(int origin, int lower, int upper, int step) {
		// Example: origin 70, lower 0, upper 255, step 64 gives 70, 134, 6, 198. The next
		// candidate, 262, is out of range and 70 - 192 is below 0, so the loop stops.
		int clamped = Math.max(lower, Math.min(upper, origin));
		List<Integer> out = new ArrayList<>();
		int cursor = clamped;
		while(true) {
			int d = Math.abs(clamped - cursor);
			// Stops only when both sides are out of range. While one side still fits, the walk
			// continues on that side alone.
			if(clamped - d < lower && clamped + d > upper) {
				break;
			}
			out.add(cursor);
			boolean wasBelow = cursor <= clamped;
			boolean canGoHigher = clamped + d + step <= upper;
			int next = Integer.MIN_VALUE;
			// After an upward step, or when the next upward step would pass upper, a downward step
			// is tried first.
			if(!wasBelow || !canGoHigher) {
				int below = clamped - d - (wasBelow ? step : 0);
				if(below >= lower) {
					next = below;
				}
			}
			cursor = next != Integer.MIN_VALUE ? next : clamped + d + step;
		}
		int[] arr = new int[out.size()];
		for(int i = 0; i < arr.length; i++) { arr[i] = out.get(i); }
		return arr;
	}

	/**
	 * A biome source for {@link #search}. {@code possible()} names every id it can return, or is {@code null} when it
	 * makes no claim.
	 */
	public interface Sampler {
		@Nullable String biome(int x, int y, int z);

		@Nullable
		default Set<String> possible() { return null; }
	}

	/** A located position and the id of the biome found there. */
	public static final class Found {
		public final BlockPos pos;
		public final String id;

		public Found(BlockPos pos, String id) {
			this.pos = pos;
			this.id = id;
		}
	}

	/** Supplies a {@link Sampler} for a world, or null when it doesn't cover that world. */
	public interface SamplerFactory {
		@Nullable
		Sampler forWorld(WorldServer world);
	}

	private static final List<SamplerFactory> SOURCES = new ArrayList<>();

	/** Register a sampler factory; it is consulted before those registered earlier. */
	public static synchronized void source(SamplerFactory factory) { SOURCES.add(0, factory); }

	/**
	 * Sampler backed by the biome provider's generation layers, at quarter-block resolution, with results cached in
	 * tiles of 32x32 samples and names cached per biome object.
	 **/
	static final class LayerSampler implements Sampler {
		private static final int TILE = 32; // 128 blocks per query

		private final BiomeProvider provider;
		private final Map<Long, String[]> tiles = new HashMap<>();
		private final Map<Biome, String> names = new IdentityHashMap<>();

		LayerSampler(BiomeProvider provider) {
			this.provider = provider;
		}

		@Override
		public String biome(int x, int y, int z) {
			// The arithmetic shift floors negative coordinates, so -1 and -4 both land in quarter
			// cell -1.
			int qx = x >> 2, qz = z >> 2;
			// floorDiv keeps negative quarter cells in the tile to their left, so -1 is in tile
			// -1, not tile 0.
			int tx = Math.floorDiv(qx, TILE), tz = Math.floorDiv(qz, TILE);
			// tz is masked so a negative value cannot sign-extend into tx's high 32 bits.
			long key = ((long) tx << 32) ^ (tz & 0xFFFFFFFFL);
			String[] tile = tiles.get(key);
			if(tile == null) {
				// One query covers 32x32 quarter cells, which is 128x128 blocks. The y argument is
				// never used, so a whole column shares one biome.
				Biome[] b = provider.func_76937_a(null, tx * TILE, tz * TILE, TILE, TILE);
				tile = new String[TILE * TILE];
				for(int i = 0; i < tile.length; i++) {
					// Names are keyed by biome object identity, so id() runs once per distinct
					// biome in a search.
					String id = names.get(b[i]);
					if(id == null) { names.put(b[i], id = BiomeLocate.id(b[i])); }
					tile[i] = id;
				}
				tiles.put(key, tile);
			}
			// The tile is read with x varying fastest: (qx - tx * 32) + (qz - tz * 32) * 32.
			return tile[(qx - tx * TILE) + (qz - tz * TILE) * TILE];
		}
	}

	@Nullable
	private static synchronized Sampler samplerFor(WorldServer world) {
		// The first factory that returns a sampler wins, so later ones are never consulted.
		for(SamplerFactory f : SOURCES) {
			Sampler s = f.forWorld(world);
			if(s != null) { return s; }
		}
		return null;
	}
}
