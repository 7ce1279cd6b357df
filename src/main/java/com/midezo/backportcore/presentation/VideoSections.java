package com.midezo.backportcore.presentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sectioned video settings screen: rows sorted under the display, quality and
 * preferences headers.
 */
public final class VideoSections {

    /** The headers' lang keys. */
    public static final String DISPLAY = "options.video.display.header";
    public static final String QUALITY = "options.video.quality.header";
    public static final String PREFERENCES = "options.video.preferences.header";

    /** The graphics preset row, placed in the quality section. */
    public static final String PRESET = "~graphics_preset";

    /** The display section's rows, in order. */
    static final List<String> DISPLAY_ENTRIES = Arrays.asList("FRAMERATE_LIMIT",
            "ENABLE_VSYNC", "~inactivity_fps_limit", "GUI_SCALE", "USE_FULLSCREEN",
            "~exclusive_fullscreen", "GAMMA");

    /** The quality section's rows, in order. */
    static final List<String> QUALITY_ENTRIES = Arrays.asList(
            "~biome_blend_radius", "RENDER_DISTANCE", "~prioritize_chunk_updates",
            "~simulation_distance", "AMBIENT_OCCLUSION", "AO_LEVEL", "RENDER_CLOUDS",
            "PARTICLES", "MIPMAP_LEVELS", "ENTITY_SHADOWS", "~entity_distance_scaling",
            "~menu_background_blurriness", "~cloud_range", "~cutout_leaves",
            "~improved_transparency", "~texture_filtering", "~max_anisotropy",
            "~improved_fog", "~weather_radius");

    /** The preferences section's rows, in order, before any unlisted rows. */
    static final List<String> PREFERENCE_ENTRIES = Arrays.asList("~show_autosave_indicator",
            "~autosave_indicator", "~vignette", "ATTACK_INDICATOR", "~chunk_fade");

    /** Rows left out of the sections. */
    public static final List<String> LEFT_OUT = Arrays.asList("GRAPHICS", "VIEW_BOBBING");

    /** Rows OptiFine has a setting of its own for. */
    public static final List<String> OPTIFINE_HAS = Arrays.asList("~texture_filtering",
            "~max_anisotropy", "~vignette", "~chunk_fade", "~biome_blend_radius");

    /**
     * The comparison uses matches, so each listed "~" name compares against the part of the id
     * after its first colon.
     */
    public static boolean optiFineHas(String optionId) {
        for (String name : OPTIFINE_HAS)
            if (matches(optionId, name)) return true;
        return false;
    }

    private VideoSections() {}

    /**
     * header is one of the lang keys above. The indices in entries and preset refer to the list
     * passed to arrange.
     */
    public static final class Section {
        public final String header;
        /** Indices into the arranged keys, in the order the rows render. */
        public final List<Integer> entries = new ArrayList<Integer>();
        /** The preset row's index into the arranged keys, or -1. */
        public int preset = -1;

        Section(String header) {
            this.header = header;
        }
    }

    /**
     * Sorts the keys into the display, quality and preferences sections. A name starting with
     * {@code ~} matches a key by the part after its first colon; any other name matches the
     * key itself.
     */
    public static List<Section> arrange(List<String> ids) {
        Section display = new Section(DISPLAY);
        Section quality = new Section(QUALITY);
        Section prefs = new Section(PREFERENCES);
        // used marks keys already placed, so no key lands in two sections or twice in one.
        boolean[] used = new boolean[ids.size()];
        // Display is filled first, so a key matching both a display name and a later name stays in
        // display.
        take(ids, used, DISPLAY_ENTRIES, display.entries);

        // The preset is claimed before the quality rows and kept apart from entries, so it never
        // appears in quality.entries.
        int preset = indexOf(ids, used, PRESET);
        if (preset >= 0) {
            used[preset] = true;
            quality.preset = preset;
        }
        // Each listed name takes at most one key, the first unused match. A second key with the
        // same suffix is left for later names or the unlisted rows.
        take(ids, used, QUALITY_ENTRIES, quality.entries);
        take(ids, used, PREFERENCE_ENTRIES, prefs.entries);
        // Unlisted rows that are not left out go under preferences, in key order.
        for (int i = 0; i < ids.size(); i++)
            if (!used[i] && !LEFT_OUT.contains(ids.get(i))) prefs.entries.add(i);

        return Arrays.asList(display, quality, prefs);
    }

    private static void take(List<String> ids, boolean[] used, List<String> canon, List<Integer> into) {
        for (String id : canon) {
            int i = indexOf(ids, used, id);
            if (i >= 0) {
                used[i] = true;
                into.add(i);
            }
        }
    }

    private static int indexOf(List<String> ids, boolean[] used, String canon) {
        for (int i = 0; i < ids.size(); i++)
            if (!used[i] && matches(ids.get(i), canon)) return i;
        return -1;
    }

    /** Whether a key matches a section name; a {@code ~} name compares the part after the colon. */
    static boolean matches(String key, String canonName) {
        if (canonName.startsWith("~")) {
            int sep = key.indexOf(':');
            // sep > 0 rejects keys with no colon or a leading colon. For example,
            // "minecraft:vignette" matches "~vignette" but "vignette" does not. With "a:b:c", the
            // compared part is "b:c".
            return sep > 0 && key.substring(sep + 1).equals(canonName.substring(1));
        }
        return key.equals(canonName);
    }
}
