package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.worldgen.FlatWorlds;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * Source-neutral structure location: a "find the nearest X" service. One {@link Locator} is
 * registered per structure kind; every query for a kind nothing registered returns null.
 */
public final class Structures {

    /**
     * These are the kind keys for register and nearest. Lookup is by exact, case-sensitive string
     * equality.
     */
    public static final String SHIPWRECK = "shipwreck";
    public static final String OCEAN_RUIN = "ocean_ruin";
    public static final String BURIED_TREASURE = "buried_treasure";
    public static final String RUINED_PORTAL = "ruined_portal";
    public static final String BASTION_REMNANT = "bastion_remnant";
    public static final String NETHER_FOSSIL = "nether_fossil";
    public static final String ANCIENT_CITY = "ancient_city";
    public static final String TRAIL_RUINS = "trail_ruins";
    public static final String TRIAL_CHAMBERS = "trial_chambers";
    public static final String VILLAGE = "village";
    public static final String PILLAGER_OUTPOST = "pillager_outpost";

    /** World-space BlockPos of the nearest formation of a kind within a chunk radius, or null. */
    @FunctionalInterface
    public interface Locator {
        @Nullable
        BlockPos nearest(WorldServer world, BlockPos from, int radius);
    }

    /**
     * Guarded by the class lock. A later registration for the same kind replaces the earlier one.
     */
    private static final Map<String, Locator> LOCATORS = new LinkedHashMap<>();

    private Structures() {
    }

    /** Registers - or replaces - the locator for a kind. */
    public static synchronized void register(String kind, Locator locator) {
        Locator old = LOCATORS.put(kind, locator);
        // Registering the same locator instance again is silent. Only a different instance is
        // logged.
        if (old != null && old != locator) {
            BackportCore.LOGGER.debug(
                    "A second locator was registered for structure kind {}; the newer one is used.",
                    kind);
        }
    }

    /** Forgets a kind's locator. */
    public static synchronized void unregister(String kind) {
        LOCATORS.remove(kind);
    }

    /** Whether anything has registered a locator for the kind. */
    public static synchronized boolean has(String kind) {
        return LOCATORS.containsKey(kind);
    }

    /**
     * Nearest formation of the kind within the chunk radius, or null if none, unregistered,
     * ruled out by {@link FlatWorlds#structure}, or the locator failed.
     */
    @Nullable
    public static BlockPos nearest(WorldServer world, String kind, BlockPos from, int radiusChunks) {
        Locator locator;
        // Only the lookup holds the lock. The locator itself runs unlocked.
        synchronized (Structures.class) {
            locator = LOCATORS.get(kind);
        }
        // A kind that FlatWorlds.structure rejects for this world returns null without ever
        // calling the locator.
        if (locator == null || !FlatWorlds.structure(world, kind)) {
            return null;
        }
        try {
            return locator.nearest(world, from, radiusChunks);
        } catch (RuntimeException e) {
            // Only RuntimeException is caught here. An Error from the locator propagates.
            BackportCore.LOGGER.error("Looking for the nearest {} failed.", kind, e);
            return null;
        }
    }

    /**
     * Nearest of several kinds by horizontal distance - any of which will do.
     */
    @Nullable
    public static BlockPos nearestOf(WorldServer world, BlockPos from, int radiusChunks, String... kinds) {
        BlockPos best = null;
        // The first found position always beats MAX_VALUE. Because the comparison is strict, a tie
        // keeps the kind listed earlier.
        double bestDist = Double.MAX_VALUE;
        for (String kind : kinds) {
            BlockPos pos = nearest(world, kind, from, radiusChunks);
            if (pos != null) {
                // The found position's own Y is passed, so the vertical term is zero and only x
                // and z count. For example, from (0,64,0) a hit at (3,10,4) is measured as if it
                // were at (3,64,4).
                double dist = pos.func_177954_c(from.func_177958_n(), pos.func_177956_o(),
                        from.func_177952_p());
                if (dist < bestDist) {
                    bestDist = dist;
                    best = pos;
                }
            }
        }
        // Null when no kinds are given or none of them found anything.
        return best;
    }
}
