/*
 * Adds core 1.14's splash changes, accessibility icon, startup logo and text resources, and places
 * two mouse options on the mouse screen. The sensitivity slider moves in 0.01 steps from 0.01 to
 * 10 and shows two decimals, so the default reads 1.00. Registration chains everything on one
 * contribution, then registers 1.14.1 bare.
 */
package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.SliderOption;
import com.midezo.backportcore.presentation.option.ToggleOption;

import net.minecraft.util.ResourceLocation;

/**
 * Core 1.14's look and its two mouse options.
 *
 * <p>{@link #SCROLL_SENSITIVITY}'s lower bound is 0.01, not 0.
 */
public final class Look114 {

    /**
     * Namespace prefix shared by both option ids.
     */
    private static final String UA = "villagerbackport";

    /**
     * A multiplier for the mouse wheel, starting from 1.
     */
    public static final SliderOption SCROLL_SENSITIVITY = new SliderOption(UA + ":mouse_wheel_sensitivity",
            "options.mouseWheelSensitivity", OptionScreen.MOUSE, 0.01, 10, 0.01, 1).decimals(2);

    /**
     * Off by default; placed directly after the slider in register, by the slider's id.
     */
    public static final ToggleOption DISCRETE_SCROLLING = new ToggleOption(
            UA + ":discrete_mouse_scroll", "options.discrete_mouse_scroll", OptionScreen.MOUSE, false);

    private Look114() {}

    static void register() {
        Contribution v114 = Presentation.core("1.14");
        // Splashes from the added file come first, then the removed list, then one literal splash;
        // the slider follows the invert-mouse option, so the two mouse options sit together.
        v114
                .addSplashes(new ResourceLocation("backportcore", "look/1.14/texts/splashes_added.txt"))
                .removeSplashes(new ResourceLocation("backportcore", "look/1.14/texts/splashes_removed.txt"))
                .addSplashes("{PLAYER} IS YOU")
                .option(SCROLL_SENSITIVITY.after("INVERT_MOUSE"))
                .option(DISCRETE_SCROLLING.after(SCROLL_SENSITIVITY.id()))
                .titleAccessibilityIcon(new ResourceLocation("backportcore", "look/1.14/textures/gui/accessibility.png"))
                .startupLogo("textures/gui/title/mojang.png",
                        new ResourceLocation("backportcore", "look/1.14/textures/gui/title/mojang.png"))
                .vanillaText(new ResourceLocation("backportcore", "look/1.14/vanilla_text"));

        // Registers 1.14.1 as a core version with nothing of its own.
        Presentation.core("1.14.1");
    }

}
