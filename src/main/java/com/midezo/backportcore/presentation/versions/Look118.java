package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.ToggleOption;

import net.minecraft.util.ResourceLocation;

/** Presentation changes of 1.17 and 1.18. */
public final class Look118 {

	/**
	 * Namespace prefix for the option ids below, giving e.g.
	 * "cavesandcliffsbackport:hide_lightning_flashes".
	 */
	private static final String ID = "cavesandcliffsbackport";

	/** Lets lightning flashes be suppressed by an option. */
	public static final ToggleOption HIDE_LIGHTNING_FLASHES = new ToggleOption(
			ID + ":hide_lightning_flashes", "options.hideLightningFlashes",
			OptionScreen.ACCESSIBILITY, false);

	/** A small indicator while the world saves. */
	public static final ToggleOption AUTOSAVE_INDICATOR = new ToggleOption(
			ID + ":autosave_indicator", "options.autosaveIndicator",
			OptionScreen.VIDEO, true);

	/**
	 * The old and new cloud heights.
	 */
	public static final float CLOUDS_1_12 = 128f;
	public static final float CLOUDS_1_18 = 192f;

	private Look118() {}

	private static ResourceLocation rl(String path) {
		// Prefixes look/1.18/, so the 1.17 vanilla_text below builds its location by hand to land
		// under look/1.17/.
		return new ResourceLocation("backportcore", "look/1.18/" + path);
	}

	static void register() {
		Presentation.core("1.17")
				.addSplashes(rl("texts/splashes_added_1_17.txt"))
				.removeSplashes(rl("texts/splashes_removed_1_17.txt"))
				.vanillaText(new ResourceLocation("backportcore", "look/1.17/vanilla_text"));

		Contribution core = Presentation.core("1.18");
		core.addSplashes(rl("texts/splashes_added_1_18.txt"))
				.removeSplashes(rl("texts/splashes_removed_1_18.txt"))
				.titleLogo(Look116.rl("textures/gui/title/minecraft.png"))
				.startupLogo("textures/gui/title/mojangstudios.png",
						Look116.rl("textures/gui/title/mojangstudios.png"))
				.replaceAsset("textures/gui/widgets.png",
						Look116.rl("textures/gui/widgets.png"))
				.replaceAsset("textures/gui/checkbox.png",
						Look116.rl("textures/gui/checkbox.png"))
				.titleAccessibilityIcon(Look116.rl("textures/gui/accessibility.png"))
				.multiplayerWarning("multiplayerWarning.header",
						"multiplayerWarning.message", "multiplayerWarning.check")
				.vanillaText(rl("vanilla_text"))
				.gameOptionDefault("gamma", "0.5");

		HIDE_LIGHTNING_FLASHES.tooltip("options.hideLightningFlashes.tooltip");
		// Places this option right after the monochrome logo option. Its tooltip is set on the
		// shared instance first.
		core.option(HIDE_LIGHTNING_FLASHES.after(Presentation.MONOCHROME_LOGO.id()));
		core.option(AUTOSAVE_INDICATOR.feature(Feature.AUTOSAVE_INDICATOR));
	}

	/**
	 * Clouds moved from y=128 to y=192. Only the overworld (dim 0) is moved;
	 * other heights are left as they are.
	 */
	public static float cloudHeight(int dimension, float raw) {
		// Exact float equality: only a raw height of exactly 128 becomes 192, so 128.5 or a height
		// already at 192 passes through unchanged.
		return dimension == 0 && raw == CLOUDS_1_12 ? CLOUDS_1_18 : raw;
	}

	/**
	 * The terrain-fog curve: far = {@code max(dist, 32)}, near
	 * {@code = far - clamp(far/10, 4, 64)}.
	 */
	public static float terrainFogStart(float renderDistance) {
		// Example: distance 12 gives far 32 and near 32 - 4 = 28. Distance 256 gives near 256 -
		// 25.6 = 230.4. Distance 1000 caps the gap at 64, so near is 936.
		float far = Math.max(renderDistance, 32f);
		return far - Math.min(Math.max(far / 10f, 4f), 64f);
	}

	public static float terrainFogEnd(float renderDistance) {
		return Math.max(renderDistance, 32f);
	}

	/**
	 * Called after the vanilla lightning flash mix; undoes it with the same
	 * strength.
	 */
	public static void undoLightningFlash(double[] rgb, int lightningBoltTime, float partialTicks) {
		// No bolt means there is no flash to undo.
		if (lightningBoltTime <= 0) return;
		// Capped at 1 and then scaled by 0.45, so strength is at most 0.45 and the divisor below
		// is at least 0.55, never zero.
		float strength = lightningBoltTime - partialTicks;
		if (strength > 1f) strength = 1f;
		strength *= 0.45f;
		if (strength <= 0f) return;
		double[] flash = {0.8d, 0.8d, 1.0d};
		for (int i = 0; i < 3; i++) {
			// Inverts the mix rgb * (1 - s) + flash * s. Example: bolt time 1 and partial 0.5 give
			// s = 0.225.
			rgb[i] = (rgb[i] - flash[i] * strength) / (1.0d - strength);
		}
	}

	/** The debug block line: block coords, then the in-section offset. */
	public static String blockRow(int x, int y, int z) {
		// "& 15" yields 0..15 even for negative coordinates, so x = -1 shows offset 15.
		return String.format("Block: %d %d %d [%d %d %d]",
				x, y, z, x & 15, y & 15, z & 15);
	}

	/**
	 * The debug chunk line: chunk coords, the in-region offset, and the region
	 * file the chunk lives in (regions are 32x32 chunks).
	 */
	public static String chunkRow(int blockX, int blockY, int blockZ) {
		// Arithmetic shifts round toward negative infinity. Block x -1 is chunk -1, offset 31,
		// region r.-1.
		int cx = blockX >> 4;
		int cz = blockZ >> 4;
		return String.format("Chunk: %d %d %d [%d %d in r.%d.%d.mca]",
				cx, blockY >> 4, cz, cx & 31, cz & 31, cx >> 5, cz >> 5);
	}

	/** One tick of the autosave indicator's fade (rate 0.2 / tick). */
	public static float autosaveStep(float opacity, boolean saving) {
		// Moves a fifth of the way toward 1 while saving and toward 0 otherwise. From 0, saving
		// gives 0.2, then 0.36.
		return opacity + 0.2f * ((saving ? 1f : 0f) - opacity);
	}

	/** The indicator's alpha byte for one frame between ticks. */
	public static int autosaveAlpha(float prevOpacity, float opacity, float partialTicks) {
		float interpolated = prevOpacity + partialTicks * (opacity - prevOpacity);
		// Clamped to 0..1 before scaling, so the result stays within 0..255. Floor maps exactly
		// 1.0 to 255.
		return (int) Math.floor(255f * Math.min(Math.max(interpolated, 0f), 1f));
	}
}
