package com.midezo.backportcore.compat;

import com.midezo.backportcore.BackportCore;
import com.ferreusveritas.dynamictrees.ModConfigs;
import com.ferreusveritas.dynamictrees.api.TreeRegistry;
import com.ferreusveritas.dynamictrees.api.WorldGenRegistry;
import com.ferreusveritas.dynamictrees.trees.Species;
import com.ferreusveritas.dynamictrees.util.SafeChunkBounds;
import com.ferreusveritas.dynamictrees.worldgen.BiomeDataBase;
import com.ferreusveritas.dynamictrees.worldgen.BiomeDataBasePopulatorJson;
import com.ferreusveritas.dynamictrees.worldgen.TreeGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Everything that touches Dynamic Trees' classes, only loaded once the mod is known to be there.
 */
final class DynamicTreesLink {

	/** The biome data JSONs, shared with {@link DynamicTrees}. */
	private static List<ResourceLocation> biomeData;

	private DynamicTreesLink() {
	}

	static void init(final List<ResourceLocation> data) {
		// The same list object DynamicTrees adds to, not a copy, so both sides lock on it.
		biomeData = data;

		// One instance serves both buses, and each bus delivers only the events it posts.
		final DynamicTreesLink handler = new DynamicTreesLink();

		MinecraftForge.EVENT_BUS.register(handler);
		MinecraftForge.TERRAIN_GEN_BUS.register(handler);
	}

	/* *************************************************************************************** */

	/**
	 * The biome database Dynamic Trees uses in this world's dimension, or null where its world
	 * generation is off or the dimension is blacklisted.
	 */
	@Nullable
	private static BiomeDataBase database(final World world) {
		if (!ModConfigs.worldGen) return null;

		final int dim = world.field_73011_w.getDimension();
		final BiomeDataBase db = TreeGenerator.getTreeGenerator().getBiomeDataBase(dim);

		// The database is off when it is missing, when it is the blacklist marker, or when the
		// dimension is in the config blacklist.
		return db == null || db == TreeGenerator.DIMENSIONBLACKLISTED
				|| ModConfigs.dimensionBlacklist.contains(dim)
				? null : db;
	}

	/** Whether Dynamic Trees generates in this world's dimension. */
	static boolean active(final World world) {
		return database(world) != null;
	}

	/** Whether Dynamic Trees leaves cactus generation to vanilla. */
	static boolean vanillaCactus() {
		return ModConfigs.vanillaCactusWorldGen;
	}

	/** Whether the biome's entry cancels the vanilla trees. */
	static boolean replacesTrees(final World world, final Biome biome) {
		final BiomeDataBase db = database(world);
		return db != null && db.getEntry(biome).shouldCancelVanillaTreeGen();
	}

	/* *************************************************************************************** */

	/**
	 * Tree, big mushroom and cactus decoration, where the chunk's corner biome differs from the
	 * decorated one: the result is settled by {@link DynamicTrees#decide}. Cactus only counts when
	 * Dynamic Trees does not leave it to vanilla.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
	public void decorate(final DecorateBiomeEvent.Decorate event) {
		// LOWEST priority, plus cancelled events, so this runs after other handlers and has the
		// last word on the result.
		final DecorateBiomeEvent.Decorate.EventType type = event.getType();
		// Cactus is only handled when Dynamic Trees does not leave it to vanilla.
		if (type != DecorateBiomeEvent.Decorate.EventType.TREE
				&& type != DecorateBiomeEvent.Decorate.EventType.BIG_SHROOM
				&& (type != DecorateBiomeEvent.Decorate.EventType.CACTUS || ModConfigs.vanillaCactusWorldGen)) return;

		final World world = event.getWorld();
		if (world == null || world.field_72995_K) return;

		final BiomeDataBase db = database(world);
		if (db == null) return;

		final ChunkPos chunk = event.getChunkPos();
		final Biome corner = world.func_180494_b(chunk.func_180331_a(0, 0, 0));
		final Biome decorating = world.func_180494_b(chunk.func_180331_a(16, 0, 16));
		// When the two sampled biomes are the same, the result is left as it is.
		if (corner == decorating) return;

		event.setResult(DynamicTrees.decide(db.getEntry(corner).shouldCancelVanillaTreeGen(),
				db.getEntry(decorating).shouldCancelVanillaTreeGen(),
				event.getResult()));
	}

	/* *************************************************************************************** */

	/** Registers a populator for each biome data JSON; one that cannot be read is skipped. */
	@SubscribeEvent
	public void populators(final WorldGenRegistry.BiomeDataBasePopulatorRegistryEvent event) {
		final List<ResourceLocation> data;
		synchronized (biomeData) {
			// The list is copied under the lock, so populators are built without holding it.
			data = new ArrayList<>(biomeData);
		}

		for (final ResourceLocation json : data) {
			try {
				event.register(new BiomeDataBasePopulatorJson(json));
			} catch (final RuntimeException ex) {
				// Only this JSON is skipped; the others still register.
				BackportCore.LOGGER.warn("Dynamic Trees could not read {}.", json, ex);
			}
		}
	}

	/* *************************************************************************************** */

	/**
	 * A valid species by name, in the {@code dynamictrees} namespace unless the name has its own;
	 * {@code null} when there is none.
	 */
	@Nullable
	private static Species find(final String name) {
		// For example, "oak" looks up dynamictrees:oak, and "mod:tree" is used as it stands.
		final Species species = TreeRegistry.findSpecies(name.indexOf(':') >= 0
				? new ResourceLocation(name) : new ResourceLocation(DynamicTrees.MOD_ID, name));
		return species == null || !species.isValid() ? null : species;
	}

	/** Whether there is a valid species by this name. */
	static boolean has(final String name) {
		return find(name) != null;
	}

	/**
	 * Grows the species rooted in the block under this position, if that soil is acceptable.
	 *
	 * @return whether a tree grew
	 */
	static boolean grow(final World world, final BlockPos pos, final Random rand, final String name,
	                    final int radius) {
		final Species species = find(name);
		if (species == null) return false;

		// The tree is rooted in the block under the given position, so the soil checked is that
		// block.
		final BlockPos root = pos.func_177977_b();
		final IBlockState soil = world.func_180495_p(root);
		if (!species.isAcceptableSoilForWorldgen(world, root, soil)) return false;

		// Generation is bounded by the chunk that holds the position.
		return species.generate(world, root, world.func_180494_b(pos), rand, radius,
				new SafeChunkBounds(world, new ChunkPos(pos)));
	}
}
