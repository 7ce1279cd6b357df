package com.midezo.backportcore.presentation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine-agnostic half of the Fast/Fancy/Fabulous graphics presets. A preset is just a set
 * of option values, and whether a given front-end lets the player pick one is a matter for that
 * front-end.
 *
 * Values are keyed by option names used across versions; each front-end maps a key it has
 * onto its own option and skips the rest.
 */
public final class GraphicsPreset {

    public static final String FAST = "fast";
    public static final String FANCY = "fancy";
    public static final String FABULOUS = "fabulous";
    /** The sentinel meaning "current values match no preset". */
    public static final String CUSTOM = "custom";

    // The option names the table writes.
    public static final String RENDER_DISTANCE = "render_distance";
    public static final String AO = "ao";
    public static final String CLOUDS = "clouds";
    public static final String PARTICLES = "particles";
    public static final String MIPMAP_LEVELS = "mipmap_levels";
    public static final String ENTITY_SHADOWS = "entity_shadows";

    private GraphicsPreset() {
    }

    /**
     * The values a preset sets. Fast lowers the costly settings; Fancy and Fabulous share a
     * table, with Fabulous raising a few of them further. An unknown preset yields an empty map.
     */
    public static Map<String, String> values(String preset) {
        // A LinkedHashMap keeps keys in the order they are put, so anything walking the result
        // sees the table's order. An unknown or null preset falls through both branches and leaves
        // the map empty.
        Map<String, String> m = new LinkedHashMap<>();
        if (FAST.equals(preset)) {
            m.put("biome_blend_radius", "1");
            m.put("render_distance", "8");
            m.put("prioritize_chunk_updates", "none");
            m.put("simulation_distance", "6");
            m.put(AO, "false");
            m.put(CLOUDS, "1");
            m.put(PARTICLES, "1");
            m.put(MIPMAP_LEVELS, "2");
            m.put(ENTITY_SHADOWS, "false");
            m.put("entity_distance_scaling", "0.75");
            m.put("menu_background_blurriness", "2");
            m.put("cloud_range", "32");
            m.put("cutout_leaves", "false");
            m.put("improved_transparency", "false");
            m.put("weather_radius", "5");
            m.put("max_anisotropy", "1");
            m.put("texture_filtering", "none");
            m.put("improved_fog", "false");
        } else if (FANCY.equals(preset) || FABULOUS.equals(preset)) {
            // Fabulous differs from Fancy only in render distance, entity distance scaling, cloud
            // range, improved transparency, anisotropy and texture filtering.
            boolean fab = FABULOUS.equals(preset);
            m.put("biome_blend_radius", "2");
            m.put("render_distance", fab ? "32" : "16");
            m.put("prioritize_chunk_updates", "player_affected");
            m.put("simulation_distance", "12");
            m.put(AO, "true");
            m.put(CLOUDS, "2");
            m.put(PARTICLES, "0");
            m.put(MIPMAP_LEVELS, "4");
            m.put(ENTITY_SHADOWS, "true");
            m.put("entity_distance_scaling", fab ? "1.25" : "1.0");
            m.put("menu_background_blurriness", "5");
            m.put("cloud_range", fab ? "128" : "64");
            m.put("cutout_leaves", "true");
            m.put("improved_transparency", fab ? "true" : "false");
            m.put("weather_radius", "10");
            m.put("max_anisotropy", fab ? "2" : "1");
            m.put("texture_filtering", fab ? "anisotropic" : "none");
            m.put("improved_fog", "true");
        }
        // Each call builds a fresh map and hands it out read-only, so callers cannot edit the
        // table.
        return Collections.unmodifiableMap(m);
    }

    /**
     * Whether {@code current} (the option values as the player has them, in the same forms
     * {@link #values} writes) is what the preset would set. A key the preset states but
     * {@code current} lacks needs no match; every key it does report must match, numerically
     * where both sides are numbers.
     */
    public static boolean matches(String preset, Map<String, String> current) {
        Map<String, String> want = values(preset);
        if (want.isEmpty()) {
            return false; // Not a preset at all, so nothing matches one.
        }
        for (Map.Entry<String, String> e : want.entrySet()) {
            // A key that is absent from current, or mapped to null, is not compared.
            String have = current.get(e.getKey());
            if (have != null && !same(have, e.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A value from the table in the slider's own space. When the menu-blur slider runs 0..1,
     * the table's value is divided by 10; everything else passes through unchanged.
     */
    public static double toSlider(String path, double presetValue, double sliderMax) {
        // Example: a table blur of 5 becomes 0.5 on a 0..1 slider. With a slider max above 1 it
        // stays 5.
        return "menu_background_blurriness".equals(path) && sliderMax <= 1.0 ? presetValue / 10 : presetValue;
    }

    /** The inverse of {@link #toSlider}, rounded to two decimals, for reading a slider value back into the table. */
    public static double fromSlider(String path, double sliderValue, double sliderMax) {
        // Example: 0.5 reads back as 5.0, and 0.123 as round(123) / 100 = 1.23.
        return "menu_background_blurriness".equals(path) && sliderMax <= 1.0 ? Math.round(sliderValue * 1000) / 100.0 : sliderValue;
    }

    static boolean same(String a, String b) {
        // Equal strings are checked first, so non-numeric values such as "none" or "true" still
        // match themselves.
        if (a.equals(b)) {
            return true;
        }
        try {
            // Numeric comparison lets "1" match "1.0". When the strings differ and either side is
            // not a number, they do not match.
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException notNumeric) {
            return false;
        }
    }
}
