package com.midezo.backportcore.presentation;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

/**
 * Decides whether a {@link Feature} is on: the config setting first, then what mods requested,
 * then the look's version.
 */
public final class Features {
	/** What mods asked for, by feature. */
	private static final Map<Feature, Boolean> REQUESTED = new EnumMap<Feature, Boolean>(Feature.class);

	/** Tests overwrite these; {@code null} outside tests. */
	@Nullable
	private static Map<Feature, CoreConfig.FeatureSetting> testSettings;

	private Features() {
	}

	/**
	 * Asks for a feature to be on or off; a config setting other than {@code DEFAULT} still wins.
	 */
	public static synchronized void request(Feature feature, boolean on) {
		// A later request for the same feature replaces an earlier one, whichever mod made it.
		REQUESTED.put(feature, on);

		// log which mod asked
		ModContainer mod = Loader.instance().activeModContainer();
		// With no active mod container, the requester is logged as unknown.
		BackportCore.LOGGER.info("Features: {} {} by {}", feature.field(), on ? "on" : "off", mod == null ? "unknown" : mod.getModId());
	}

	/** The config (or test) setting; a {@code DEFAULT} one gives way to a mod's request. */
	public static synchronized CoreConfig.FeatureSetting setting(Feature feature) {
		// Test settings take precedence over the config, but only for the features they contain.
		CoreConfig.FeatureSetting s = testSettings != null && testSettings.containsKey(feature)
				? testSettings.get(feature) : feature.setting();

		// Only DEFAULT gives way to a request. An explicit ON or OFF in the config ignores it.
		if (s == CoreConfig.FeatureSetting.DEFAULT) {
			Boolean asked = REQUESTED.get(feature);
			if (asked != null) return asked.booleanValue() ? CoreConfig.FeatureSetting.ON : CoreConfig.FeatureSetting.OFF;
		}

		return s;
	}

	/**
	 * The forced state of a feature.
	 *
	 * @return {@code null} on the dedicated server or when nothing forces it; otherwise
	 *         {@code TRUE}/{@code FALSE}
	 */
	@Nullable
	public static Boolean override(Feature feature) {
		// the dedicated server has no screen
		if (FMLCommonHandler.instance().getSide().isServer()) return null;

		// ON or OFF, from the config or from a request, forces the feature. DEFAULT with no
		// request yields null.
		return resolve(setting(feature));
	}

	/**
	 * {@code ON} and {@code OFF} as booleans, anything else {@code null}.
	 */
	@Nullable
	public static Boolean resolve(CoreConfig.FeatureSetting s) {
		switch (s) {
		case ON: return Boolean.TRUE;
		case OFF: return Boolean.FALSE;
		default: return null;
		}
	}

	public static boolean on(Feature feature, BooleanSupplier byLook) {
		return on(override(feature), byLook);
	}

	public static boolean on(@Nullable Boolean override, BooleanSupplier byLook) {
		// The supplier runs only when nothing forces the feature, so the look check is skipped
		// otherwise.
		return override != null ? override.booleanValue() : byLook.getAsBoolean();
	}

	/** On from the feature's version on, unless overridden. */
	public static boolean on(Feature feature) {
		return on(feature, () -> Presentation.isAtLeast(feature.since().toString()));
	}

	/** On from the feature's version on in the given look area, unless overridden. */
	public static boolean on(Feature feature, LookArea area) {
		return on(feature, () -> Presentation.isAtLeast(area, feature.since().toString()));
	}

	/** For tests only: a {@code null} feature clears all test settings and requests. */
	public static synchronized void setForTests(@Nullable Feature feature, @Nullable CoreConfig.FeatureSetting s) {
		// Clears the requests too, so the next test starts with nothing forced.
		if (feature == null) {
			testSettings = null;
			REQUESTED.clear();
			return;
		}

		// Created on first use, so outside tests testSettings stays null and the config is read
		// directly.
		if (testSettings == null) testSettings = new EnumMap<Feature, CoreConfig.FeatureSetting>(Feature.class);
		testSettings.put(feature, s);
	}
}
