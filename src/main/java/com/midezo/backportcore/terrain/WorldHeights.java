/*
 * Reports a world's vertical range and maps an altitude to a chunk storage slot, using at most one
 * of three optional height APIs. The first public call runs lookUp, which probes the Caves &
 * Cliffs Backport, then the Cave Biomes API, then Farmer's Future Delight, and stops at the first
 * whose class loads and whose methods resolve. Every query then checks the same gate fields in the
 * same order and falls back to vanilla heights when no API is set or a reflective call throws. In
 * the vanilla case the range is 0 up to the world's own height, in 16-row slots.
 * topOfFilledSections combines minY, maxYExclusive and storageIndex to scan a chunk from the top
 * down.
 */
package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.util.BackportCheck;

import java.lang.reflect.Method;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

/**
 * Maps an altitude to the chunk storage slot that holds it, for mods that extend the world's
 * build height, and exposes the vertical range those mods use. Resolved by reflection so this
 * works with or without those mods installed.
 */
public final class WorldHeights {

    private static final String FFD_HOOKS = "xy177.farmersfuturedelight.core.FFDHeightHooks";

    private static final String CAVE_BIOMES_API = "net.celestiald.cavebiomes.api.WorldHeightAPI";

    private static final String CC_HEIGHTS = "com.midezo.cavesandcliffsbackport.height.Heights";

    /**
     * Guards lookUp so probing happens at most once per class load. The isExtended and
     * usesExtendedHeight handles, plus the FFD handles, are the gates the query methods test.
     */
    private static boolean looked;
    private static Method minY;
    private static Method maxYExclusive;
    private static Method storageIndex;
    private static Method enterFullHeight;
    private static Method ccIsExtended;
    private static Method ccMinY, ccMaxY, ccSlot;
    private static Method cbUsesExtendedHeight;
    private static Method cbMinY, cbMaxY, cbSectionIndex;

    private WorldHeights() {
    }

    private static synchronized void lookUp() {
        if (looked) {
            return;
        }
        // Set before any probe, so a world with none of the mods, or with a broken API, is not
        // probed again on later calls.
        looked = true;
        // The first height API found wins.
        try {
            // Loading with initialize false resolves the class and its methods without running its
            // static initializers.
            Class<?> heights = Class.forName(CC_HEIGHTS, false, WorldHeights.class.getClassLoader());
            ccIsExtended = heights.getMethod("isExtended", World.class);
            ccMinY = heights.getMethod("minY", World.class);
            ccMaxY = heights.getMethod("maxY", World.class);
            ccSlot = heights.getMethod("slot", World.class, int.class);
            BackportCore.LOGGER.info("Caves & Cliffs Backport found; structures follow its world heights.");
            return;
        } catch (ClassNotFoundException absent) {
            // Not installed in this pack.
        } catch (Exception broke) {
            BackportCore.LOGGER.warn(
                    "Caves & Cliffs Backport's height API has changed; structures may be built at the wrong height in its worlds.",
                    broke);
            // Clearing the gate makes every query skip this API even if some of its handles
            // resolved, and lets the probe go on to the next API.
            ccIsExtended = null;
        }
        try {
            Class<?> api = Class.forName(CAVE_BIOMES_API, false,
                    WorldHeights.class.getClassLoader());
            cbUsesExtendedHeight = api.getMethod("usesExtendedHeight", World.class);
            cbMinY = api.getMethod("getMinY");
            cbMaxY = api.getMethod("getMaxY");
            cbSectionIndex = api.getMethod("sectionIndex", int.class);
            BackportCore.LOGGER.info("Cave Biomes API found; structures follow its world heights.");
            return;
        } catch (ClassNotFoundException absent) {
            // Not installed in this pack.
        } catch (Exception broke) {
            BackportCore.LOGGER.warn(
                    "Cave Biomes API's height API has changed; structures may be built at the wrong height in its worlds.",
                    broke);
            cbUsesExtendedHeight = null;
        }
        try {
            Class<?> hooks = Class.forName(FFD_HOOKS, false, WorldHeights.class.getClassLoader());
            minY = hooks.getMethod("minY", World.class);
            maxYExclusive = hooks.getMethod("maxYExclusive", World.class);
            storageIndex = hooks.getMethod("storageIndex", int.class, World.class);
            enterFullHeight = hooks.getMethod("enterExtendedWorldgenHeight");
            BackportCore.LOGGER.info("Farmer's Future Delight found; structures follow its world heights.");
        } catch (ClassNotFoundException absent) {
            // Mod is not installed in this pack; vanilla heights apply.
        } catch (Exception broke) {
            BackportCore.LOGGER.warn(
                    "Farmer's Future Delight's height API has changed; assuming vanilla heights.", broke);
            minY = null;
            maxYExclusive = null;
            storageIndex = null;
            enterFullHeight = null;
        }
    }

    /**
     * Opens Farmer's Future Delight's full-height worldgen scope, or a no-op scope when it is
     * not available.
     */
    public static AutoCloseable enterFullHeight() {
        lookUp();
        if (enterFullHeight != null) {
            try {
                // A static method is invoked with no arguments. Only an AutoCloseable result is
                // handed back; anything else falls through to the no-op scope.
                Object scope = enterFullHeight.invoke(null);
                if (scope instanceof AutoCloseable) {
                    return (AutoCloseable) scope;
                }
            } catch (Exception reflective) {
                // On failure the caller still gets the no-op scope, so its try-with-resources
                // block runs unchanged.
                BackportCheck.failedOnce("heights:fullHeight",
                        "could not open Farmer's Future Delight's full-height scope; structures "
                                + "placed in its legacy scope stay within y 0 to 255.", reflective);
            }
        }
        // Shared and stateless: closing it does nothing, so callers can always wrap their work in
        // a scope.
        return NOTHING;
    }

    /** The no-op scope, shared: the common case allocates nothing. */
    private static final AutoCloseable NOTHING = new AutoCloseable() {
        @Override
        public void close() {
        }
    };

    /**
     * Lowest altitude. Caves & Cliffs answers directly. Cave Biomes answers only when it says this
     * world uses extended height, otherwise 0. A failure in either returns 0 instead of trying the
     * next API.
     */
    public static int minY(World world) {
        lookUp();
        if (ccIsExtended != null) {
            try {
                return (int) ccMinY.invoke(null, world);
            } catch (Exception broke) {
                return 0;
            }
        }
        if (cbUsesExtendedHeight != null) {
            try {
                return (boolean) cbUsesExtendedHeight.invoke(null, world)
                        ? (int) cbMinY.invoke(null) : 0;
            } catch (Exception broke) {
                return 0;
            }
        }
        if (minY != null) {
            try {
                return (int) minY.invoke(null, world);
            } catch (Exception broke) {
                // Fall through to vanilla heights.
            }
        }
        return 0;
    }

    /** Exclusive top altitude of the world. */
    public static int maxYExclusive(World world) {
        lookUp();
        if (ccIsExtended != null) {
            try {
                return (int) ccMaxY.invoke(null, world);
            } catch (Exception broke) {
                // When Caves & Cliffs is the chosen API, a failed call falls back to the world's
                // own reported height, not to the next API.
                return world.func_72800_K();
            }
        }
        if (cbUsesExtendedHeight != null) {
            try {
                return (boolean) cbUsesExtendedHeight.invoke(null, world)
                        ? (int) cbMaxY.invoke(null) : world.func_72800_K();
            } catch (Exception broke) {
                return world.func_72800_K();
            }
        }
        if (maxYExclusive != null) {
            try {
                return (int) maxYExclusive.invoke(null, world);
            } catch (Exception broke) {
                // Fall through to vanilla heights.
            }
        }
        return world.func_72800_K();
    }

    /**
     * Returns the storage slot for the altitude, or -1 when the altitude is outside the world.
     */
    public static int storageIndex(World world, int y) {
        lookUp();
        if (ccIsExtended != null) {
            // The range check runs before the Caves & Cliffs slot lookup, so an altitude outside
            // the world gives -1 without calling into that mod.
            if (y < minY(world) || y >= maxYExclusive(world)) {
                return -1;
            }
            try {
                return (int) ccSlot.invoke(null, world, y);
            } catch (Exception broke) {
                return -1;
            }
        }
        if (cbUsesExtendedHeight != null) {
            if (y < minY(world) || y >= maxYExclusive(world)) {
                return -1;
            }
            try {
                return (int) cbSectionIndex.invoke(null, y);
            } catch (Exception broke) {
                return -1;
            }
        }
        // Farmer's Future Delight receives the altitude as it is and its answer is returned
        // unchecked. A failed call falls back to vanilla slots.
        if (storageIndex != null) {
            try {
                return (int) storageIndex.invoke(null, y, world);
            } catch (Exception broke) {
                // Fall through to vanilla heights.
            }
        }
        // Vanilla slots: y 70 gives 70 >> 4 = 4, while y -1 or y 256 gives -1.
        return (y >= 0 && y < 256) ? (y >> 4) : -1;
    }

    /**
     * Whether the Caves & Cliffs Backport extends this world's height.
     */
    public static boolean isCavesAndCliffsExtended(World world) {
        lookUp();
        if (ccIsExtended == null) {
            return false;
        }
        try {
            return (boolean) ccIsExtended.invoke(null, world);
        } catch (Exception broke) {
            return false;
        }
    }

    /**
     * Top row of the highest non-empty storage section in the chunk, or the world's bottom when
     * all are empty.
     */
    public static int topOfFilledSections(World world, Chunk chunk) {
        ExtendedBlockStorage[] storage = chunk.func_76587_i();
        int bottom = minY(world);
        // Walks one section at a time from the top section down to the bottom. Example: vanilla
        // heights try y 240, 224, and so on down to 0. If the highest filled section starts at y
        // 64, the method returns 64 + 15 = 79.
        for (int y = maxYExclusive(world) - 16; y >= bottom; y -= 16) {
            int index = storageIndex(world, y);
            // The index bounds check guards against a slot map wider than this chunk's storage
            // array. A slot counts as filled only when it is not the chunk's empty-section marker
            // and does not report itself empty.
            if (index >= 0 && index < storage.length && storage[index] != Chunk.field_186036_a
                    && !storage[index].func_76663_a()) {
                // Rounding y down to a multiple of 16 keeps the result on that section's top row
                // even when the world's top is not 16-aligned. For example, a top of 300 starts
                // the scan at 284, which gives 272 + 15 = 287.
                return (y & ~15) + 15;
            }
        }
        // With no filled section the answer is the bottom row itself, not the top row of the
        // lowest section.
        return bottom;
    }

}
