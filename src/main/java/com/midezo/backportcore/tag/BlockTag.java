package com.midezo.backportcore.tag;

import com.midezo.backportcore.BackportCore;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Tag over {@link Block}, with the {@code [property=value]} selector and a block-state test. */
public final class BlockTag extends Tag<Block> {

	BlockTag(ResourceLocation id) {
		super(TagRegistry.BLOCK, id);
	}

	/** Whether the block at the state's metadata is a member. */
	public boolean contains(IBlockState state) {
		// A null state is never a member.
		if (state == null) {
			return false;
		}
		Block block = state.func_177230_c();
		return contains(block, block.func_176201_c(state));
	}

	/**
	 * Entries come in three forms:
	 * {@code minecraft:stone} (every state), {@code minecraft:stone@3} (metadata
	 * 3 only), and {@code minecraft:wheat[age=7]} (property syntax, flattened to
	 * the metadata states the entry selects).
	 */
	@Override
	protected boolean add(TagEntry entry, Contents<Block> out) {
		// An unknown block id adds nothing and returns false.
		ResourceLocation rl = Tags.location(entry.id);
		if (!ForgeRegistries.BLOCKS.containsKey(rl)) {
			return false;
		}
		Block block = ForgeRegistries.BLOCKS.getValue(rl);
		if (entry.properties == null) {
			// A meta of -1 means the entry gave no @metadata.
			if (entry.meta == -1) {
				out.addWhole(block);
			} else {
				out.addMeta(block, entry.meta);
			}
			return true;
		}
		Map<String, String> wanted = new HashMap<>();
		// The text inside the brackets is split into trimmed key/value pairs, so "age=7,
		// facing=north" gives two pairs. A repeated key keeps its last value. A piece without '='
		// rejects the whole entry.
		for (String kv : entry.properties.split(",")) {
			int eq = kv.indexOf('=');
			if (eq < 0) {
				BackportCore.LOGGER.error("Tag entry {} ({}): {} is not key=value.",
						entry, entry.source, kv);
				return false;
			}
			wanted.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
		}
		boolean any = false;
		// Block metadata spans 0 to 15, and each value is tried. A meta is kept only if the state
		// it gives belongs to this block and converts back to the same meta.
		for (int meta = 0; meta < 16; meta++) {
			IBlockState state;
			try {
				state = block.func_176203_a(meta);
				// For example, a meta that yields a state reading back as 1 is skipped, so one
				// state is never added under two metas.
				if (state.func_177230_c() != block || block.func_176201_c(state) != meta) {
					continue; // meta does not select a real state (clamped or synthesized)
				}
			} catch (RuntimeException ignored) {
				continue;
			}
			if (matches(state, wanted)) {
				out.addMeta(block, meta);
				any = true;
			}
		}
		if (!any) {
			BackportCore.LOGGER.warn("Tag entry {} ({}) matches no metadata of {}.",
					entry, entry.source, rl);
		}
		return any;
	}

	/**
	 * Every wanted pair must match: same property name and same value string. A key the state
	 * lacks fails the match. For wheat at age 7, {age=7} matches but {age=7, foo=1} does not.
	 */
	private static boolean matches(IBlockState state, Map<String, String> wanted) {
		for (Map.Entry<String, String> w : wanted.entrySet()) {
			boolean ok = false;
			for (IProperty p : state.func_177227_a()) {
				if (p.func_177701_a().equals(w.getKey())) {
					ok = p.func_177702_a(state.func_177229_b(p)).equals(w.getValue());
					break;
				}
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}
}
