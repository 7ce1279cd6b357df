package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * The start rules a world's chunk generator gives out, when it is a {@link StructureSource}.
 */
public final class StartRules {

    /**
     * This marks a world and kind as asked with no rule found, unlike a missing key. of() never
     * returns it, so grid() is never reached through of().
     */
    private static final StartRule NONE = new StartRule() {

        @Override
        public ScatteredPlacement grid() {
            throw new IllegalStateException();
        }

        @Override
        public String startAt(int chunkX, int chunkZ) {
            return null;
        }
    };

    private static final Map<World, Map<String, StartRule>> BY_WORLD = new WeakHashMap<>();

    private StartRules() {
    }

    /** The rule for this server world and kind, memoized per world; {@code null} when there is
     * none or the chunk generator is not available yet. */
    @Nullable
    public static synchronized StartRule of(World world, String structureType) {
        // Client and non-server worlds get null, and nothing is cached for them.
        if (world == null || world.field_72995_K || !(world instanceof WorldServer)) {
            return null;
        }
        Map<String, StartRule> known = BY_WORLD.get(world);
        if (known == null) {
            known = new HashMap<>();
            BY_WORLD.put(world, known);
        }
        StartRule rule = known.get(structureType);
        if (rule == null) {
            // Without a generator yet nothing is remembered, so the question is asked again later.
            ChunkProviderServer provider = ((WorldServer) world).func_72863_F();
            // The generator is read from the provider's field_186029_c.
            IChunkGenerator generator = provider == null ? null : provider.field_186029_c;
            if (generator == null) {
                return null;
            }
            rule = generator instanceof StructureSource
                    ? ((StructureSource) generator).startRule(world, structureType) : null;
            // A generator that is not a StructureSource, or that gives no rule, is cached as NONE.
            if (rule == null) {
                rule = NONE;
            } else {
                BackportCore.LOGGER.debug("{} decides where {} starts in {}.",
                        generator.getClass().getSimpleName(), structureType,
                        world.func_72912_H().func_76065_j());
            }
            known.put(structureType, rule);
        }
        return rule == NONE ? null : rule;
    }

    /** Whether {@link #of} has settled its answer for this world and kind. */
    static synchronized boolean settled(World world, String structureType) {
        Map<String, StartRule> known = BY_WORLD.get(world);
        // This is also true when the settled answer is NONE.
        return known != null && known.containsKey(structureType);
    }

    /** Whether {@code structureType} in this world has a rule at all. */
    public static boolean ruled(World world, String structureType) {
        return of(world, structureType) != null;
    }
}
