package com.midezo.backportcore.compat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraftforge.fml.common.Loader;

import org.apache.logging.log4j.Logger;

/**
 * Collects compostable items and hands them over to the villager backport's composter, when
 * that mod is loaded.
 *
 * <p>The call is made by name, so nothing here needs that mod to be present.</p>
 */
public final class Composting {

	private static final String VILLAGE_AND_PILLAGE = "villagerbackport";

	private final Logger log;
	/**
	 * Each entry is {chance, item}, with the chance boxed as a Float. Invoke unboxes it for the
	 * float parameter.
	 */
	private final List<Object[]> entries = new ArrayList<>();

	public Composting(final Logger log) {
		this.log = log;
	}

	/** Queues an item with its compost chance; a null item is ignored. */
	public void add(final float chance, final Item item) {
		if (item == null) return;
		entries.add(new Object[] {chance, item});
	}

	/** Registers every queued item with the composter. */
	public void handOver() {
		// The entries stay queued when the mod is absent or nothing was added.
		if (!Loader.isModLoaded(VILLAGE_AND_PILLAGE) || entries.isEmpty()) return;

		try {
			final Method register = Class.forName("com.midezo.villagerbackport.block.Compostables")
					.getMethod("register", float.class, Item.class);
			for (final Object[] entry : entries) {
				// A static method, so the receiver is null. If one call throws, the loop stops,
				// and the items before it stay registered.
				register.invoke(null, entry[0], entry[1]);
			}
			log.info("Added {} items to the composter.", entries.size());

		} catch (final ReflectiveOperationException | RuntimeException ex) {
			log.warn("Could not add items to the composter; they stay uncompostable.", ex);
		}
	}
}
