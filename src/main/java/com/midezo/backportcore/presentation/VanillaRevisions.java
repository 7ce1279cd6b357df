package com.midezo.backportcore.presentation;

import com.midezo.backportcore.presentation.option.OptionScreen;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;

/**
 * The release from which each vanilla look change applies, checked against the active
 * presentation.
 */
public final class VanillaRevisions {

    private VanillaRevisions() {}

    /** The loading splash a release shows at startup. */
    public enum Startup {
        /** No startup splash. */
        NONE,
        /** Since 1.14: the Mojang splash. */
        BAR_1_14,
        /** Since 1.16: the Mojang Studios splash. */
        STUDIOS_1_16;

        /** The startup splash of the given release. */
        public static Startup forVersion(GameVersion v) {
            // The newest release is tested first, because a 1.16 or later release also passes the
            // 1.14 test. For example, 1.17 gives STUDIOS_1_16, 1.15 gives BAR_1_14, and 1.12 gives
            // NONE.
            return v.isAtLeast("1.16") ? STUDIOS_1_16 : v.isAtLeast("1.14") ? BAR_1_14 : NONE;
        }

        /** The logo texture of this splash. */
        public String logoPath() {
            // Only STUDIOS_1_16 has its own texture. BAR_1_14 and NONE both return mojang.png.
            return this == STUDIOS_1_16
                    ? "textures/gui/title/mojangstudios.png" : "textures/gui/title/mojang.png";
        }
    }

    /** The startup splash of the newest release contributing to the startup look. */
    public static Startup startup() {
        // The splash follows the newest release contributing to the STARTUP area, not the overall
        // presentation.
        return Startup.forVersion(Presentation.newest(LookArea.STARTUP));
    }

    /** Whether the title screen fades in (since 1.13). */
    public static boolean titleFadeIn() {
        return Presentation.isAtLeast(LookArea.TITLE, "1.13");
    }

    /** Whether the anaglyph 3D option is gone (since 1.13). */
    public static boolean anaglyphRemoved() {
        return Presentation.isAtLeast(LookArea.VIDEO, "1.13");
    }

    /** Whether GUI scale is offered as numbers (since 1.13). */
    public static boolean numberedGuiScale() {
        return Presentation.isAtLeast(LookArea.VIDEO, "1.13");
    }

    /** Whether the VBO option is gone (since 1.14). */
    public static boolean vboRemoved() {
        return Presentation.isAtLeast(LookArea.VIDEO, "1.14");
    }

    /** Whether the pause menu has the feedback button (since 1.14). */
    public static boolean pauseFeedback() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.14");
    }

    /** Whether the menus show the other-players icon (since 26.4). */
    public static boolean otherPlayersIcon() {
        return Presentation.isAtLeast(LookArea.MENUS, "26.4");
    }

    /** Whether the pause menu has its icon row (since 26.2). */
    public static boolean pauseIconRow() {
        return Presentation.isAtLeast(LookArea.MENUS, "26.2");
    }

    /** Whether the title screen has its icon row (since 26.2). */
    public static boolean titleIconRow() {
        return Presentation.isAtLeast(LookArea.TITLE, "26.2");
    }

    /** Whether the baby models apply (since 26.1), and only while the baby model switch is on. */
    public static boolean babyModels() {
        // Because of the short-circuit, the switch is only asked once the release check passes.
        return Presentation.isAtLeast(LookArea.TEXTURES, "26.1") && babyModelSwitch.getAsBoolean();
    }

    /** The switch for baby models; on unless set otherwise. */
    private static volatile BooleanSupplier babyModelSwitch = () -> true;

    /** Sets the baby model switch; null means always on. */
    public static void setBabyModelSwitch(BooleanSupplier on) {
        // A null argument becomes an always-true supplier, so babyModels never has to handle a
        // null switch.
        babyModelSwitch = on != null ? on : () -> true;
    }

    /** Whether option headers are centered (since 26.3). */
    public static boolean centeredOptionHeaders() {
        return Presentation.isAtLeast(LookArea.MENUS, "26.3");
    }

    /** Whether the exclusive fullscreen option is offered (since 26.1). */
    public static boolean exclusiveFullscreenOption() {
        return Presentation.isAtLeast(LookArea.VIDEO, "26.1");
    }

    /** Whether the recipe toast shows an icon (since 1.13). */
    public static boolean recipeToastIcon() {
        return Presentation.isAtLeast(LookArea.TOASTS, "1.13");
    }

    /** Whether pressing the drop key swings the arm (since 1.15). */
    public static boolean dropKeySwing() {
        // This check has no look area, so it goes by the overall presentation.
        return Presentation.isAtLeast("1.15");
    }

    /** Whether every drop swings the arm (since 1.16). */
    public static boolean everyDropSwings() {
        return Presentation.isAtLeast("1.16");
    }

    /** Whether the modern clouds are used (since 1.21.2). */
    public static boolean modernClouds() {
        return Presentation.isAtLeast(LookArea.SKY, "1.21.2");
    }

    /** Whether the modern lightmap is used (since 26.1). */
    public static boolean modernLightmap() {
        return Presentation.isAtLeast(LookArea.SKY, "26.1");
    }

    /** Whether the window's title bar can be dark (since 26.3). */
    public static boolean darkTitleBar() {
        return Presentation.isAtLeast(LookArea.VIDEO, "26.3");
    }

    /** Whether fullscreen is borderless by default (since 26.3). */
    public static boolean borderlessByDefault() {
        return Presentation.isAtLeast(LookArea.VIDEO, "26.3");
    }

    /**
     * Whether borderless fullscreen can be used: always when LWJGLX offers
     * Display.setBorderless; otherwise only on LWJGL 2 platform displays without GLFW.
     */
    public static boolean borderlessPossible() {
        // The LWJGLX method is checked first; when it is present, the class probes below are never
        // consulted.
        ClassLoader l = VanillaRevisions.class.getClassLoader();
        if (lwjglxBorderless() != null) return true;
        // getResource only looks for the class files, so none of these classes are loaded or
        // initialised. If none of the three platform display classes exists, borderless is not
        // possible.
        if (l.getResource("org/lwjgl/opengl/WindowsDisplay.class") == null
                && l.getResource("org/lwjgl/opengl/LinuxDisplay.class") == null
                && l.getResource("org/lwjgl/opengl/MacOSXDisplay.class") == null) return false;
        // A platform display class exists but GLFW also does, so this is not treated as an LWJGL 2
        // display.
        return l.getResource("org/lwjgl/glfw/GLFW.class") == null;
    }

    /** Cached lookup of Display.setBorderless; empty when it does not exist. */
    private static Optional<Method> lwjglxBorderless;

    /** Display.setBorderless(boolean) if the loaded LWJGL has it, else null. */
    public static @Nullable Method lwjglxBorderless() {
        // A null field means the lookup has not run yet. An empty Optional means it ran and found
        // nothing, so a missing method is cached as well.
        if (lwjglxBorderless == null) {
            Method m = null;
            try {
                // initialize is false, so Display's static initialiser does not run just for this
                // probe.
                m = Class.forName("org.lwjgl.opengl.Display", false,
                        VanillaRevisions.class.getClassLoader())
                        .getMethod("setBorderless", boolean.class);
            } catch (ReflectiveOperationException | LinkageError ignored) {}
            // After the first call the result is fixed, and later calls never retry the lookup.
            lwjglxBorderless = Optional.ofNullable(m);
        }
        return lwjglxBorderless.orElse(null);
    }

    /** Cached answer of {@link #vanillaRenderer()}. */
    private static Boolean vanillaRenderer;

    /**
     * Whether the client draws with the vanilla renderer: false on a server, and false when
     * OptiFine, Celeritas, Vintagium or Nothirium is loaded.
     */
    public static boolean vanillaRenderer() {
        // The side is checked on every call before the cache, so a server never stores an answer.
        if (!FMLCommonHandler.instance().getSide().isClient()) return false;
        if (vanillaRenderer == null) {
            Loader.instance();
            // The answer is computed on the first client call and then kept, so mods reported as
            // loaded only later are not seen.
            vanillaRenderer = !FMLClientHandler.instance().hasOptifine()
                    && !Loader.isModLoaded("celeritas")
                    && !Loader.isModLoaded("vintagium")
                    && !Loader.isModLoaded("nothirium");
        }
        return vanillaRenderer;
    }

    /** Whether the exclusive fullscreen mode applies (since 26.3). */
    public static boolean exclusiveFullscreenMode() {
        return Presentation.isAtLeast(LookArea.VIDEO, "26.3");
    }

    /** Whether the debug screen has its own GUI scale (since 26.3). */
    public static boolean debugGuiScale() {
        return Presentation.isAtLeast(LookArea.DEBUG, "26.3");
    }

    /**
     * The top of a pause menu's button grid: a quarter of the space left above and below a
     * grid of the given number of rows.
     */
    public static int pauseGridTop(int height, int rows) {
        // Example: 4 rows give a grid height of 70 + 24 * 3 = 142. At height 240 the top is
        // (int)(0.25 * 98) = 24. A screen shorter than the grid gives a negative top: height 100
        // gives -42 * 0.25 = -10.5, truncated to -10.
        int gridHeight = (70 + 24 * (rows - 1));
        return (int)(0.25F * (float)(height - gridHeight));
    }

    /** Whether the title button is hardcore-specific (since 1.15). */
    public static boolean hardcoreTitleButton() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.15");
    }

    /** Whether button text is white (since 1.15). */
    public static boolean whiteButtonText() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.15");
    }

    /** Whether the release has a separate key binds screen (since 1.18). */
    public static boolean keyBindsScreen(GameVersion v) {
        return v.isAtLeast("1.18");
    }

    /** Whether the toggle crouch and sprint options live only under Controls (since 1.21.9). */
    public static boolean controlsLeaveAccessibility(GameVersion v) {
        return v.isAtLeast("1.21.9");
    }

    /** Whether the release has debug options (since 1.21.9). */
    public static boolean debugOptions(GameVersion v) {
        return v.isAtLeast("1.21.9");
    }

    /** Whether the release has debug key binds (since 1.21.11). */
    public static boolean debugKeyBinds(GameVersion v) {
        return v.isAtLeast("1.21.11");
    }

    /** Whether the video settings are split into sections (since 1.21.11). */
    public static boolean videoSections(GameVersion v) {
        return v.isAtLeast("1.21.11");
    }

    /**
     * The vanilla screens that show the toggle crouch and toggle sprint options in the given
     * release, or null where the option's usual screen applies.
     */
    public static @Nullable List<OptionScreen> vanillaScreens(String name, GameVersion v) {
        // Any other option name returns null, and so does a release before 1.18.
        if ("toggle_crouch".equals(name) || "toggle_sprint".equals(name)) {
            // The 1.21.9 test must come before the 1.18 test, since newer releases pass both.
            // Neither returned list can be resized.
            if (controlsLeaveAccessibility(v)) return Collections.singletonList(OptionScreen.CONTROLS);
            if (keyBindsScreen(v))
                return Arrays.asList(OptionScreen.ACCESSIBILITY, OptionScreen.CONTROLS);
        }
        return null;
    }

    /** Whether the panorama only spins (since 1.20.5). */
    public static boolean panoramaSpinOnly(GameVersion v) {
        return v.isAtLeast("1.20.5");
    }

    /** Whether menus have menu backgrounds (since 1.20.5). */
    public static boolean menuBackgrounds(GameVersion v) {
        return v.isAtLeast("1.20.5");
    }

    /** Whether screens have a header and footer (since 1.20.5). */
    public static boolean headerAndFooter(GameVersion v) {
        return v.isAtLeast("1.20.5");
    }

    /** Whether the release has online options (since 1.18). */
    public static boolean onlineOptions(GameVersion v) {
        return v.isAtLeast("1.18");
    }

    /** Whether the telemetry button has a tooltip when disabled (since 1.20.5). */
    public static boolean telemetryDisabledTooltip(GameVersion v) {
        return v.isAtLeast("1.20.5");
    }

    /** Whether the release has the telemetry button (since 1.19.3). */
    public static boolean telemetryButton(GameVersion v) {
        return v.isAtLeast("1.19.3");
    }

    /** Whether the release has the credits and attribution screen (since 1.19.4). */
    public static boolean creditsAndAttribution(GameVersion v) {
        return v.isAtLeast("1.19.4");
    }

    /** The layout of the warning screen. */
    public enum WarningLayout {
        CLASSIC,
        /** Since 1.20.5. */
        COLUMN_1_20_5,
        /** Since 1.21.9. */
        BOXED_1_21_9;

        public static WarningLayout forVersion(GameVersion v) {
            // The tests run newest first. A release passing 1.21.9 also passes 1.20.5.
            return v.isAtLeast("1.21.9") ? BOXED_1_21_9
                    : v.isAtLeast("1.20.5") ? COLUMN_1_20_5 : CLASSIC;
        }
    }

    /** Whether the touchscreen option is gone (since 26.2). */
    public static boolean touchscreenRemoved(GameVersion v) {
        return v.isAtLeast("26.2");
    }

    /** Whether the release has accessibility onboarding (since 1.19.4). */
    public static boolean accessibilityOnboarding(GameVersion v) {
        return v.isAtLeast("1.19.4");
    }

    /** The order of the rows on the accessibility screen. */
    public static final String[] ACCESSIBILITY_ORDER = {
            "NARRATOR", "SHOW_SUBTITLES", "high_contrast",
            "menu_background_blurriness", "text_background_opacity",
            "text_background", "CHAT_OPACITY", "chat_line_spacing", "chat_delay",
            "notification_display_time",
            "VIEW_BOBBING", "screen_effect_scale", "fov_effect_scale",
            "darkness_effect_scale", "damage_tilt_strength", "glint_speed",
            "glint_strength", "hide_lightning_flashes", "monochrome_logo",
            "panorama_speed",
            "hide_splash_texts", "narrator_hotkey",
            "rotate_with_minecart", "high_contrast_block_outline" };

    /** Whether the game runs on macOS. */
    public static boolean macOs() {
        // When the property is absent, the empty default makes this false. Any OS name containing
        // "mac", in any case, counts as macOS.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    }

    /** Whether the release has the narrator hotkey option (since 1.20.2). */
    public static boolean narratorHotkeyOption(GameVersion v) {
        return v.isAtLeast("1.20.2");
    }

    /** The logo the title screen shows. */
    public enum TitleLogo {
        CLASSIC,
        /** Since 1.20. */
        LOGO_1_20;

        public static TitleLogo forVersion(GameVersion v) {
            return v.isAtLeast("1.20") ? LOGO_1_20 : CLASSIC;
        }
    }

    /** The layout of confirmation screens. */
    public enum ConfirmLayout {
        CLASSIC,
        /** Since 1.17. */
        BUTTONS_BELOW_1_17,
        /** Since 1.19.1. */
        CENTERED_1_19_1,
        /** Since 1.21.6. */
        COLUMN_1_21_6;

        public static ConfirmLayout forVersion(GameVersion v) {
            // The tests run newest first, so each release gets the latest layout it reaches. For
            // example, 1.20 gives CENTERED_1_19_1.
            return v.isAtLeast("1.21.6") ? COLUMN_1_21_6
                    : v.isAtLeast("1.19.1") ? CENTERED_1_19_1
                    : v.isAtLeast("1.17") ? BUTTONS_BELOW_1_17 : CLASSIC;
        }
    }

    /** The confirmation layout of the newest release contributing to the menus. */
    public static ConfirmLayout confirmLayout() {
        // This follows the newest release contributing to MENUS, not the overall presentation.
        return ConfirmLayout.forVersion(Presentation.newest(LookArea.MENUS));
    }

    /** The look of message screens. */
    public enum MessageScreen {
        /** Before 1.13. */
        NONE,
        /** 1.13 through 1.20.4. */
        DIRT_1_13,
        /** 1.20.5 through 1.21.10. */
        BOX_1_20_5,
        /** Since 1.21.11. */
        BOX_1_21_11;

        public static MessageScreen forVersion(GameVersion v) {
            // The tests run newest first. For example, 1.21 gives BOX_1_20_5 and 1.14 gives
            // DIRT_1_13.
            return v.isAtLeast("1.21.11") ? BOX_1_21_11
                    : v.isAtLeast("1.20.5") ? BOX_1_20_5
                    : v.isAtLeast("1.13") ? DIRT_1_13 : NONE;
        }
    }

    /** The message screen of the newest release contributing to the menus. */
    public static MessageScreen messageScreen() {
        return MessageScreen.forVersion(Presentation.newest(LookArea.MENUS));
    }

    /** Whether the progress line shows once progress has started (since 1.14). */
    public static boolean progressLineWhenStarted() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.14");
    }

    /** The layout of the disconnected screen. */
    public enum DisconnectedLayout {
        CLASSIC,
        /** Since 1.20. */
        GRID_1_20,
        /** Since 1.21. */
        LINEAR_1_21;

        public static DisconnectedLayout forVersion(GameVersion v) {
            // The tests run newest first. For example, 1.20.4 gives GRID_1_20.
            return v.isAtLeast("1.21") ? LINEAR_1_21
                    : v.isAtLeast("1.20") ? GRID_1_20 : CLASSIC;
        }
    }

    /** The disconnected layout of the newest release contributing to the menus. */
    public static DisconnectedLayout disconnectedLayout() {
        return DisconnectedLayout.forVersion(Presentation.newest(LookArea.MENUS));
    }

    /** Whether the out-of-memory screen uses the newer layout (since 1.20.5). */
    public static boolean outOfMemoryLayout() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.20.5");
    }

    /** Whether slider handles change on hover (since 1.14). */
    public static boolean sliderHandleHover() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.14");
    }

    /** Whether a focused text field gets a frame (since 1.16). */
    public static boolean textFieldFocusFrame() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.16");
    }

    /** Whether checkboxes are drawn from sprites (since 1.20.2). */
    public static boolean checkboxSprites() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.20.2");
    }

    /** Whether the credits come from JSON (since 1.17). */
    public static boolean jsonCredits() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.17");
    }

    /** Whether effects are shown beside the inventory (since 1.18). */
    public static boolean effectsBesideInventory() {
        return Presentation.isAtLeast(LookArea.INVENTORY, "1.18");
    }

    /** Whether effect boxes fit their text (since 1.21.11). */
    public static boolean effectsFitText() {
        return Presentation.isAtLeast(LookArea.INVENTORY, "1.21.11");
    }

    /** Whether the inventory player preview is clipped (since 1.20.2). */
    public static boolean inventoryPreviewClipped() {
        return Presentation.isAtLeast(LookArea.INVENTORY, "1.20.2");
    }

    /** Whether the recipe book search shows a hint (since 1.16). */
    public static boolean recipeSearchHint() {
        return Presentation.isAtLeast(LookArea.INVENTORY, "1.16");
    }

    /** Whether the recipe book search box sits higher (since 1.20.5). */
    public static boolean recipeSearchBoxRaised() {
        return Presentation.isAtLeast(LookArea.INVENTORY, "1.20.5");
    }

    /** Whether the recipe book search shows a magnifier (since 1.21.2). */
    public static boolean recipeMagnifier() {
        return Presentation.isAtLeast(LookArea.INVENTORY, "1.21.2");
    }

    /** Whether the debug screen shows the frame charts. */
    public static boolean debugFrameCharts() {
        // This is decided by the feature switch for the DEBUG area rather than by a release
        // threshold.
        return Features.on(Feature.FRAME_CHARTS, LookArea.DEBUG);
    }

    /** Whether system toasts rewrap their text (since 26.2). */
    public static boolean systemToastRewrap() {
        return Presentation.isAtLeast(LookArea.TOASTS, "26.2");
    }

    /**
     * The button text colour to paint: the usual and hovered button colours become white
     * where button text is white, any other colour stays.
     */
    public static int buttonTextColor(int vanilla) {
        // Only the exact values 0xE0E0E0 and 0xFFFFA0 are changed. The same colour with the high
        // byte set, such as 0xFFE0E0E0, is returned unchanged. whiteButtonText is only consulted
        // when one of these values matches.
        return (vanilla == 0xE0E0E0 || vanilla == 0xFFFFA0)
                && whiteButtonText() ? 0xFFFFFF : vanilla;
    }

    /** Whether the create world screen has tabs (since 1.19.4). */
    public static boolean createWorldTabs() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.19.4");
    }

    /** Whether the allow commands wording is used (since 1.20.5). */
    public static boolean allowCommandsWording() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.20.5");
    }

    /** Whether tab labels are drawn over the background (since 1.21.11). */
    public static boolean tabLabelOverBackground() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.21.11");
    }
}
