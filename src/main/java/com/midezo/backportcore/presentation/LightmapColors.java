package com.midezo.backportcore.presentation;

/**
 * The lightmap's colours, computed as one function of the values in {@link Inputs}.
 */
public final class LightmapColors {

    public static final int BLOCK_LIGHT_TINT = 0xffd88c;

    public static final int NIGHT_VISION_COLOR = 0x999999;

    public static final int OVERWORLD_AMBIENT = 0x0a0a0a;
    public static final int NETHER_AMBIENT = 0x302821;
    public static final int NETHER_SKY_LIGHT = 0x7a7aff;

    public static final int END_AMBIENT = 0x3f473f;
    public static final int END_SKY_LIGHT = 0xac60cd;

    public static final int NIGHT_SKY_LIGHT = 0x7a7aff;
    /** The sky light factor at full night. */
    public static final float NIGHT_SKY_LIGHT_FACTOR = 0.24f;

    /** How far rain pulls the sky toward night: 20/64. */
    public static final float RAIN_ALPHA = 0.3125f;
    /** How far thunder pulls the sky toward night: 135/256. */
    public static final float THUNDER_ALPHA = 0.52734375f;

    /** Day and night boundaries on the 24000-tick clock. */
    private static final int DAY_START = 730;
    private static final int DAY_END = 11270;
    private static final int NIGHT_START = 13140;
    private static final int NIGHT_END = 22860;
    private static final int DAY_TICKS = 24000;

    private LightmapColors() {
    }

    /**
     * The inputs to {@link #compute}. {@link #overworld}, {@link #nether} and {@link #end}
     * fill in the dimension's ambient and sky light.
     */
    public static final class Inputs {
        public float skyFactor = 1.0f;
        /**
         * Block light is scaled by 1.4 by default, so bright cells can exceed 1 before the final
         * clamp.
         */
        public float blockFactor = 1.4f;

        public float nightVision;
        public float darknessScale;
        public float bossDarkening;
        public float brightness;

        /**
         * These arrays are final and are filled in place by overworld, nether and end, so each
         * Inputs owns its own arrays.
         */
        public final float[] blockLightTint = rgb(BLOCK_LIGHT_TINT);
        /** Filled by {@link LightmapColors#overworld}, {@link LightmapColors#nether} or {@link LightmapColors#end}. */
        public final float[] skyLightColor = rgb(0xffffff);
        public final float[] ambientColor = rgb(0x000000);
        public final float[] nightVisionColor = rgb(NIGHT_VISION_COLOR);
    }

    /**
     * Called for each cell after sky light, block light and boss darkening are added and before
     * darkness and brightness are applied; may change the colour in place.
     */
    public interface CellHook {
        void apply(float skyBrightness, float blockBrightness, float[] contribution);
    }

    /**
     * The 256 lightmap cells. Cell {@code blockLight + 16 * skyLight}, each a packed
     * {@code 0xAARRGGBB} with full alpha.
     */
    public static void compute(Inputs in, CellHook hook, int[] out) {
        // These scratch arrays are reused for every cell.
        float[] c = new float[3];
        float[] blockColor = new float[3];

        float nvr = in.nightVisionColor[0] * in.nightVision;
        float nvg = in.nightVisionColor[1] * in.nightVision;
        float nvb = in.nightVisionColor[2] * in.nightVision;

        for (int i = 0; i < 16 * 16; i++) {
            // Example: cell 35 is sky light 2, block light 3.
            int skyLight = i / 16;
            int blockLight = i % 16;

            float block = blockLight / 15.0f;
            float blockBrightness = curve(blockLight) * in.blockFactor;
            float skyBrightness = curve(skyLight) * in.skyFactor;

            // Night vision sets a per-channel floor, scaled by its strength, rather than adding to
            // the ambient colour.
            c[0] = Math.max(in.ambientColor[0], nvr);
            c[1] = Math.max(in.ambientColor[1], nvg);
            c[2] = Math.max(in.ambientColor[2], nvb);

            // Block light leans toward white at its dimmest and brightest levels.
            float mixToWhite = 0.9f * (2.0f * block - 1.0f) * (2.0f * block - 1.0f);
            for (int k = 0; k < 3; k++) {
                c[k] += in.skyLightColor[k] * skyBrightness;
                // At block light 0 or 15 the tint moves 90% toward white; near the middle it stays
                // almost the plain tint.
                blockColor[k] = in.blockLightTint[k] + (1.0f - in.blockLightTint[k]) * mixToWhite;
                c[k] += blockColor[k] * blockBrightness;
            }

            if (in.bossDarkening != 0.0f) {
                // At full boss darkening, red keeps 70% and green and blue keep 60%.
                c[0] = mix(c[0], c[0] * 0.7f, in.bossDarkening);
                c[1] = mix(c[1], c[1] * 0.6f, in.bossDarkening);
                c[2] = mix(c[2], c[2] * 0.6f, in.bossDarkening);
            }

            if (hook != null) {
                // The hook sees the colour before any clamp, so its values can be above 1.
                hook.apply(skyBrightness, blockBrightness, c);
            }

            for (int k = 0; k < 3; k++) {
                // Darkness is subtracted evenly from each channel and the result is clamped to
                // 0..1, which the brightness curve below assumes.
                c[k] = clamp(c[k] - in.darknessScale);
            }

            // Brightness lifts the colour along a quartic curve of its strongest channel.
            float max = Math.max(c[0], Math.max(c[1], c[2]));
            float inverted = 1.0f - max;
            float scaled = 1.0f - inverted * inverted * inverted * inverted;
            // A black cell has no strongest channel, and a scale of 0 avoids dividing by zero.
            // Example: max 0.5 gives scaled 0.9375 and scale 1.875, so full brightness lifts that
            // channel to 0.9375.
            float scale = max > 0.0f ? scaled / max : 0.0f;
            for (int k = 0; k < 3; k++) {
                c[k] = mix(c[k], c[k] * scale, in.brightness);
            }

            // unorm clamps each channel, so out-of-range values cannot spill into neighbouring
            // bytes.
            out[i] = 0xff000000
                | unorm(c[0]) << 16
                | unorm(c[1]) << 8
                | unorm(c[2]);
        }
    }

    /**
     * Overworld inputs for a time of day on the 24000-tick clock, using the
     * {@link #dayAlpha(float)} convention: 0 by day, 1 by night. Rain and thunder pull the sky
     * further toward night; a flash keeps the full sky factor.
     */
    public static void overworld(Inputs in, float dayTime, float rain, float thunder, boolean flash) {
        set(in.ambientColor, OVERWORLD_AMBIENT);

        float t = dayAlpha(dayTime);

        float[] night = rgb(NIGHT_SKY_LIGHT);
        for (int k = 0; k < 3; k++) {
            in.skyLightColor[k] = mix(1.0f, night[k], t);
        }

        float factor = mix(1.0f, NIGHT_SKY_LIGHT_FACTOR, t);

        // Rain counts only its share above thunder. With thunder at or above rain, only the
        // thunder step runs.
        float rainLevel = rain - thunder;

        // The colour alphas are quantized to 8 bits.
        float colorRainAlpha = channel(RAIN_ALPHA);
        // RAIN_ALPHA quantizes to 79/255 and THUNDER_ALPHA to 134/255. The sky factor uses the
        // unquantized alphas.
        float colorThunderAlpha = channel(THUNDER_ALPHA);

        if (rainLevel > 0.0f) {
            // Example: by day (factor 1) in full rain, the factor becomes 1 + (0.24 - 1) * 0.3125
            // = 0.7625.
            factor = mix(factor, mix(factor, NIGHT_SKY_LIGHT_FACTOR, RAIN_ALPHA), rainLevel);

            for (int k = 0; k < 3; k++) {
                in.skyLightColor[k] = mix(in.skyLightColor[k], mix(in.skyLightColor[k], night[k], colorRainAlpha), rainLevel);
            }
        }

        if (thunder > 0.0f) {
            factor = mix(factor, mix(factor, NIGHT_SKY_LIGHT_FACTOR, THUNDER_ALPHA), thunder);

            for (int k = 0; k < 3; k++) {
                in.skyLightColor[k] = mix(in.skyLightColor[k], mix(in.skyLightColor[k], night[k], colorThunderAlpha), thunder);
            }
        }

        // A flash restores the full sky factor but keeps the darkened sky colour.
        in.skyFactor = flash ? 1.0f : factor;
    }

    /**
     * The nether has no sky: block light only, against a fixed ambient colour.
     */
    public static void nether(Inputs in) {
        set(in.ambientColor, NETHER_AMBIENT);
        set(in.skyLightColor, NETHER_SKY_LIGHT);
        // A zero sky factor zeroes sky brightness in compute, so the sky colour set here never
        // reaches the cells.
        in.skyFactor = 0.0f;
    }

    /** As {@link #nether}, with the End's own colours. */
    public static void end(Inputs in) {
        set(in.ambientColor, END_AMBIENT);
        set(in.skyLightColor, END_SKY_LIGHT);
        in.skyFactor = 0.0f;
    }

    /**
     * How far into night a 24000-tick time of day sits: 0 across the day, rising to 1 at dusk,
     * 1 across the night, and falling back to 0 at dawn.
     */
    public static float dayAlpha(float dayTime) {
        // Java's remainder keeps the dividend's sign, so negative times are shifted up: -100
        // becomes 23900.
        float t = dayTime % DAY_TICKS;
        if (t < 0.0f) {
            t += DAY_TICKS;
        }

        // Dawn runs from 22860 to 24730, which is 730 past the wrap, for 1870 ticks; at t = 0 the
        // result is 1 - 1140 / 1870, about 0.39. Dusk spans 11270 to 13140, also 1870 ticks.
        if (t < DAY_START) {
            // Dawn, continued past the wrap of the clock.
            return 1.0f - (t + DAY_TICKS - NIGHT_END) / (float) (DAY_START + DAY_TICKS - NIGHT_END);
        } else if (t <= DAY_END) {
            return 0.0f;
        } else if (t < NIGHT_START) {
            // Dusk.
            return (t - DAY_END) / (float) (NIGHT_START - DAY_END);
        } else if (t <= NIGHT_END) {
            return 1.0f;
        } else {
            // Dawn, before the wrap of the clock.
            return 1.0f - (t - NIGHT_END) / (float) (DAY_START + DAY_TICKS - NIGHT_END);
        }
    }

    /**
     * A 0..1 celestial angle back to a tick of the day - the inverse of an angle that eases the
     * day fraction along a cosine curve, shifted by a quarter day. The inverse is found by
     * bisection.
     */
    public static float dayTimeOfCelestialAngle(float angle) {
        // Only the fractional part is kept: 1.25 and -0.75 both become 0.25.
        float a = angle - (float) Math.floor(angle);
        double lo = 0.0;
        double hi = 1.0;
        // The eased angle rises steadily from 0 at f = 0 to 1 at f = 1, so bisection converges.
        // Thirty halvings leave about 0.00002 ticks.
        for (int i = 0; i < 30; i++) {
            double f = (lo + hi) / 2.0;
            double smooth = 1.0 - (Math.cos(f * Math.PI) + 1.0) / 2.0;
            double celestial = f + (smooth - f) / 3.0;
            if (celestial < a) {
                lo = f;
            } else {
                hi = f;
            }
        }
        double dayFraction = (lo + hi) / 2.0;
        // This is the quarter-day shift: angle 0 gives tick 6000, and the remainder folds results
        // past 24000 back onto the clock.
        double time = (dayFraction + 0.25) * DAY_TICKS;
        return (float) (time % DAY_TICKS);
    }

    public static float[] rgb(int color) {
        return new float[]{
            ((color >> 16) & 0xff) / 255.0f,
            ((color >> 8) & 0xff) / 255.0f,
            (color & 0xff) / 255.0f
        };
    }

    private static void set(float[] target, int color) {
        float[] c = rgb(color);
        System.arraycopy(c, 0, target, 0, 3);
    }

    /** An alpha rounded down to the nearest 8-bit channel value. */
    private static float channel(float alpha) {
        // Example: 0.3125 * 255 = 79.69, which gives 79/255.
        return (float) Math.floor(alpha * 255.0f) / 255.0f;
    }

    /** A 0..1 value as a byte, clamped and rounded to nearest. */
    public static int unorm(float value) {
        // The clamped value is never negative, so adding 0.5 before truncating rounds to nearest:
        // 0.5 gives 128.
        return (int) (clamp(value) * 255.0f + 0.5f);
    }

    private static float clamp(float v) {
        return v < 0.0f ? 0.0f : (v > 1.0f ? 1.0f : v);
    }

    private static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }

    public static float curve(int level) {
        float v = level / 15.0f;
        // Level 0 maps to 0 and level 15 maps to 1, staying low in between: level 5 gives 1/9.
        return v / (4.0f - 3.0f * v);
    }
}
