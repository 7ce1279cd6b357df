/*
 * Registers the presentation changes of the 1.21 releases. register links each option to a Feature
 * and sets its tooltips and labels, then adds the options to the 1.21.2 and 1.21.9 contributions.
 * It also adds slot-highlight, ghast, toast and title assets and splash files to the 1.21.2,
 * 1.21.6 and 1.21.11 contributions. The class is subscribed to the Forge event bus, which calls
 * registerSounds so that the bubble pop sound gets into the sound registry. look builds every
 * asset location as backportcore:look/<version>/<path>.
 */
package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.CycleOption;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.SliderOption;
import com.midezo.backportcore.presentation.option.ToggleOption;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Presentation changes of the 1.21 releases. */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class Look121 {

	/**
	 * Namespace for most option ids here; ALLOW_CURSOR_CHANGES uses backportcore instead.
	 */
	private static final String ID = "trickytrialsbackport";

	/** Frame-rate limit while the window is minimized or the player is idle. */
	public static final CycleOption INACTIVITY_FPS_LIMIT = new CycleOption(
			ID + ":inactivity_fps_limit", "options.inactivityFpsLimit",
			OptionScreen.VIDEO, new String[] {"minimized", "afk"},
			new String[] {"options.inactivityFpsLimit.minimized",
					"options.inactivityFpsLimit.afk"},
			"afk");

	/**
	 * Off by default on the accessibility screen.
	 */
	public static final ToggleOption HIGH_CONTRAST_OUTLINE = new ToggleOption(
			ID + ":high_contrast_block_outline",
			"options.accessibility.high_contrast_block_outline",
			OptionScreen.ACCESSIBILITY, false);

	/**
	 * Off by default, so the horizontal mouse axis stays as vanilla has it unless the player turns
	 * this on.
	 */
	public static final ToggleOption INVERT_MOUSE_X = new ToggleOption(
			ID + ":invert_mouse_x", "options.invertMouseX", OptionScreen.MOUSE, false);

	/**
	 * On by default and shown on the mouse screen.
	 */
	public static final ToggleOption ALLOW_CURSOR_CHANGES = new ToggleOption(
			"backportcore:allow_cursor_changes", "options.allowCursorChanges",
			OptionScreen.MOUSE, true);

	/** 0 turns the sprint window off. */
	public static final SliderOption SPRINT_WINDOW = new SliderOption(
			ID + ":sprint_window", "options.sprintWindow",
			OptionScreen.CONTROLS, 0.0d, 10.0d, 1.0d, 7.0d);

	/**
	 * Off by default on the chat screen.
	 */
	public static final ToggleOption SAVE_CHAT_DRAFTS = new ToggleOption(
			ID + ":save_chat_drafts", "options.chat.drafts", OptionScreen.CHAT, false);

	/**
	 * The sound id and the registry name are the same location, backportcore:ui.hud.bubble_pop.
	 */
	public static final SoundEvent BUBBLE_POP = new SoundEvent(
			new ResourceLocation("backportcore", "ui.hud.bubble_pop"))
			.setRegistryName(new ResourceLocation("backportcore", "ui.hud.bubble_pop"));

	private Look121() {}

	static void register() {
		// The tooltips match the values by position, so "minimized" gets the first tooltip and
		// "afk" the second.
		INACTIVITY_FPS_LIMIT.valueTooltips(
				"options.inactivityFpsLimit.minimized.tooltip",
				"options.inactivityFpsLimit.afk.tooltip");
		HIGH_CONTRAST_OUTLINE.tooltip(
				"options.accessibility.high_contrast_block_outline.tooltip");
		// Each option is tied to its Feature before any contribution adds it.
		INACTIVITY_FPS_LIMIT.feature(Feature.REDUCE_FPS_WHEN_INACTIVE);
		HIGH_CONTRAST_OUTLINE.feature(Feature.HIGH_CONTRAST_OUTLINE);
		INVERT_MOUSE_X.feature(Feature.INVERT_MOUSE_X);
		SPRINT_WINDOW.feature(Feature.SPRINT_WINDOW);
		SAVE_CHAT_DRAFTS.feature(Feature.CHAT_DRAFTS);

		// INACTIVITY_FPS_LIMIT is anchored after "ENABLE_VSYNC", while HIGH_CONTRAST_OUTLINE is
		// added without an anchor.
		Presentation.core("1.21.2")
				.replaceAsset("textures/gui/sprites/container/slot_highlight_back.png",
						look("1.21.2", "textures/gui/sprites/container/slot_highlight_back.png"))
				.replaceAsset("textures/gui/sprites/container/slot_highlight_front.png",
						look("1.21.2", "textures/gui/sprites/container/slot_highlight_front.png"))
				.option(INACTIVITY_FPS_LIMIT.after("ENABLE_VSYNC"))
				.option(HIGH_CONTRAST_OUTLINE);

		Presentation.core("1.21.6")
				.replaceAsset("textures/entity/ghast/ghast.png",
						look("1.21.6", "textures/entity/ghast/ghast.png"))
				.replaceAsset("textures/entity/ghast/ghast_shooting.png",
						look("1.21.6", "textures/entity/ghast/ghast_shooting.png"))
				.replaceAsset("textures/gui/sprites/toast/now_playing.png",
						look("1.21.6", "textures/gui/sprites/toast/now_playing.png"))
				.replaceAsset("textures/gui/sprites/icon/music_notes.png",
						look("1.21.6", "textures/gui/sprites/icon/music_notes.png"))
				.addSplashes(look("1.21.6", "texts/splashes_1.21.6_added.txt"))
				.removeSplashes(look("1.21.6", "texts/splashes_1.21.6_removed.txt"));

		// These settings are made before the 1.21.9 contribution adds the four options.
		ALLOW_CURSOR_CHANGES.tooltip("options.allowCursorChanges.tooltip");
		// With no decimals the slider's value is shown as a whole number through the
		// "options.value" key, and at 0 the "options.off" label replaces it.
		SPRINT_WINDOW.decimals(0).valueKey("options.value");
		SPRINT_WINDOW.zeroKey("options.off");
		SPRINT_WINDOW.tooltip("options.sprintWindow.tooltip");
		SAVE_CHAT_DRAFTS.tooltip("options.chat.drafts.tooltip");
		Presentation.core("1.21.9")
				.option(INVERT_MOUSE_X)
				.option(ALLOW_CURSOR_CHANGES)
				.option(SPRINT_WINDOW)
				.option(SAVE_CHAT_DRAFTS);

		Presentation.core("1.21.11")
				.addSplashes(look("1.21.11", "texts/splashes_1.21.11_added.txt"))
				.startupLogo("textures/gui/title/mojangstudios.png",
						look("1.21.11", "textures/gui/title/mojangstudios.png"))
				.vanillaText(look("1.21.11", "vanilla_text"));
	}

	/**
	 * Forge calls this static method while the SoundEvent registry fills, because the whole class
	 * is an event bus subscriber.
	 */
	@SubscribeEvent
	public static void registerSounds(RegistryEvent.Register<SoundEvent> event) {
		event.getRegistry().register(BUBBLE_POP);
	}

	static ResourceLocation look(String version, String path) {
		return new ResourceLocation("backportcore", "look/" + version + "/" + path);
	}
}
