package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.LoadingStatus;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.SliderOption;

import net.minecraft.util.ResourceLocation;

/** Presentation changes of the 1.20 releases. */
public final class Look120 {

	private static final String TT = "trailsandtalesbackport";
	private static final String DIR = "look/1.20/";

	/**
	 * rl is static, so calling it from these initializers needs nothing else set up.
	 */
	public static final ResourceLocation LOGO = rl(DIR + "textures/gui/title/minecraft.png");

	/** Shared texture metadata for the title images. */
	static final ResourceLocation SMOOTH =
			rl(DIR + "textures/gui/title/smooth.png.mcmeta");

	public static final ResourceLocation MINCERAFT =
			rl(DIR + "textures/gui/title/minceraft.png");

	/** The menu background blur slider. */
	public static final SliderOption MENU_BLUR = new SliderOption(
			TT + ":menu_background_blurriness",
			"options.accessibility.menu_background_blurriness",
			OptionScreen.ACCESSIBILITY, 0.0d, 1.0d, 0d, 0.5d);

	private Look120() {}

	/**
	 * Takes the full path under the backportcore namespace. Callers add the version folder.
	 */
	static ResourceLocation rl(String path) {
		return new ResourceLocation("backportcore", path);
	}

	static void register() {
		// The three .mcmeta replacements share the one SMOOTH file.
		Presentation.core("1.20")
				.addSplashes(rl(DIR + "texts/splashes_added.txt"))
				.removeSplashes(rl(DIR + "texts/splashes_removed.txt"))
				.titleLogo(LOGO)
				.replaceAsset("textures/gui/title/minecraft.png.mcmeta", SMOOTH)
				.replaceAsset("textures/gui/title/minceraft.png", MINCERAFT)
				.replaceAsset("textures/gui/title/minceraft.png.mcmeta", SMOOTH)
				.replaceAsset("textures/gui/title/edition.png",
						rl(DIR + "textures/gui/title/edition.png"))
				.replaceAsset("textures/gui/title/edition.png.mcmeta", SMOOTH)
				.vanillaText(rl(DIR + "vanilla_text"));

		Presentation.core("1.20.3")
				.replaceAsset(Look120.SPAWNER_MODEL,
						rl("look/1.20.3/" + Look120.SPAWNER_MODEL))
				.vanillaText(rl("look/1.20.3/vanilla_text"));

		MENU_BLUR.zeroKey("options.off");
		MENU_BLUR.tooltip("options.accessibility.menu_background_blurriness.tooltip");
		MENU_BLUR.alsoOn(OptionScreen.VIDEO);

		// The blur slider goes after the option with id "AUTO_JUMP".
		Presentation.core("1.20.5")
				.option(MENU_BLUR.after("AUTO_JUMP"))
				.replaceAsset("textures/gui/menu_background.png",
						rl("look/1.20.5/textures/gui/menu_background.png"))
				.vanillaText(rl("look/1.20.5/vanilla_text"));
	}

	public static final String SPAWNER_MODEL = "models/block/mob_spawner.json";

	/**
	 * Steps the GUI scale by {@code rank}; 0 (auto) counts as one past the
	 * maximum. A step out of range keeps the current scale.
	 */
	public static int nextGuiScale(int scale, int rank, int effectiveMax) {
		// Auto counts as max + 1. With max 4: auto stepped by -1 gives 4, 4 stepped by +1 gives 5,
		// which is out of range, so it stays 4. Stepping up from max therefore never returns to
		// auto.
		int s = scale == 0 ? effectiveMax + 1 : scale;
		int next = s + rank;
		return next == 0 || next > effectiveMax || next < 1 ? scale : next;
	}

	/**
	 * The loading grid's colour for a status: CARVERS and LIQUID_CARVERS share
	 * one colour, LIGHT has its own, everything else keeps the enum's colour.
	 */
	public static int gridColor(LoadingStatus status) {
		// A null status gives 0.
		if (status == null) return 0;
		switch (status) {
			case CARVERS:
			case LIQUID_CARVERS:
				return 0x303572;
			case LIGHT:
				return 0xFFE0A0;
			default:
				return status.color();
		}
	}

	public enum Reason { NETHER_PORTAL, END_PORTAL, OTHER }

	/**
	 * Why the player changed dimension: to or from the Nether is a Nether
	 * portal, to or from the End an End portal. Respawns after death, an
	 * unknown origin and staying in one dimension are OTHER.
	 */
	public static Reason dimensionReason(boolean keepAllPlayerData, Integer fromId, int toId) {
		// The null check must precede fromId == toId, which unboxes fromId and would throw on
		// null.
		if (keepAllPlayerData || fromId == null || fromId == toId) return Reason.OTHER;
		// Nether is tested first, so a trip between the Nether (-1) and the End (1) counts as
		// NETHER_PORTAL.
		if (toId == -1 || fromId == -1) return Reason.NETHER_PORTAL;
		if (toId == 1 || fromId == 1) return Reason.END_PORTAL;
		return Reason.OTHER;
	}
}
