/*
 * Registers the presentation changes of the 26.x releases: the improved-fog toggle for 26.4, plus
 * splash files, vanilla text, a high-contrast folder and sprite replacements for 26.2, 26.3 and
 * 26.4. assets builds one contribution per version, and sprites turns short sprite names into
 * vanilla texture paths, each paired with a replacement under that version's folder.
 */
package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.ToggleOption;

import net.minecraft.util.ResourceLocation;

/** Presentation changes of the 26.x releases. */
public final class Look264 {

	/**
	 * On by default and shown on the video screen.
	 */
	public static final ToggleOption IMPROVED_FOG = new ToggleOption(
			"backportcore:improved_fog", "options.improvedFog",
			OptionScreen.VIDEO, true);

	private Look264() {}

	/**
	 * The option goes into the "26.4" contribution here, and assets asks for "26.4" again to add
	 * its vanilla text and sprite.
	 */
	static void register() {
		IMPROVED_FOG.tooltip("options.improvedFog.tooltip");
		Presentation.core("26.4").option(IMPROVED_FOG.feature(Feature.IMPROVED_FOG));
		assets();
	}

	/** Sprites replaced in 26.2. */
	static final String[] SPRITES_26_2 = {
		"pause_menu/bug",
		"pause_menu/social_interactions",
		"friends/friends",
		"pause_menu/player_reporting",
		"toast/system",
		"icon/language",
		"icon/accessibility",
	};

	/** Checkbox widget sprites replaced in 26.3. */
	static final String[] SPRITES_26_3 = {
		"widget/checkbox",
		"widget/checkbox_highlighted",
		"widget/checkbox_selected",
		"widget/checkbox_selected_highlighted",
	};

	private static void assets() {
		Contribution c26_2 = Presentation.core("26.2")
				.addSplashes(rl("26.2", "texts/splashes_added.txt"));
		sprites(c26_2, "26.2", SPRITES_26_2);

		Contribution c26_3 = Presentation.core("26.3")
				.addSplashes(rl("26.3", "texts/splashes_added.txt"))
				.removeSplashes(rl("26.3", "texts/splashes_removed.txt"))
				.vanillaText(rl("26.3", "vanilla_text"))
				.highContrast(rl("26.3", "high_contrast"));
		sprites(c26_3, "26.3", SPRITES_26_3);

		Contribution c26_4 = Presentation.core("26.4")
				.vanillaText(rl("26.4", "vanilla_text"));
		// A single sprite name is passed through the varargs parameter.
		sprites(c26_4, "26.4", "pause_menu/other_players");
	}

	/**
	 * For example, "widget/checkbox" under "26.3" replaces
	 * textures/gui/sprites/widget/checkbox.png with
	 * backportcore:look/26.3/textures/gui/sprites/widget/checkbox.png.
	 */
	private static void sprites(Contribution c, String version, String... names) {
		for (String n : names) {
			String path = "textures/gui/sprites/" + n + ".png";
			c.replaceAsset(path, rl(version, path));
		}
	}

	private static ResourceLocation rl(String version, String path) {
		return new ResourceLocation("backportcore", "look/" + version + "/" + path);
	}
}
