package com.midezo.backportcore.presentation;

/**
 * Loading statuses and the colour each one is drawn in.
 */
public enum LoadingStatus {
    EMPTY(0x545454),
    STRUCTURE_STARTS(0x999999),
    STRUCTURE_REFERENCES(0x5f6191),
    BIOMES(0x80b252),
    NOISE(0xd1d1d1),
    SURFACE(0x726809),
    CARVERS(0x6d665c),
    LIQUID_CARVERS(0x303572),
    FEATURES(0x21c600),
    LIGHT(0xCCCCCC),
    SPAWN(0xF26060),
    HEIGHTMAPS(0xeeeeee),
    FULL(0xFFFFFF);

    /** The colour used when there is no status. */
    public static final int UNTRACKED_COLOR = 0;

    /**
     * This is a 24-bit RGB value with no alpha bits.
     */
    private final int color;

    LoadingStatus(int color) {
        this.color = color;
    }

    /** The RGB colour of this status. */
    public int color() {
        return color;
    }

    /** The status colour, fully opaque; a null status gives opaque black. */
    public static int argb(LoadingStatus status) {
        // Example: a null status gives 0xFF000000, and BIOMES gives 0xFF80B252.
        return 0xFF000000 | (status == null ? UNTRACKED_COLOR : status.color);
    }
}
