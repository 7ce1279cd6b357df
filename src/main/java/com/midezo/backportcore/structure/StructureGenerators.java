package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenStructure;

/**
 * Replacement generators, registered per structure kind. A registered replacer may hand back a
 * different {@link MapGenStructure} to build the structures of that kind instead of the given one.
 */
public final class StructureGenerators {

    /** Builds or declines. Returning null or the same generator declines. */
    @FunctionalInterface
    public interface Replacer {
        @Nullable
        MapGenStructure replace(World world, MapGenStructure vanilla);
    }

    /**
     * One replacer per kind, kept in registration order; registering a kind again overwrites it.
     * Guarded by the class lock.
     */
    private static final Map<String, Replacer> REPLACERS = new LinkedHashMap<>();

    private StructureGenerators() {
    }

    /** Registers (or swaps) the replacer for a kind. */
    public static synchronized void register(String kind, Replacer replacer) {
        REPLACERS.put(kind, replacer);
    }

    /**
     * Offers the request to the replacer; declines - no replacer, a null answer, the same
     * generator, a failure - hand back the given generator.
     */
    public static MapGenStructure replace(World world, String kind, MapGenStructure vanilla) {
        Replacer replacer;
        // Only the lookup holds the lock. The replacer runs outside it, so other threads can
        // register or query while a generator is being built.
        synchronized (StructureGenerators.class) {
            replacer = REPLACERS.get(kind);
        }
        if (replacer == null) {
            return vanilla;
        }
        try {
            MapGenStructure replaced = replacer.replace(world, vanilla);
            // Compared by identity, not equals. A replacer that returns the generator it was given
            // counts as declining, and nothing is logged.
            if (replaced == null || replaced == vanilla) {
                return vanilla;
            }
            BackportCore.LOGGER.info("{} builds the {}s of {} in place of {}.",
                    replaced.getClass().getSimpleName(), kind,
                    world.func_72912_H().func_76065_j(), vanilla.getClass().getSimpleName());
            return replaced;
        } catch (RuntimeException | LinkageError e) {
            // LinkageError is caught as well as RuntimeException. A replacer that cannot link
            // still falls back to the given generator instead of propagating.
            BackportCore.LOGGER.error("Replacing the {} generator of {} failed; keeping {}.",
                    kind, world.func_72912_H().func_76065_j(),
                    vanilla.getClass().getSimpleName(), e);
            return vanilla;
        }
    }

    /** Whether a replacer is registered for this kind. */
    public static synchronized boolean replaced(String kind) {
        return REPLACERS.containsKey(kind);
    }
}
