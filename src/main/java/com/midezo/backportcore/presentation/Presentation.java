package com.midezo.backportcore.presentation;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.option.CycleOption;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.PresentationOption;
import com.midezo.backportcore.presentation.option.SliderOption;
import com.midezo.backportcore.presentation.option.TextOption;
import com.midezo.backportcore.presentation.option.ToggleOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * How the game presents itself.
 * <p>
 * Every look a backport restores registers here under the version that first
 * had it, and every option it brings back is registered by id. Backport Core's
 * own pieces are kept in a table of their own and are read alongside the mods'
 * contributions, ahead of a mod's contribution for the same version.
 */
public final class Presentation {
    static final Logger LOG = LogManager.getLogger("Backport Core");

    /**
     * Slots for each version that backports registered, kept in ascending order by the TreeMap.
     */
    private static final TreeMap<GameVersion, Contribution> VERSIONS = new TreeMap<>();
    /**
     * Core's own slots, kept apart so they never raise the look top or count as a mod's slot.
     */
    private static final TreeMap<GameVersion, Contribution> CORE = new TreeMap<>();
    /**
     * Insertion order is kept, which is the order optionsOn uses for options of the same version.
     */
    private static final Map<String, PresentationOption> OPTIONS = new LinkedHashMap<>();

    /** 1.19.3; title screen area. */
    public static final SliderOption PANORAMA_SPEED = new SliderOption("backportcore:panorama_speed",
            "options.accessibility.panorama_speed", OptionScreen.ACCESSIBILITY, 0.0D, 1.0D, 0.01D, 1.0D);

    /** 1.20.3; splash area. */
    public static final ToggleOption HIDE_SPLASH_TEXTS = new ToggleOption("backportcore:hide_splash_texts",
            "options.hideSplashTexts", OptionScreen.ACCESSIBILITY, false);

    /** 1.20.2; the tooltip differs on macOS. */
    public static final ToggleOption NARRATOR_HOTKEY = new ToggleOption("backportcore:narrator_hotkey",
            "options.accessibility.narrator_hotkey", OptionScreen.ACCESSIBILITY, true);

    /** 1.14; also shown on the chat screen. */
    public static final SliderOption TEXT_BACKGROUND_OPACITY = new SliderOption("backportcore:text_background_opacity",
            "options.accessibility.text_background_opacity", OptionScreen.ACCESSIBILITY, 0.0D, 1.0D, 0.0D, 0.5D);

    public static final CycleOption TEXT_BACKGROUND = new CycleOption("backportcore:text_background",
            "options.accessibility.text_background", OptionScreen.ACCESSIBILITY,
            new String[]{"chat", "everywhere"},
            new String[]{"options.accessibility.text_background.chat", "options.accessibility.text_background.everywhere"},
            "chat");

    /** 1.16; also shown on the accessibility screen. */
    public static final SliderOption CHAT_LINE_SPACING = new SliderOption("backportcore:chat_line_spacing",
            "options.chat.line_spacing", OptionScreen.CHAT, 0.0D, 1.0D, 0.0D, 0.0D);

    public static final SliderOption CHAT_DELAY = new SliderOption("backportcore:chat_delay",
            "options.chat.delay_none", OptionScreen.CHAT, 0.0D, 6.0D, 0.1D, 0.0D);

    /** 1.17; startup area. */
    public static final ToggleOption MONOCHROME_LOGO = new ToggleOption("backportcore:monochrome_logo",
            "options.darkMojangStudiosBackgroundColor", OptionScreen.ACCESSIBILITY, false);

    /** 1.21.6. */
    public static final CycleOption MUSIC_FREQUENCY = new CycleOption("backportcore:music_frequency",
            "options.music_frequency", OptionScreen.SOUNDS,
            new String[]{"default", "frequent", "constant"},
            new String[]{"options.music_frequency.default", "options.music_frequency.frequent", "options.music_frequency.constant"},
            "default");

    /** 1.21.6; toast area. */
    public static final CycleOption MUSIC_TOAST = new CycleOption("backportcore:music_toast",
            "options.musicToast", OptionScreen.SOUNDS,
            new String[]{"never", "pause_menu", "pause_menu_and_toast"},
            new String[]{"options.musicToast.never", "options.musicToast.pauseMenu", "options.musicToast.pauseMenuAndToast"},
            "never");

    /** 1.21.6. */
    public static final SliderOption UI_VOLUME = new SliderOption("backportcore:ui_volume",
            "soundCategory.ui", OptionScreen.SOUNDS, 0.0D, 1.0D, 0.0D, 1.0D);

    /** 1.21.9. */
    public static final CycleOption TOGGLE_ATTACK = new CycleOption("backportcore:toggle_attack",
            "key.attack", OptionScreen.CONTROLS,
            new String[]{"hold", "toggle"},
            new String[]{"options.key.hold", "options.key.toggle"},
            "hold");

    public static final CycleOption TOGGLE_USE = new CycleOption("backportcore:toggle_use",
            "key.use", OptionScreen.CONTROLS,
            new String[]{"hold", "toggle"},
            new String[]{"options.key.hold", "options.key.toggle"},
            "hold");

    /** 1.21.11; three named presets plus Custom. */
    public static final CycleOption GRAPHICS_PRESET = new CycleOption("backportcore:graphics_preset",
            "options.graphics.preset", OptionScreen.VIDEO,
            new String[]{"fast", "fancy", "fabulous", "custom"},
            new String[]{"options.graphics.fast", "options.graphics.fancy", "options.graphics.fabulous", "options.graphics.custom"},
            "fancy");

    /** 1.21.6; in chunks. */
    public static final SliderOption CLOUD_RANGE = new SliderOption("backportcore:cloud_range",
            "options.renderCloudsDistance", OptionScreen.VIDEO, 2.0D, 128.0D, 1.0D, 128.0D);

    /** 1.21.11. */
    public static final ToggleOption CUTOUT_LEAVES = new ToggleOption("backportcore:cutout_leaves",
            "options.cutoutLeaves", OptionScreen.VIDEO, true);

    /** 1.21.11; in blocks. */
    public static final SliderOption WEATHER_RADIUS = new SliderOption("backportcore:weather_radius",
            "options.weatherRadius", OptionScreen.VIDEO, 3.0D, 10.0D, 1.0D, 10.0D);

    /** 1.21.11. */
    public static final CycleOption TEXTURE_FILTERING = new CycleOption("backportcore:texture_filtering",
            "options.textureFiltering", OptionScreen.VIDEO,
            new String[]{"none", "anisotropic"},
            new String[]{"options.textureFiltering.none", "options.textureFiltering.anisotropic"},
            "none");

    /** 1.21.11; the value is shown as a power of two. */
    public static final SliderOption MAX_ANISOTROPY = new SliderOption("backportcore:max_anisotropy",
            "options.maxAnisotropy", OptionScreen.VIDEO, 1.0D, 3.0D, 1.0D, 2.0D);

    public static final ToggleOption VIGNETTE = new ToggleOption("backportcore:vignette",
            "options.vignette", OptionScreen.VIDEO, true);

    /** 1.21.11; in seconds. */
    public static final SliderOption CHUNK_FADE = new SliderOption("backportcore:chunk_fade",
            "options.chunkFade", OptionScreen.VIDEO, 0.0D, 2.0D, 0.05D, 0.75D);

    /**
     * 26.1. Its default follows whether borderless is the default, and it is
     * only available where borderless is possible.
     */
    public static final ToggleOption EXCLUSIVE_FULLSCREEN = new ToggleOption("backportcore:exclusive_fullscreen",
            "options.exclusiveFullscreen", OptionScreen.VIDEO, true);

    /** 1.13; available only where borderless is possible. */
    public static final TextOption FULLSCREEN_RESOLUTION = new TextOption("backportcore:fullscreen_resolution",
            "options.fullscreen.resolution", OptionScreen.VIDEO, "");

    /** Sits after the render distance; in chunks. */
    public static final SliderOption SIMULATION_DISTANCE = new SliderOption("backportcore:simulation_distance",
            "options.simulationDistance", OptionScreen.VIDEO, 5.0D, 32.0D, 1.0D, 12.0D);

    /** Available only with the vanilla renderer. */
    public static final CycleOption PRIORITIZE_CHUNK_UPDATES = new CycleOption("backportcore:prioritize_chunk_updates",
            "options.prioritizeChunkUpdates", OptionScreen.VIDEO,
            new String[]{"none", "player_affected", "nearby"},
            new String[]{"options.prioritizeChunkUpdates.none", "options.prioritizeChunkUpdates.byPlayer", "options.prioritizeChunkUpdates.nearby"},
            "player_affected");

    /** 1.21.11; available only with the vanilla renderer. */
    public static final ToggleOption IMPROVED_TRANSPARENCY = new ToggleOption("backportcore:improved_transparency",
            "options.improvedTransparency", OptionScreen.VIDEO, false);

    /** 1.19.3; inventory area. */
    public static final ToggleOption OPERATOR_ITEMS_TAB = new ToggleOption("backportcore:operator_items_tab",
            "options.operatorItemsTab", OptionScreen.CONTROLS, false);

    /** 1.19.4. */
    public static final SliderOption NOTIFICATION_TIME = new SliderOption("backportcore:notification_display_time",
            "options.notifications.display_time", OptionScreen.ACCESSIBILITY, 0.5D, 10.0D, 0.1D, 1.0D);

    /** 1.19.4; active only when a high-contrast pack is installed. */
    public static final ToggleOption HIGH_CONTRAST = new ToggleOption("backportcore:high_contrast",
            "options.accessibility.high_contrast", OptionScreen.ACCESSIBILITY, false);

    /** 1.21.3; active only while the minecart improvements report in. */
    public static final ToggleOption ROTATE_WITH_MINECART = new ToggleOption("backportcore:rotate_with_minecart",
            "options.rotateWithMinecart", OptionScreen.ACCESSIBILITY, false);

    /** 26.3. */
    public static final ToggleOption QUIT_SHORTCUTS = new ToggleOption("backportcore:quit_shortcuts",
            "options.quitShortcuts", OptionScreen.CONTROLS, true);

    /** 26.3; macOS only. */
    public static final ToggleOption CTRL_CLICK_RIGHT_CLICK = new ToggleOption("backportcore:ctrl_click_emulates_right_click",
            "options.ctrlClickEmulatesRightClick", OptionScreen.CONTROLS, false);

    /** 1.18. */
    public static final TextOption SOUND_DEVICE = new TextOption("backportcore:sound_device",
            "options.audioDevice", OptionScreen.SOUNDS, "");

    /** 1.19; available when directional audio is possible. */
    public static final ToggleOption DIRECTIONAL_AUDIO = new ToggleOption("backportcore:directional_audio",
            "options.directionalAudio", OptionScreen.SOUNDS, false);

    /** Whether directional audio can be used; set from outside. */
    private static volatile BooleanSupplier directionalAudioPossible = () -> false;

    static {
        // The order of the registerOption calls in this block is kept by the registry, and
        // optionsOn shows options of one version in that order.
        NOTIFICATION_TIME.since("1.19.4");
        NOTIFICATION_TIME.feature(Feature.NOTIFICATION_TIME);
        NOTIFICATION_TIME.after(CHAT_DELAY.id());
        NOTIFICATION_TIME.tooltip("options.notifications.display_time.tooltip");
        NOTIFICATION_TIME.decimals(1).valueKey("options.multiplier");

        HIGH_CONTRAST.since("1.19.4");
        HIGH_CONTRAST.after("SHOW_SUBTITLES");
        HIGH_CONTRAST.tooltip("options.accessibility.high_contrast.tooltip");
        // highContrastPack() is evaluated at check time, so packs contributed after class loading
        // are still seen.
        HIGH_CONTRAST.activeWhen(() -> highContrastPack() != null, "options.accessibility.high_contrast.error.tooltip");

        ROTATE_WITH_MINECART.since("1.21.3");
        ROTATE_WITH_MINECART.after(NARRATOR_HOTKEY.id());
        ROTATE_WITH_MINECART.tooltip("options.rotateWithMinecart.tooltip");
        // A method reference is used so the supplier field is read only when the option is
        // checked. That field is declared below this block, so it is still null while the block
        // runs. A call made here would throw on that null, and minecartImprovements() would turn
        // the exception into false.
        ROTATE_WITH_MINECART.activeWhen(Presentation::minecartImprovements, null);

        QUIT_SHORTCUTS.since("26.3");
        QUIT_SHORTCUTS.tooltip("options.quitShortcuts.tooltip");

        CTRL_CLICK_RIGHT_CLICK.since("26.3");
        CTRL_CLICK_RIGHT_CLICK.tooltip("options.ctrlClickEmulatesRightClick.tooltip");
        // Offered on macOS only.
        CTRL_CLICK_RIGHT_CLICK.availableWhen(com.midezo.backportcore.presentation.VanillaRevisions::macOs);

        SOUND_DEVICE.since("1.18");
        DIRECTIONAL_AUDIO.since("1.19");
        DIRECTIONAL_AUDIO.valueTooltips("options.directionalAudio.on.tooltip", "options.directionalAudio.off.tooltip");
        // The lambda reads the field on every check, so a supplier passed to
        // setDirectionalAudioPossible later still takes effect. A method reference bound to the
        // current supplier would keep the initial one, which always answers false.
        DIRECTIONAL_AUDIO.availableWhen(() -> directionalAudioPossible.getAsBoolean());

        for (PresentationOption o : new PresentationOption[]{NOTIFICATION_TIME, HIGH_CONTRAST,
                ROTATE_WITH_MINECART, QUIT_SHORTCUTS, CTRL_CLICK_RIGHT_CLICK, DIRECTIONAL_AUDIO}) {
            registerOption(o);
        }

        OPERATOR_ITEMS_TAB.area(LookArea.INVENTORY);
        PANORAMA_SPEED.area(LookArea.TITLE);
        HIDE_SPLASH_TEXTS.area(LookArea.SPLASHES);
        TEXT_BACKGROUND_OPACITY.area(LookArea.CHAT);
        TEXT_BACKGROUND.area(LookArea.CHAT);
        MONOCHROME_LOGO.area(LookArea.STARTUP);
        MUSIC_TOAST.area(LookArea.TOASTS);

        GRAPHICS_PRESET.since("1.21.11");
        GRAPHICS_PRESET.tooltip("options.graphics.preset.tooltip");

        CLOUD_RANGE.since("1.21.6");
        CLOUD_RANGE.after("RENDER_CLOUDS");
        CLOUD_RANGE.decimals(0).valueKey("options.chunks");

        CUTOUT_LEAVES.since("1.21.11");
        CUTOUT_LEAVES.tooltip("options.cutoutLeaves.tooltip");

        WEATHER_RADIUS.since("1.21.11");
        WEATHER_RADIUS.tooltip("options.weatherRadius.tooltip");
        WEATHER_RADIUS.decimals(0).valueKey("options.blocks");

        TEXTURE_FILTERING.since("1.21.11");
        TEXTURE_FILTERING.valueTooltips("options.textureFiltering.none.tooltip",
                "options.textureFiltering.anisotropic.tooltip");

        MAX_ANISOTROPY.since("1.21.11");
        MAX_ANISOTROPY.tooltip("options.maxAnisotropy.tooltip");
        // The slider holds an exponent. Values 1, 2 and 3 show as 2, 4 and 8, and the default of
        // 2.0 shows as 4. Rounding first keeps an in-between slider value on a whole exponent.
        MAX_ANISOTROPY.valueKey("options.multiplier").valueText(v -> Integer.toString(1 << (int) Math.round(v)));

        VIGNETTE.since("1.21.11");
        VIGNETTE.tooltip("options.vignette.tooltip");

        CHUNK_FADE.since("1.21.11");
        CHUNK_FADE.tooltip("options.chunkFade.tooltip");
        CHUNK_FADE.wholeLabel("options.chunkFade.seconds", "options.chunkFade.none").decimals(2);

        EXCLUSIVE_FULLSCREEN.since("26.1");
        EXCLUSIVE_FULLSCREEN.after("USE_FULLSCREEN");
        EXCLUSIVE_FULLSCREEN.valueTooltips("options.exclusiveFullscreen.on.tooltip", "options.exclusiveFullscreen.off.tooltip");
        // Off by default where borderless is the default.
        EXCLUSIVE_FULLSCREEN.defaultFollows(() -> !com.midezo.backportcore.presentation.VanillaRevisions.borderlessByDefault());
        EXCLUSIVE_FULLSCREEN.availableWhen(com.midezo.backportcore.presentation.VanillaRevisions::borderlessPossible);

        for (PresentationOption o : new PresentationOption[]{GRAPHICS_PRESET, CLOUD_RANGE, CUTOUT_LEAVES,
                WEATHER_RADIUS, TEXTURE_FILTERING, MAX_ANISOTROPY, VIGNETTE, CHUNK_FADE, EXCLUSIVE_FULLSCREEN}) {
            registerOption(o);
        }

        FULLSCREEN_RESOLUTION.since("1.13");
        FULLSCREEN_RESOLUTION.availableWhen(com.midezo.backportcore.presentation.VanillaRevisions::borderlessPossible);

        SIMULATION_DISTANCE.after("RENDER_DISTANCE");
        SIMULATION_DISTANCE.decimals(0).valueKey("options.chunks");

        PRIORITIZE_CHUNK_UPDATES.after("RENDER_DISTANCE");
        PRIORITIZE_CHUNK_UPDATES.valueTooltips("options.prioritizeChunkUpdates.none.tooltip",
                "options.prioritizeChunkUpdates.byPlayer.tooltip", "options.prioritizeChunkUpdates.nearby.tooltip");
        // Offered only with the vanilla renderer.
        PRIORITIZE_CHUNK_UPDATES.availableWhen(com.midezo.backportcore.presentation.VanillaRevisions::vanillaRenderer);

        IMPROVED_TRANSPARENCY.since("1.21.11");
        IMPROVED_TRANSPARENCY.tooltip("options.improvedTransparency.tooltip");
        IMPROVED_TRANSPARENCY.availableWhen(com.midezo.backportcore.presentation.VanillaRevisions::vanillaRenderer);

        for (PresentationOption o : new PresentationOption[]{SIMULATION_DISTANCE, PRIORITIZE_CHUNK_UPDATES, IMPROVED_TRANSPARENCY}) {
            registerOption(o);
        }

        OPERATOR_ITEMS_TAB.since("1.19.3");
        registerOption(OPERATOR_ITEMS_TAB);

        TOGGLE_ATTACK.since("1.21.9");
        TOGGLE_USE.since("1.21.9");
        registerOption(TOGGLE_ATTACK);
        registerOption(TOGGLE_USE);

        MUSIC_FREQUENCY.since("1.21.6");
        MUSIC_FREQUENCY.tooltip("options.music_frequency.tooltip");
        MUSIC_TOAST.since("1.21.6");
        MUSIC_TOAST.valueTooltips("options.musicToast.never.tooltip",
                "options.musicToast.pauseMenu.tooltip", "options.musicToast.pauseMenuAndToast.tooltip");
        UI_VOLUME.since("1.21.6");
        // Reads zero as Off rather than a percentage.
        UI_VOLUME.decimals(-1).zeroKey("options.off");
        registerOption(UI_VOLUME);
        registerOption(MUSIC_FREQUENCY);
        registerOption(MUSIC_TOAST);

        PANORAMA_SPEED.since("1.19.3");
        HIDE_SPLASH_TEXTS.since("1.20.3");
        registerOption(PANORAMA_SPEED);
        registerOption(HIDE_SPLASH_TEXTS);

        NARRATOR_HOTKEY.since("1.20.2");
        NARRATOR_HOTKEY.after(HIDE_SPLASH_TEXTS.id());
        // The tooltip is chosen once, when the class loads. If the os.name property is missing,
        // the empty default selects the non-macOS tooltip.
        NARRATOR_HOTKEY.tooltip(System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac")
                ? "options.accessibility.narrator_hotkey.mac.tooltip"
                : "options.accessibility.narrator_hotkey.tooltip");
        registerOption(NARRATOR_HOTKEY);

        TEXT_BACKGROUND_OPACITY.since("1.14");
        TEXT_BACKGROUND_OPACITY.after("SHOW_SUBTITLES");
        TEXT_BACKGROUND_OPACITY.alsoOn(OptionScreen.CHAT);
        TEXT_BACKGROUND.since("1.14");
        TEXT_BACKGROUND.after(TEXT_BACKGROUND_OPACITY.id());
        CHAT_LINE_SPACING.decimals(-1);
        CHAT_LINE_SPACING.since("1.16");
        CHAT_LINE_SPACING.after("CHAT_OPACITY");
        CHAT_LINE_SPACING.alsoOn(OptionScreen.ACCESSIBILITY);
        CHAT_DELAY.wholeLabel("options.chat.delay", "options.chat.delay_none").decimals(1);
        CHAT_DELAY.since("1.16");
        CHAT_DELAY.after(CHAT_LINE_SPACING.id());
        CHAT_DELAY.alsoOn(OptionScreen.ACCESSIBILITY);
        MONOCHROME_LOGO.since("1.17");
        MONOCHROME_LOGO.tooltip("options.darkMojangStudiosBackgroundColor.tooltip");

        for (PresentationOption o : new PresentationOption[]{TEXT_BACKGROUND_OPACITY, TEXT_BACKGROUND,
                CHAT_LINE_SPACING, CHAT_DELAY, MONOCHROME_LOGO}) {
            registerOption(o);
        }
    }

    // Whether the minecart improvements are active; set from outside, off until then.
    private static volatile BooleanSupplier minecartImprovements = () -> false;

    public static void setDirectionalAudioPossible(BooleanSupplier possible) {
        // The field is volatile, so every thread sees the newest supplier on its next check.
        directionalAudioPossible = possible;
    }

    public static void setMinecartImprovements(BooleanSupplier inWorld) {
        minecartImprovements = inWorld;
    }

    /** A supplier that fails counts as off. */
    public static boolean minecartImprovements() {
        // A supplier that throws a RuntimeException is read as off rather than breaking the option
        // check.
        try {
            return minecartImprovements.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The newest contribution's asset for a path, under the look of that asset's area; null if none has it. */
    @Nullable
    public static ResourceLocation asset(String path) {
        ResourceLocation found = null;
        // Contributions come in ascending order, so the last one that has the path wins. An older
        // contribution's asset is still used when newer ones do not override it.
        for (Contribution c : installed(LookArea.ofAsset(path))) {
            ResourceLocation r = c.assets.get(path);
            if (r != null) {
                found = r;
            }
        }
        return found;
    }

    /** Every asset under its area's look, later contributions overriding earlier ones. */
    public static Map<String, ResourceLocation> assets() {
        Map<String, ResourceLocation> out = new LinkedHashMap<>();
        for (Contribution c : installed()) {
            for (Map.Entry<String, ResourceLocation> e : c.assets.entrySet()) {
                // Each asset is checked against its own area's look, because one contribution can
                // hold assets for several areas. Contributions come in ascending order, so a later
                // put replaces an earlier value while keeping the key's first position.
                if (newest(LookArea.ofAsset(e.getKey())).isAtLeast(c.version())) {
                    out.put(e.getKey(), e.getValue());
                }
            }
        }
        return out;
    }

    /** The text files of every contribution under the wording look, in order. */
    public static List<ResourceLocation> vanillaTexts() {
        List<ResourceLocation> out = new ArrayList<>();
        for (Contribution c : installed(LookArea.WORDING)) {
            out.addAll(c.texts);
        }
        return out;
    }

    /** The newest installed high-contrast pack, or null. */
    @Nullable
    public static ResourceLocation highContrastPack() {
        ResourceLocation found = null;
        for (Contribution c : installed()) {
            if (c.highContrast != null) {
                found = c.highContrast;
            }
        }
        return found;
    }

    /** The title screen's accessibility icon from 1.14 on; null below or when none is contributed. */
    @Nullable
    public static ResourceLocation titleAccessibilityIcon() {
        // Below 1.14 no icon is returned, even if a contribution supplies one.
        if (!isAtLeast(LookArea.TITLE, "1.14")) {
            return null;
        }
        ResourceLocation found = null;
        for (Contribution c : installed(LookArea.TITLE)) {
            if (c.accessibilityIcon != null) {
                found = c.accessibilityIcon;
            }
        }
        return found;
    }

    /** A copy of the newest multiplayer warning under the menus look, or null. */
    @Nullable
    public static String[] multiplayerWarning() {
        String[] found = null;
        for (Contribution c : installed(LookArea.MENUS)) {
            if (c.multiplayerWarning != null) {
                found = c.multiplayerWarning;
            }
        }
        // A copy is returned so callers cannot change the stored lines.
        return found == null ? null : found.clone();
    }

    /** The newest command suggestions option under the chat look, or null. */
    @Nullable
    public static ToggleOption commandSuggestions() {
        ToggleOption found = null;
        for (Contribution c : installed(LookArea.CHAT)) {
            if (c.commandSuggestions != null) {
                found = c.commandSuggestions;
            }
        }
        return found;
    }

    /** The newest suggestion look under the chat look; 1.13's when none is contributed. */
    public static SuggestionLook suggestionLook() {
        // 1.13's look is the fallback, matching the lowest version any slot may hold.
        SuggestionLook found = SuggestionLook.V1_13;
        for (Contribution c : installed(LookArea.CHAT)) {
            if (c.suggestionLook != null) {
                found = c.suggestionLook;
            }
        }
        return found;
    }

    /** The newest creative tab order under the inventory look, or null. */
    @Nullable
    public static ResourceLocation creativeOrder() {
        ResourceLocation found = null;
        for (Contribution c : installed(LookArea.INVENTORY)) {
            if (c.creativeOrder != null) {
                found = c.creativeOrder;
            }
        }
        return found;
    }

    /**
     * A set, so repeated requests for one version collapse and last() is the highest request.
     */
    private static final TreeSet<GameVersion> REQUESTED_LOOKS = new TreeSet<>();

    /** The owner tag of Core's own contributions. */
    public static final String CORE_OWNER = "backportcore";

    /**
     * Read and written only inside synchronized static methods, which all lock on the class.
     */
    @Nullable
    private static ResourceLocation[] customPanorama;
    @Nullable
    private static ResourceLocation customPanoramaOverlay;

    private Presentation() {
    }

    /**
     * The slot for a version, 1.13 or later. The mod making the call is
     * recorded as one of its owners.
     */
    public static synchronized Contribution version(String minecraftVersion) {
        GameVersion v = GameVersion.parse(minecraftVersion);
        // Anything older than 1.13 is rejected before a slot is created, so neither table ever
        // holds a version below 1.13.
        if (!v.isAtLeast("1.13")) {
            throw new IllegalArgumentException("a backport brings 1.13 or later, not " + minecraftVersion);
        }
        Contribution c = VERSIONS.get(v);
        if (c == null) {
            c = new Contribution(v);
            VERSIONS.put(v, c);
        }
        // There is no active mod container outside a mod's own loading calls, so the owner is then
        // recorded as "unknown". The caller is added as an owner even when the slot already
        // existed.
        ModContainer mod = Loader.instance().activeModContainer();
        c.addOwner(mod == null ? "unknown" : mod.getModId());
        LOG.info("Presentation: {} registered by {}", v, mod == null ? "unknown" : mod.getModId());
        return c;
    }

    /** Backport Core's own contribution for a version, 1.13 or later. */
    public static synchronized Contribution core(String minecraftVersion) {
        GameVersion v = GameVersion.parse(minecraftVersion);
        if (!v.isAtLeast("1.13")) {
            throw new IllegalArgumentException("Core's own pieces start at 1.13, not " + minecraftVersion);
        }
        Contribution c = CORE.get(v);
        if (c == null) {
            // Core's slot gets its owner once, when it is created. Later calls return the same
            // slot without adding owners.
            c = new Contribution(v, true);
            c.addOwner(CORE_OWNER);
            CORE.put(v, c);
        }
        return c;
    }

    /**
     * Volatile so a change made by a test on one thread is seen by the next installed() call on
     * another thread.
     */
    private static volatile boolean coreHidden;

    /** Hides Core's own contributions from {@link #installed()}, for tests. */
    public static void hideCoreForTests(boolean hidden) {
        coreHidden = hidden;
    }

    @Nullable
    public static synchronized Contribution coreContribution(String minecraftVersion) {
        return CORE.get(GameVersion.parse(minecraftVersion));
    }

    /** A contribution registered in no table. */
    public static Contribution detached(String minecraftVersion) {
        return new Contribution(GameVersion.parse(minecraftVersion));
    }

    /** The newest version a backport registered, Core's own aside; BASE when none did. */
    public static synchronized GameVersion installedNewest() {
        // Core's own table is left out, so Core's pieces never raise the look top by themselves.
        return VERSIONS.isEmpty() ? GameVersion.BASE : VERSIONS.lastKey();
    }

    /** Asks for a version's look, 1.13 or later. */
    public static synchronized void requestLook(String gameMinecraftVersion) {
        GameVersion v = GameVersion.parse(gameMinecraftVersion);
        if (!v.isAtLeast("1.13")) {
            throw new IllegalArgumentException("a look from 1.13 on, not " + gameMinecraftVersion);
        }
        REQUESTED_LOOKS.add(v);
        ModContainer mod = Loader.instance().activeModContainer();
        LOG.info("Presentation: {}'s look requested by {}", v, mod == null ? "unknown" : mod.getModId());
    }

    /**
     * The highest requested look, raised by the configured look version when
     * that is 1.13 or later; null when neither asks for one.
     */
    @Nullable
    public static synchronized GameVersion requestedLook() {
        GameVersion top = REQUESTED_LOOKS.isEmpty() ? null : REQUESTED_LOOKS.last();
        GameVersion set = lookCap(CoreConfig.presentation.lookVersion);
        // The configured version raises the requested look only when it is 1.13 or later and above
        // every request. For example, requests for 1.16 and a configured "1.20" give 1.20, while a
        // configured "1.12" is ignored.
        if (set != null && set.isAtLeast("1.13") && (top == null || set.compareTo(top) > 0)) {
            top = set;
        }
        return top;
    }

    /**
     * The newest look anything may resolve to: the newest installed version,
     * raised to the requested look on the client. The server uses what is
     * installed.
     */
    public static GameVersion lookTop() {
        GameVersion installed = installedNewest();
        // On the server requests and config are ignored, so it resolves only to what backports
        // registered.
        if (FMLCommonHandler.instance().getSide().isServer()) {
            return installed;
        }
        GameVersion asked = requestedLook();
        // A request can lift the top above anything installed. With 1.16 installed and 1.19
        // requested, the top is 1.19, even though no slot above 1.16 exists.
        return asked == null || asked.compareTo(installed) <= 0 ? installed : asked;
    }

    public static synchronized void clearRequestedLooksForTests() {
        REQUESTED_LOOKS.clear();
    }

    /** The look in effect, behind the newer-look switch and the newest-look cap. */
    public static GameVersion newest() {
        // No area is given, so only the global switch and the cap apply.
        return look(null);
    }

    /** The look in effect for one area; BASE when the area's switch is off. */
    public static GameVersion newest(LookArea area) {
        return look(area);
    }

    /** {@code newest() >= version}. */
    public static boolean isAtLeast(String version) {
        return newest().isAtLeast(version);
    }

    public static boolean isAtLeast(LookArea area, String version) {
        return newest(area).isAtLeast(version);
    }

    /**
     * The slots up to the look top, ascending, with Core's own contribution
     * ahead of a mod's for the same version.
     */
    public static synchronized List<Contribution> installed() {
        // Versions from both tables are merged in ascending order. They are walked only up to the
        // look top, and Core's own slot goes ahead of a mod's slot for the same version. Later
        // entries therefore override earlier ones wherever callers keep the last non-null value.
        GameVersion top = lookTop();
        TreeSet<GameVersion> all = new TreeSet<>(VERSIONS.keySet());
        all.addAll(CORE.keySet());
        List<Contribution> out = new ArrayList<>();
        for (GameVersion v : all) {
            // The set is ascending, so once one version is above the top every later one is too,
            // and the loop can stop here. Core slots above the top are left out even though they
            // never raise it.
            if (!top.isAtLeast(v)) {
                break;
            }
            // Hiding Core's contributions affects every lookup built on this list, but the CORE
            // table keeps its entries.
            Contribution core = coreHidden ? null : CORE.get(v);
            if (core != null) {
                out.add(core);
            }
            Contribution mod = VERSIONS.get(v);
            if (mod != null) {
                out.add(mod);
            }
        }
        return Collections.unmodifiableList(out);
    }

    /** The contributions at or below this area's look. */
    public static List<Contribution> installed(LookArea area) {
        // The result is a fresh mutable list, filtered again by the area's own look, which can be
        // lower than the look top.
        GameVersion v = newest(area);
        List<Contribution> out = new ArrayList<>();
        for (Contribution c : installed()) {
            if (v.isAtLeast(c.version())) {
                out.add(c);
            }
        }
        return out;
    }

    private static GameVersion look(@Nullable LookArea area) {
        GameVersion installed = lookTop();
        if (FMLCommonHandler.instance().getSide().isServer()) {
            // The look settings only apply on a client.
            return installed;
        }

        CoreConfig.LookAndFeelSettings s = CoreConfig.lookAndFeel;
        // The area switch counts only while the global newer-look switch is on. A null area, as
        // used by newest(), skips the area switch entirely.
        return resolveLook(installed, s.newerLook && (area == null || area.switchOn()), s.newestLook);
    }

    /**
     * BASE when off; otherwise the installed look, held down to the cap when
     * the cap parses to an older version.
     */
    public static GameVersion resolveLook(GameVersion installed, boolean on, @Nullable String cap) {
        if (!on) {
            return GameVersion.BASE;
        }
        GameVersion c = lookCap(cap);
        // The cap can only lower the look, never raise it. With 1.21.6 installed, a cap of
        // "1.19.4" gives 1.19.4, while a cap of "1.21.11" leaves 1.21.6.
        return c != null && installed.compareTo(c) > 0 ? c : installed;
    }

    /** The cap as a version, or null when it is blank, LATEST or unparseable. */
    @Nullable
    public static GameVersion lookCap(@Nullable String cap) {
        // Surrounding blanks and the case of LATEST are ignored. A cap that fails to parse counts
        // as no cap rather than failing the lookup.
        if (cap == null || cap.trim().isEmpty() || "LATEST".equalsIgnoreCase(cap.trim())) {
            return null;
        }
        try {
            return GameVersion.parse(cap.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The contribution registered for exactly this version, or null. */
    @Nullable
    public static synchronized Contribution contribution(String minecraftVersion) {
        return VERSIONS.get(GameVersion.parse(minecraftVersion));
    }

    /**
     * The loading revision of the loading look, raised by any contribution
     * under it that names a later one.
     */
    public static LoadingRevision loadingRevision() {
        return loadingRevision(newest(LookArea.LOADING), installed(LookArea.LOADING));
    }

    /** Pure over its inputs. */
    public static LoadingRevision loadingRevision(GameVersion newest, List<Contribution> installed) {
        LoadingRevision r = LoadingRevision.forVersion(newest);
        for (Contribution c : installed) {
            // Only a later revision replaces the current one, compared by ordinal. The version
            // check is repeated because this overload accepts any list, including contributions
            // newer than the given look.
            if (c.loadingRevision != null && newest.isAtLeast(c.version()) && c.loadingRevision.ordinal() > r.ordinal()) {
                r = c.loadingRevision;
            }
        }
        return r;
    }

    /** A version's panorama faces. */
    public static final class Panorama {
        public final GameVersion version;
        public final ResourceLocation[] faces;

        public Panorama(GameVersion version, ResourceLocation[] faces) {
            this.version = version;
            this.faces = faces;
        }
    }

    /** Every panorama under the title look, oldest first; one entry per contribution that has one. */
    public static List<Panorama> panoramas() {
        List<Panorama> out = new ArrayList<>();
        for (Contribution c : installed(LookArea.TITLE)) {
            if (c.panorama != null) {
                // Each entry gets its own copy of the faces, so changing it does not change the
                // contribution.
                out.add(new Panorama(c.version(), c.panorama.clone()));
            }
        }
        return out;
    }

    /** The newest overlay under the title look, or null. */
    @Nullable
    public static ResourceLocation panoramaOverlay() {
        ResourceLocation found = null;
        for (Contribution c : installed(LookArea.TITLE)) {
            if (c.panoramaOverlay != null) {
                found = c.panoramaOverlay;
            }
        }
        return found;
    }

    // ----- the custom panorama -------------------------------------------------

    /** Sets the panorama from six faces named {@code <prefix>0.png}..{@code <prefix>5.png}. */
    public static void customPanorama(String assetPrefix) {
        ResourceLocation base = new ResourceLocation(assetPrefix);
        ResourceLocation[] faces = new ResourceLocation[6];
        // Six faces with suffixes 0 through 5 are built, and the varargs overload then checks,
        // logs and stores them.
        for (int i = 0; i < 6; i++) {
            faces[i] = new ResourceLocation(base.func_110624_b(), base.func_110623_a() + i + ".png");
        }
        customPanorama(faces);
    }

    /** Sets the custom panorama overlay; null clears it. */
    public static synchronized void customPanoramaOverlay(@Nullable ResourceLocation overlay) {
        customPanoramaOverlay = overlay;
    }

    @Nullable
    public static synchronized ResourceLocation[] customPanorama() {
        // A copy is returned so callers cannot change the stored faces.
        return customPanorama == null ? null : customPanorama.clone();
    }

    @Nullable
    public static synchronized ResourceLocation customPanoramaOverlay() {
        return customPanoramaOverlay;
    }

    /** Sets the custom panorama from six faces; a later call replaces an earlier one. */
    public static synchronized void customPanorama(ResourceLocation... faces) {
        // Exactly six faces are required. The check comes before the warning and the assignment,
        // so a rejected call leaves any earlier panorama in place.
        if (faces.length != 6) {
            throw new IllegalArgumentException("a panorama has six faces, not " + faces.length);
        }
        ModContainer mod = Loader.instance().activeModContainer();
        if (customPanorama != null) {
            LOG.warn("Presentation: custom panorama set again by {}; the later one is used",
                    mod == null ? "unknown" : mod.getModId());
        }
        // The faces are copied, so later changes to the caller's array do not alter the panorama.
        customPanorama = faces.clone();
        LOG.info("Presentation: custom panorama {}... set by {}", faces[0],
                mod == null ? "unknown" : mod.getModId());
    }

    public static synchronized void clearCustomPanoramaForTests() {
        customPanorama = null;
        customPanoramaOverlay = null;
    }

    // ----- options -------------------------------------------------------------

    /**
     * Registers an option by id. When Core already owns an option of the same
     * class under that id, a copy registered by someone else mirrors Core's
     * instead of replacing it.
     */
    static synchronized void registerOption(PresentationOption option) {
        PresentationOption old = OPTIONS.get(option.id());
        // Mirroring happens only when all four conditions hold: the id is already taken by a
        // different instance, the old one is Core's, the new one is not, and both are the same
        // class. The new option then follows Core's and is never stored. In every other case the
        // later option replaces the earlier one.
        if (old != null && old != option && old.isCoreOwned() && !option.isCoreOwned()
                && old.getClass() == option.getClass()) {
            option.mirror(old);
            LOG.info("Presentation: option {} is Backport Core's now; the copy an older jar registers follows it",
                    option.id());
            return;
        }
        // Putting an existing key into a LinkedHashMap keeps that key's first position, so a
        // replacement keeps the original option's place in the order.
        OPTIONS.put(option.id(), option);
        // Registering the same instance twice is allowed silently. Only a different instance under
        // the same id is logged.
        if (old != null && old != option) {
            LOG.warn("Presentation: option {} registered twice; the later one is used", option.id());
        }
    }

    public static synchronized List<PresentationOption> options() {
        // A copy is returned so callers cannot change the registry, and iterating it never holds
        // the lock.
        return new ArrayList<>(OPTIONS.values());
    }

    @Nullable
    public static synchronized PresentationOption option(String id) {
        return OPTIONS.get(id);
    }

    /** The shown options on a screen under the options look, oldest first; options without a version count as BASE. */
    public static List<PresentationOption> optionsOn(OptionScreen screen) {
        GameVersion optionsLook = newest(LookArea.OPTIONS);
        List<PresentationOption> out = new ArrayList<>();
        for (PresentationOption o : options()) {
            // Visibility is judged against the options look, not the overall look.
            if (o.isShown() && o.isOn(screen, optionsLook)) {
                out.add(o);
            }
        }
        // Collections.sort is stable, so options of the same version keep their registration order
        // from the static block. That makes the order of the registerOption calls above visible on
        // screen.
        Collections.sort(out, (first, second) -> {
            // Options with no version sort as BASE, ahead of every versioned option. Simulation
            // distance and chunk-update priority are such options.
            GameVersion firstSince = first.since() == null ? GameVersion.BASE : first.since();
            GameVersion secondSince = second.since() == null ? GameVersion.BASE : second.since();
            return firstSince.compareTo(secondSince);
        });
        return out;
    }
}
