package com.midezo.backportcore.worldgen;

/**
 * Hooks called from transformed spawn list code.
 */
public final class SpawnListHooks {

    private SpawnListHooks() {
    }

    /**
     * A switch-map lookup that returns 0 for an ordinal outside the table instead of
     * throwing.
     */
    public static int switchIndex(int[] map, int ordinal) {
        // A negative or too-large ordinal yields 0 instead of an ArrayIndexOutOfBoundsException.
        return ordinal >= 0 && ordinal < map.length ? map[ordinal] : 0;
    }
}
