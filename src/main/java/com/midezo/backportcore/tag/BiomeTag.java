package com.midezo.backportcore.tag;

import com.midezo.backportcore.locate.BiomeLocate;
import com.midezo.backportcore.structure.DataTags;

import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Tag over {@link Biome}, built from the {@code worldgen/biome} data tag whose
 * members are matched by {@link BiomeLocate} id or by registry name.
 */
public final class BiomeTag extends Tag<Biome> {

	BiomeTag(ResourceLocation id) {
		super(TagRegistry.BIOME, id);
	}

	/**
	 * Walks every registered biome once. A biome joins if its BiomeLocate id or its registry name
	 * is among the data tag's members.
	 */
	@Override
	protected Contents<Biome> build(Set<String> visiting) {
		Contents<Biome> out = new Contents<>();
		String id = id().toString();
		// Records whether the data tag exists at all, so an existing but empty tag can be told
		// apart from an unknown one.
		out.defined = DataTags.exists("worldgen/biome", id);
		Set<String> members = DataTags.members("worldgen/biome", id);
		for (Biome biome : ForgeRegistries.BIOMES) {
			// The null check keeps a biome without a registry name from failing on toString.
			if (members.contains(BiomeLocate.id(biome))
					|| (biome.getRegistryName() != null
							&& members.contains(biome.getRegistryName().toString()))) {
				out.addWhole(biome);
			}
		}
		return out;
	}

	@Override
	protected boolean add(TagEntry entry, Contents<Biome> out) {
		// Membership is resolved entirely in build; entries are never added one by one.
		throw new UnsupportedOperationException();
	}
}
