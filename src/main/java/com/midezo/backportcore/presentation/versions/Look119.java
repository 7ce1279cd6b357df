/*
 * Registers the presentation changes of the 1.19 line: three accessibility sliders plus
 * Presentation contributions for 1.19, 1.19.1, 1.19.3 and 1.19.4. register first gives the sliders
 * their zero label, tooltips and extra video screen, then adds them to the 1.19.4 contribution in
 * a chain where each is placed after the one before. Asset locations all sit in the backportcore
 * namespace, and callers of rl supply the version folder themselves.
 */
package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.SliderOption;

import net.minecraft.util.ResourceLocation;

/** Presentation changes of the 1.19 releases. */
public final class Look119 {

	private static final String WU = "wildupdatebackport";
	private static final String DIR = "look/1.19/";

	/** LWJGL key code of F, removed from the debug keys. */
	static final int KEY_F = 33;

	/**
	 * The 1.19.4 contribution places the damage tilt slider after this id, written there as a
	 * literal, so both spellings must change together.
	 */
	public static final String DARKNESS_ID = WU + ":darkness_effect_scale";

	/** Damage tilt slider: 0 turns the tilt off, 1 is full strength. */
	public static final SliderOption DAMAGE_TILT = new SliderOption(
			WU + ":damage_tilt_strength", "options.damageTiltStrength",
			OptionScreen.ACCESSIBILITY, 0.0d, 1.0d, 0d, 1d);

	/** Multiplier on the enchantment-glint panning speed. */
	public static final SliderOption GLINT_SPEED = new SliderOption(
			WU + ":glint_speed", "options.glintSpeed",
			OptionScreen.ACCESSIBILITY, 0.0d, 1.0d, 0d, 0.5d);

	/** Multiplier on the enchantment-glint strength. */
	public static final SliderOption GLINT_STRENGTH = new SliderOption(
			WU + ":glint_strength", "options.glintStrength",
			OptionScreen.ACCESSIBILITY, 0.0d, 1.0d, 0d, 0.75d);

	private Look119() {}

	/**
	 * No version folder is added here, so callers prefix DIR or a "look/1.19.x/" path.
	 */
	private static ResourceLocation rl(String path) {
		return new ResourceLocation("backportcore", path);
	}

	static void register() {
		// At 0 each of the three sliders shows the "options.off" label instead of a number.
		for (SliderOption s : new SliderOption[] {DAMAGE_TILT, GLINT_SPEED, GLINT_STRENGTH})
			s.zeroKey("options.off");

		DAMAGE_TILT.tooltip("options.damageTiltStrength.tooltip");
		GLINT_SPEED.tooltip("options.glintSpeed.tooltip");
		GLINT_STRENGTH.tooltip("options.glintStrength.tooltip");

		Presentation.core("1.19")
				.addSplashes(rl(DIR + "texts/splashes_added.txt"))
				.removeSplashes(rl(DIR + "texts/splashes_removed.txt"))
				.titleLogo(rl(DIR + "textures/gui/title/minecraft.png"))
				.startupLogo("textures/gui/title/mojangstudios.png",
						rl(DIR + "textures/gui/title/mojangstudios.png"))
				.replaceAsset("textures/gui/widgets.png",
						rl(DIR + "textures/gui/widgets.png"))
				.replaceAsset("textures/gui/checkbox.png",
						rl(DIR + "textures/gui/checkbox.png"))
				.titleAccessibilityIcon(rl(DIR + "textures/gui/accessibility.png"))
				.multiplayerWarning("multiplayerWarning.header",
						"multiplayerWarning.message", "multiplayerWarning.check")
				.vanillaText(rl(DIR + "vanilla_text"))
				.removeDebugKey(KEY_F);

		Presentation.core("1.19.1")
				.addSplashes(rl("look/1.19.1/texts/splashes_added.txt"));

		// The vanilla tabs path serves as the key, and the same path under look/1.19.3/ is its
		// replacement.
		Presentation.core("1.19.3")
				.addSplashes(rl("look/1.19.3/texts/splashes_added.txt"))
				.replaceAsset(Look119.CREATIVE_TABS,
						rl("look/1.19.3/" + Look119.CREATIVE_TABS))
				.vanillaText(rl("look/1.19.3/vanilla_text"));

		// The glint sliders get the video screen before they are added to 1.19.4, so that setup is
		// in place when they are added.
		GLINT_SPEED.alsoOn(OptionScreen.VIDEO);
		GLINT_STRENGTH.alsoOn(OptionScreen.VIDEO);
		// Each option is anchored to the previous one, giving the order darkness scale, damage
		// tilt, glint speed, glint strength.
		Presentation.core("1.19.4")
				.gameOptionDefault("autoJump", "false")
				.option(DAMAGE_TILT.after("wildupdatebackport:darkness_effect_scale"))
				.option(GLINT_SPEED.after(DAMAGE_TILT.id()))
				.option(GLINT_STRENGTH.after(GLINT_SPEED.id()));
	}

	/**
	 * This is a compile-time constant, so the 1.19.3 contribution can use it even though it is
	 * declared after register.
	 */
	static final String CREATIVE_TABS =
			"textures/gui/container/creative_inventory/tabs.png";
}
