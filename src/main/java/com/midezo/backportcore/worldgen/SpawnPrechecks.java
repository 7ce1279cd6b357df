package com.midezo.backportcore.worldgen;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

/**
 * Gates on what a mob spawn <em>would</em> do, asked before anything
 * spawns rather than after.
 *
 * <p>Checks are registered against entity classes and are handed the
 * spawn's inputs, so they return allow or deny instead of mutating
 * anything.
 */
public final class SpawnPrechecks {

    /** Decides whether one candidate spawn may proceed. */
    public interface Precheck {
        /**
         * @param world the world being spawned into
         * @param pos where it is going
         * @return true when the spawn must not happen
         */
        boolean refuses(World world, BlockPos pos);
    }

    /**
     * Copy-on-write: readers take this reference without locking, so a published map and its
     * arrays are never changed, only replaced whole. Keys compare by identity, so only the exact
     * registered class matches.
     */
    private static volatile Map<Class<?>, Precheck[]> checks = new IdentityHashMap<>();

    private SpawnPrechecks() {
    }

    /**
     * Gates spawns of one entity class. Another mod may add one of its own;
     * each is consulted independently, so none can weaken another.
     */
    public static synchronized void register(Class<? extends Entity> type, Precheck check) {
        // Build the new map aside so a concurrent allowed() sees either the old map or the
        // complete new one.
        Map<Class<?>, Precheck[]> next = new IdentityHashMap<>(checks);
        Precheck[] existing = next.get(type);
        List<Precheck> merged = new ArrayList<>();
        if (existing != null) {
            for (Precheck held : existing) {
                merged.add(held);
            }
        }
        merged.add(check);
        next.put(type, merged.toArray(new Precheck[0]));
        checks = next;
    }

    /**
     * The filter the caller consults before spawning.
     *
     * @param allowed what the caller was about to do
     * @param entry what it came out of, or null when that was not said
     * @return false when nothing may be spawned
     */
    public static boolean allowed(boolean allowed, World world, Biome.SpawnListEntry entry, BlockPos pos) {
        // A spawn already refused stays refused, and an entry given as null skips every check.
        if (!allowed || entry == null) {
            return allowed;
        }
        Precheck[] found = checks.get(entry.field_76300_b);
        if (found != null) {
            for (Precheck check : found) {
                // The first refusal decides. No check can turn a refusal into an allow.
                if (check.refuses(world, pos)) {
                    return false;
                }
            }
        }
        return allowed;
    }
}
