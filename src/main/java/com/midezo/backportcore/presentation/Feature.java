/*
 * Gives each look feature the name of its config field and the game version it came with; the
 * version is parsed once, when the enum is built. setting() reads the feature's current value from
 * the shared CoreConfig.features object on every call, so a config change shows up without any
 * caching here.
 */
package com.midezo.backportcore.presentation;

import com.midezo.backportcore.CoreConfig;

/**
 * Single look features, each with the name of its config field and the version it came with.
 */
public enum Feature {
	SNEAK_SPRINT_TOGGLES("sneakSprintToggles", "1.15"),
	GAME_MODE_SWITCHER("gameModeSwitcher", "1.16"),
	AUTOSAVE_INDICATOR("autosaveIndicator", "1.18"),
	NOTIFICATION_TIME("notificationTime", "1.19.4"),
	FRAME_CHARTS("frameCharts", "1.20.2"),
	REDUCE_FPS_WHEN_INACTIVE("reduceFpsWhenInactive", "1.21.2"),
	HIGH_CONTRAST_OUTLINE("highContrastOutline", "1.21.2"),
	AIR_BUBBLE_POP("airBubblePop", "1.21.2"),
	ITEM_RARITY_TOOLTIPS("itemRarityTooltips", "1.21.2"),
	LOCATOR_BAR("locatorBar", "1.21.6"),
	INVERT_MOUSE_X("invertMouseX", "1.21.9"),
	SPRINT_WINDOW("sprintWindow", "1.21.9"),
	CHAT_DRAFTS("chatDrafts", "1.21.9"),
	REPEAT_RECIPE("repeatRecipe", "26.4"),
	OTHER_PLAYERS("otherPlayers", "26.4"),
	IMPROVED_FOG("improvedFog", "26.4");

	private final String field;
	private final GameVersion since;

	Feature(String field, String since) {
		this.field = field;
		// Stored as a GameVersion so callers compare versions instead of strings; Features.on
		// turns it back into text for Presentation.isAtLeast.
		this.since = GameVersion.parse(since);
	}

	/** The name of the feature's config field. */
	public String field() {
		return this.field;
	}

	/** The version the feature came with. */
	public GameVersion since() {
		return this.since;
	}

	/** The feature's config setting; {@code DEFAULT} if it is unset. */
	public CoreConfig.FeatureSetting setting() {
		CoreConfig.FeatureSettings s = CoreConfig.features;
		CoreConfig.FeatureSetting v;

		// Picks the config field by constant, not by the field name. A new constant without a case
		// here falls to the default branch and always reads as DEFAULT.
		switch (this) {
		case SNEAK_SPRINT_TOGGLES: v = s.sneakSprintToggles; break;
		case GAME_MODE_SWITCHER: v = s.gameModeSwitcher; break;
		case AUTOSAVE_INDICATOR: v = s.autosaveIndicator; break;
		case NOTIFICATION_TIME: v = s.notificationTime; break;
		case FRAME_CHARTS: v = s.frameCharts; break;
		case REDUCE_FPS_WHEN_INACTIVE: v = s.reduceFpsWhenInactive; break;
		case HIGH_CONTRAST_OUTLINE: v = s.highContrastOutline; break;
		case AIR_BUBBLE_POP: v = s.airBubblePop; break;
		case ITEM_RARITY_TOOLTIPS: v = s.itemRarityTooltips; break;
		case LOCATOR_BAR: v = s.locatorBar; break;
		case INVERT_MOUSE_X: v = s.invertMouseX; break;
		case SPRINT_WINDOW: v = s.sprintWindow; break;
		case CHAT_DRAFTS: v = s.chatDrafts; break;
		case REPEAT_RECIPE: v = s.repeatRecipe; break;
		case OTHER_PLAYERS: v = s.otherPlayers; break;
		case IMPROVED_FOG: v = s.improvedFog; break;
		default: v = null;
		}

		// A field left null reads as DEFAULT, which Features.setting then lets a mod's request
		// replace.
		return v == null ? CoreConfig.FeatureSetting.DEFAULT : v;
	}
}
