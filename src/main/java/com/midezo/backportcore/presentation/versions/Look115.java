/*
 * Adds core 1.15's splashes, widget texture, startup logo, accessibility icon and text resources,
 * plus two hold/toggle cycle options for sneak and sprint on the accessibility screen. Both
 * options share one value list and one feature. A separate 1.15.2 contribution adds a checkbox
 * texture and a multiplayer warning. Game code asks toggles whether an option is currently shown
 * and in toggle mode.
 */
package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.CycleOption;
import com.midezo.backportcore.presentation.option.OptionScreen;

import net.minecraft.util.ResourceLocation;

/**
 * Core 1.15's look and its hold/toggle choices for sneak and sprint.
 */
public final class Look115 {

    private static final String BB = "buzzybeesbackport";

    /**
     * Stored value names for both options; toggles compares against the second, so renaming it
     * changes that check.
     */
    private static final String[] NAMES = {"hold", "toggle"};

    /**
     * Translation keys shown for each value, paired by index with NAMES.
     */
    private static final String[] VALUE_KEYS = {"options.key.hold", "options.key.toggle"};

    /**
     * Both options start in hold mode.
     */
    public static final CycleOption TOGGLE_SNEAK =
            new CycleOption(BB + ":toggle_crouch", "key.sneak", OptionScreen.ACCESSIBILITY,
                    NAMES, VALUE_KEYS, "hold");

    public static final CycleOption TOGGLE_SPRINT =
            new CycleOption(BB + ":toggle_sprint", "key.sprint", OptionScreen.ACCESSIBILITY,
                    NAMES, VALUE_KEYS, "hold");

    private Look115() {}

    static void register() {
        // Both options are attached to the same feature before they are added to the contribution.
        TOGGLE_SNEAK.feature(Feature.SNEAK_SPRINT_TOGGLES);
        TOGGLE_SPRINT.feature(Feature.SNEAK_SPRINT_TOGGLES);

        Contribution v115 = Presentation.core("1.15");
        // Sneak is placed after auto-jump, and sprint after sneak by its id, so the pair stays
        // together.
        v115
                .addSplashes("In case it isn't obvious, foxes aren't players.", "Buzzy Bees!",
                        "Minecraft Java Edition presents: Disgusting Bugs")
                .option(TOGGLE_SNEAK.after("AUTO_JUMP"))
                .option(TOGGLE_SPRINT.after(TOGGLE_SNEAK.id()))
                .replaceAsset("textures/gui/widgets.png",
                        new ResourceLocation("backportcore", "look/1.15/textures/gui/widgets.png"))
                // Reuses the 1.14 startup logo.
                .startupLogo("textures/gui/title/mojang.png",
                        new ResourceLocation("backportcore", "look/1.14/textures/gui/title/mojang.png"))
                .titleAccessibilityIcon(new ResourceLocation("backportcore", "look/1.15/textures/gui/accessibility.png"))
                .vanillaText(new ResourceLocation("backportcore", "look/1.15/vanilla_text"));

        // 1.15.2 gets its own contribution, separate from the 1.15 one above.
        Presentation.core("1.15.2").replaceAsset("textures/gui/checkbox.png",
                        new ResourceLocation("backportcore", "look/1.15/textures/gui/checkbox.png"))
                .multiplayerWarning("multiplayerWarning.header", "multiplayerWarning.message",
                        "multiplayerWarning.check");
    }

    /**
     * True when the option is shown and set to toggle rather than hold. Reads the live option.
     */
    public static boolean toggles(CycleOption option) {
        // A hidden option reports false even when its value is toggle, so callers need not check
        // visibility themselves.
        return option.isShown() && "toggle".equals(option.get());
    }
}
