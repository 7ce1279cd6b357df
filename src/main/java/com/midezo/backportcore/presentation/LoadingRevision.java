package com.midezo.backportcore.presentation;

import javax.annotation.Nullable;

/**
 * The revisions of the loading screen, each with the game version it begins at and whether Core
 * draws that revision itself.
 */
public enum LoadingRevision {
    /**
     * forVersion and drawableFallback rely on the constants staying in ascending order of their
     * versions.
     */
    CLASSIC("1.12.2", true),
    TEXT_1_13("1.13", true),
    GRID_1_14("1.14", true),
    DATA_1_16("1.16", true),
    PANORAMA_1_20_5("1.20.5", false),
    BORDERLESS_1_21("1.21", false),
    SPAWN_VIEW_1_21_9("1.21.9", false);

    private final GameVersion since;
    private final boolean coreDraws;

    LoadingRevision(String since, boolean coreDraws) {
        this.since = GameVersion.parse(since);
        this.coreDraws = coreDraws;
    }

    public GameVersion since() {
        return since;
    }

    /** Whether Core draws this revision's screen itself. */
    public boolean coreDraws() {
        return coreDraws;
    }

    /** The latest revision up to and including {@code version}. */
    public static LoadingRevision forVersion(GameVersion version) {
        // A version below every listed one gets CLASSIC.
        LoadingRevision found = CLASSIC;
        for (LoadingRevision r : values()) {
            if (version.isAtLeast(r.since)) {
                found = r;
            }
        }
        return found;
    }

    /** The latest revision Core draws at or below this one. */
    public LoadingRevision drawableFallback() {
        // Example: BORDERLESS_1_21 falls back to DATA_1_16. CLASSIC is drawn, so the walk always
        // ends by it.
        for (int i = ordinal(); i >= 0; i--) {
            if (values()[i].coreDraws) {
                return values()[i];
            }
        }
        return CLASSIC;
    }

    /** A case-insensitive lookup by constant name; null when none matches. */
    @Nullable
    public static LoadingRevision byName(String name) {
        // A null name matches nothing and gives null.
        for (LoadingRevision r : values()) {
            if (r.name().equalsIgnoreCase(name)) {
                return r;
            }
        }
        return null;
    }
}
