package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.OptionScreen;
import com.midezo.backportcore.presentation.option.SliderOption;

import net.minecraft.util.ResourceLocation;

/**
 * Core 1.16's look and its entity distance, distortion and FOV effect sliders.
 */
public final class Look116 {

    /**
     * Namespace prefix for this version's option ids.
     */
    private static final String ID = "netherupdatebackport";

    /**
     * Range 0.5..5 in steps of 0.25 gives 19 positions.
     */
    public static final SliderOption ENTITY_DISTANCE = new SliderOption(ID + ":entity_distance_scaling",
            "options.entityDistanceScaling", OptionScreen.VIDEO, 0.5, 5, 0.25, 1);

    /**
     * Screen distortion scale, continuous from 0 to 1; also scales the nether portal wobble.
     */
    public static final SliderOption DISTORTION = new SliderOption(ID + ":screen_effect_scale",
            "options.screenEffectScale", OptionScreen.ACCESSIBILITY, 0, 1, 0, 1);

    /**
     * FOV effect scale, continuous from 0 to 1.
     */
    public static final SliderOption FOV_EFFECTS = new SliderOption(ID + ":fov_effect_scale",
            "options.fovEffectScale", OptionScreen.ACCESSIBILITY, 0, 1, 0, 1);

    private Look116() {}

    /**
     * A resource under this version's look folder.
     */
    static ResourceLocation rl(String path) {
        return new ResourceLocation("backportcore", "look/1.16/" + path);
    }

    static void register() {
        Contribution v116 = Presentation.core("1.16");
        v116
                .addSplashes(rl("texts/splashes_added.txt"))
                .removeSplashes(rl("texts/splashes_removed.txt"))
                .titleLogo(rl("textures/gui/title/minecraft.png"))
                .startupLogo("textures/gui/title/mojangstudios.png", rl("textures/gui/title/mojangstudios.png"))
                .replaceAsset("textures/gui/widgets.png", rl("textures/gui/widgets.png"))
                .replaceAsset("textures/gui/checkbox.png", rl("textures/gui/checkbox.png"))
                .titleAccessibilityIcon(rl("textures/gui/accessibility.png"))
                .multiplayerWarning("multiplayerWarning.header", "multiplayerWarning.message",
                        "multiplayerWarning.check")
                .vanillaText(rl("vanilla_text"));

        // 1.16 contributes this slider, but it is positioned after DISTORTION, which only 1.16.2
        // contributes.
        v116.option(ENTITY_DISTANCE.after(DISTORTION.id()));

        // Configured before 1.16.2 contributes these sliders. At zero they show the "off" key, and
        // they also appear on the video screen.
        DISTORTION.zeroKey("options.off");
        DISTORTION.tooltip("options.screenEffectScale.tooltip");
        DISTORTION.alsoOn(OptionScreen.VIDEO);
        FOV_EFFECTS.zeroKey("options.off");
        FOV_EFFECTS.tooltip("options.fovEffectScale.tooltip");
        FOV_EFFECTS.alsoOn(OptionScreen.VIDEO);
        Presentation.core("1.16.2")
                .option(DISTORTION.after("ENTITY_SHADOWS"))
                .option(FOV_EFFECTS.after(ENTITY_DISTANCE.id()));
    }

    /**
     * The square root of the FOV effect slider, or 1 when the option is not shown.
     */
    public static float fovEffectScale() {
        // A slider value of 0.25 gives a scale of 0.5. When hidden, the full effect (1) applies.
        return FOV_EFFECTS.isShown() ? (float) Math.sqrt(FOV_EFFECTS.get()) : 1;
    }

    /**
     * The distortion slider's value, or 1 when the option is not shown.
     */
    public static float screenEffectScale() {
        // When hidden, the full effect (1) applies.
        return DISTORTION.isShown() ? (float) DISTORTION.get() : 1;
    }

    /**
     * The portal wobble's strength scaled by the square of the distortion setting.
     */
    public static float portalWobble(float strength) {
        float scale = screenEffectScale();
        // Squared, so a setting of 0.5 leaves a quarter of the strength. When hidden, the strength
        // is unchanged.
        return strength * scale * scale;
    }

    /**
     * The weight multiplied by the entity distance setting when it is shown.
     */
    public static double entityDistance(double weight) {
        // Weight 64 with the setting at 1.5 gives 96.
        return ENTITY_DISTANCE.isShown() ? weight * ENTITY_DISTANCE.get() : weight;
    }
}
