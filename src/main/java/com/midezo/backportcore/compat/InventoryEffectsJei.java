package com.midezo.backportcore.compat;

import com.midezo.backportcore.presentation.client.InventoryEffects;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.IModRegistry;
import mezz.jei.api.JEIPlugin;
import mezz.jei.api.gui.IAdvancedGuiHandler;

import net.minecraft.client.renderer.InventoryEffectRenderer;

/**
 * Tells JEI where effect areas are drawn beside inventories, so its lists stand clear of them.
 */
@JEIPlugin
public final class InventoryEffectsJei implements IModPlugin {

	@Override
	public void register(final IModRegistry registry) {
		registry.addAdvancedGuiHandlers(new Handler());
	}

	/** Covers every screen drawn by {@link InventoryEffectRenderer}. */
	public static final class Handler implements IAdvancedGuiHandler<InventoryEffectRenderer> {

		@Override
		public Class<InventoryEffectRenderer> getGuiContainerClass() {
			return InventoryEffectRenderer.class;
		}

		@Override
		public List<Rectangle> getGuiExtraAreas(final InventoryEffectRenderer gui) {
			// Four values per area: x, y, width, height.
			final int[] coords = InventoryEffects.areas(gui);
			// No areas gives null rather than an empty list.
			if (coords.length == 0) return null;

			// One rectangle for every four values.
			final List<Rectangle> areas = new ArrayList<>(coords.length / 4);
			for (int i = 0; i < coords.length; i += 4) {
				// Area i starts at index 4i. For example, {10, 20, 30, 40} gives a 30 by 40
				// rectangle at (10, 20).
				areas.add(new Rectangle(coords[i], coords[i + 1], coords[i + 2], coords[i + 3]));
			}
			return areas;
		}
	}
}
