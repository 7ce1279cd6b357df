package com.midezo.backportcore.presentation;

import com.midezo.backportcore.presentation.option.PresentationOption;
import com.midezo.backportcore.presentation.option.ToggleOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

/**
 * What one {@link GameVersion} contributes to the game's look: panorama, splashes, loading screen,
 * menu music, debug keys, defaults, options and replaced assets. Several mods may own the same
 * contribution.
 */
public final class Contribution {
	/**
	 * One track of the title-music mix. The weight must be positive; the volume is clamped to 0..1.
	 */
	public static final class MenuTrack {
		public final String soundName;
		public final int weight;
		public final float volume;

		MenuTrack(String soundName, int weight, float volume) {
			if (weight <= 0) throw new IllegalArgumentException(soundName + ": weight must be positive");
			this.soundName = soundName;
			this.weight = weight;
			// Out-of-range volumes are clamped rather than rejected: 1.5 plays at 1 and -0.2 at 0.
			this.volume = Math.max(0f, Math.min(1f, volume));
		}
	}

	private final GameVersion version;
	/**
	 * Kept in insertion order, and addOwner drops duplicates, so the list reads in first-asked
	 * order.
	 */
	private final List<String> owners = new ArrayList<String>();

	// what the mod paints — nothing set means vanilla
	@Nullable ResourceLocation[] panorama;
	@Nullable ResourceLocation panoramaOverlay;
	final List<String> splashAdds = new ArrayList<String>();
	final List<String> splashRemoves = new ArrayList<String>();
	final List<ResourceLocation> splashAddFiles = new ArrayList<ResourceLocation>();
	final List<ResourceLocation> splashRemoveFiles = new ArrayList<ResourceLocation>();
	/**
	 * Fixed at construction. Decides whether options registered through this contribution are
	 * marked as owned by the core.
	 */
	final boolean core;

	// what the mod changes
	@Nullable LoadingRevision loadingRevision;
	final List<MenuTrack> musicAdds = new ArrayList<MenuTrack>();
	final List<String> musicRemoves = new ArrayList<String>();
	final List<DebugKeys.Key> debugAdds = new ArrayList<DebugKeys.Key>();
	final List<Integer> debugRemoves = new ArrayList<Integer>();
	final List<VersionedDefaults.Entry> defaults = new ArrayList<VersionedDefaults.Entry>();
	final List<PresentationOption> options = new ArrayList<PresentationOption>();
	/**
	 * A LinkedHashMap, so replacements keep the order they were first made in. A second
	 * replacement of the same vanilla path overwrites the source but keeps its place.
	 */
	final Map<String, ResourceLocation> assets = new LinkedHashMap<String, ResourceLocation>();
	final List<ResourceLocation> texts = new ArrayList<ResourceLocation>();
	@Nullable ResourceLocation highContrast;
	@Nullable ToggleOption commandSuggestions;
	@Nullable SuggestionLook suggestionLook;
	@Nullable ResourceLocation creativeOrder;
	@Nullable String[] multiplayerWarning;
	@Nullable ResourceLocation accessibilityIcon;

	Contribution(GameVersion version) {
		this(version, false);
	}

	Contribution(GameVersion version, boolean core) {
		this.version = version;
		this.core = core;
	}

	/** Whether this is Backport Core's own contribution rather than another mod's. */
	public boolean isCore() {
		return core;
	}

	public GameVersion version() {
		return version;
	}

	/** Every mod that asked for this version, in the order they asked. */
	public List<String> owners() {
		return Collections.unmodifiableList(owners);
	}

	/**
	 * A mod that asks twice stays at the position of its first request.
	 */
	void addOwner(String modId) {
		if (!owners.contains(modId)) owners.add(modId);
	}

	// --- what the mod paints: nothing set means vanilla --------------------------------

	/** The six panorama faces. */
	public Contribution panorama(ResourceLocation... faces) {
		// The version goes into the message so the failing contribution can be found.
		if (faces.length != 6) {
			throw new IllegalArgumentException(version + ": a panorama has six faces, not " + faces.length);
		}

		// Cloned so that later writes to the caller's array do not change the stored faces.
		this.panorama = faces.clone();
		return this;
	}

	/**
	 * A panorama named by the common prefix of its faces:
	 * {@code "backportcore:textures/gui/title/background/panorama_"} gives {@code panorama_0.png}
	 * … {@code panorama_5.png}.
	 */
	public Contribution panorama(String prefix) {
		ResourceLocation base = new ResourceLocation(prefix);
		ResourceLocation[] faces = new ResourceLocation[6];

		// Faces are numbered 0 to 5 and get .png appended, so the six-face check in
		// panorama(ResourceLocation...) always passes here.
		for (int i = 0; i < 6; i++) {
			faces[i] = new ResourceLocation(base.func_110624_b(), base.func_110623_a() + i + ".png");
		}

		return panorama(faces);
	}

	/** What is painted over the panorama. */
	public Contribution panoramaOverlay(ResourceLocation overlay) {
		// Like the other single-value setters, a later call replaces the earlier value. The list
		// setters accumulate instead.
		panoramaOverlay = overlay;
		return this;
	}

	/** Lines added to the splash texts. */
	public Contribution addSplashes(String... lines) {
		Collections.addAll(splashAdds, lines);
		return this;
	}

	/** Splash lines that should not appear any more. */
	public Contribution removeSplashes(String... lines) {
		Collections.addAll(splashRemoves, lines);
		return this;
	}

	/** A file of splash lines to add. */
	public Contribution addSplashes(ResourceLocation file) {
		splashAddFiles.add(file);
		return this;
	}

	public Contribution removeSplashes(ResourceLocation file) {
		splashRemoveFiles.add(file);
		return this;
	}

	/**
	 * Registers an option with this contribution and with {@link Presentation}.
	 */
	public Contribution option(PresentationOption option) {
		// an option without a version of its own dates from this contribution
		if (option.since() == null) option.since(version.toString());
		// Ownership is marked before registerOption, so the registry sees the option as the core's
		// from the start.
		if (core) option.ownedByCore();
		options.add(option);
		// Registered globally on every call, and also kept in this contribution's list.
		Presentation.registerOption(option);
		return this;
	}

	// --- what the mod changes ----------------------------------------------------------

	public Contribution gameOptionDefault(String key, String value) {
		// Each default is tagged with this contribution's version.
		defaults.add(VersionedDefaults.Entry.gameOption(version, key, value));
		return this;
	}

	public Contribution optionDefault(PresentationOption option, String value) {
		defaults.add(VersionedDefaults.Entry.option(version, option, value));
		return this;
	}

	/** A default that is applied by running code rather than by setting a value. */
	public Contribution defaultAction(String name, Runnable action) {
		// The action is stored here, not run.
		defaults.add(VersionedDefaults.Entry.action(version, name, action));
		return this;
	}

	public Contribution loadingScreen(LoadingRevision revision) {
		this.loadingRevision = revision;
		return this;
	}

	public Contribution addMenuMusic(String soundName, int weight) {
		// Full volume when none is given.
		return addMenuMusic(soundName, weight, 1f);
	}

	public Contribution addMenuMusic(String soundName, int weight, float volume) {
		musicAdds.add(new MenuTrack(soundName, weight, volume));
		return this;
	}

	/** Removes a title-music track by its sound name. */
	public Contribution removeMenuMusic(String soundName) {
		musicRemoves.add(soundName);
		return this;
	}

	public Contribution debugKey(int keyCode, @Nullable String helpKey, DebugKeys.Action action) {
		debugAdds.add(new DebugKeys.Key(keyCode, helpKey, action));
		return this;
	}

	public Contribution removeDebugKey(int keyCode) {
		debugRemoves.add(Integer.valueOf(keyCode));
		return this;
	}

	// --- assets and texts --------------------------------------------------------------

	/** Which vanilla asset is replaced by which. Keys are vanilla asset paths. */
	public Map<String, ResourceLocation> replacedAssets() {
		return Collections.unmodifiableMap(assets);
	}

	/**
	 * An asset goes over a vanilla one.
	 *
	 * @param vanillaPath the asset as vanilla names it, for example
	 *            {@code "textures/gui/title/minecraft.png"} without a resource domain
	 * @param source the file that goes over it, in the mod's resources
	 */
	public Contribution replaceAsset(String vanillaPath, ResourceLocation source) {
		assets.put(vanillaPath, source);
		return this;
	}

	/** Replaces the title screen's Minecraft logo. */
	public Contribution titleLogo(ResourceLocation logo) {
		// The title logo is just an asset replacement under the vanilla logo path, so a later
		// replaceAsset of that path overrides it.
		return replaceAsset("textures/gui/title/minecraft.png", logo);
	}

	/** Replaces a startup-screen logo; the same as {@link #replaceAsset}. */
	public Contribution startupLogo(String vanillaPath, ResourceLocation logo) {
		return replaceAsset(vanillaPath, logo);
	}

	/** A folder of vanilla texts for this version. */
	public Contribution vanillaText(ResourceLocation folder) {
		texts.add(folder);
		return this;
	}

	/** The folder with the high-contrast resources. */
	public Contribution highContrast(ResourceLocation folder) {
		this.highContrast = folder;
		return this;
	}

	/** An icon on the title screen for the accessibility menu. */
	public Contribution titleAccessibilityIcon(ResourceLocation icon) {
		this.accessibilityIcon = icon;
		return this;
	}

	/** The multiplayer warning dialog, by the translation keys of its header, message and checkbox. */
	public Contribution multiplayerWarning(String headerKey, String messageKey, String checkKey) {
		// Kept in the order header, message, checkbox.
		this.multiplayerWarning = new String[] { headerKey, messageKey, checkKey };
		return this;
	}

	/** The toggle for command auto-suggestions. */
	public Contribution commandSuggestions(ToggleOption autoSuggest) {
		this.commandSuggestions = autoSuggest;
		return this;
	}

	/** How command suggestions are drawn. */
	public Contribution commandSuggestionLook(SuggestionLook look) {
		this.suggestionLook = look;
		return this;
	}

	/** A file that sets the order of the creative-tab items. */
	public Contribution creativeOrder(ResourceLocation file) {
		this.creativeOrder = file;
		return this;
	}

	@Override
	public String toString() {
		return "Contribution[" + version + " by " + owners + "]";
	}
}
