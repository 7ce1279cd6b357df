package com.midezo.backportcore.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * A registry of structure kinds that adapt the terrain around them, each with its adaptation
 * kind and a planner that supplies its starts.
 */
public final class TerrainAdaptation {

    /** A piece that takes part in terrain adaptation. */
    public interface AdaptingPiece {
        boolean rigid();

        int groundLevelDelta();

        int[] junctions();
    }

    /** Hands the starts near a chunk to the consumer. */
    @FunctionalInterface
    public interface Planner {
        void startsNear(World world, int chunkX, int chunkZ,
                        Consumer<StructureStart> accept);
    }

    /** How a kind's structure meets the terrain. */
    public enum Kind {
        NONE,
        BURY,
        BEARD_THIN,
        BEARD_BOX,
        ENCAPSULATE
    }

    /**
     * Immutable. Re-registering a kind builds a new entry rather than changing this one.
     */
    public static final class Entry {
        public final String kind;
        public final Kind adaptation;
        public final Planner planner;

        Entry(String kind, Kind adaptation, Planner planner) {
            this.kind = kind;
            this.adaptation = adaptation;
            this.planner = planner;
        }
    }

    private static final List<Entry> ENTRIES = new ArrayList<Entry>();

    private TerrainAdaptation() {
    }

    /** Registers a kind; re-registering replaces the entry in place. */
    public static synchronized void register(String kind, Kind adaptation, Planner planner) {
        // Replacing in place keeps the slot from the first registration, so registered() follows
        // first-registration order.
        for (int i = 0; i < ENTRIES.size(); i++) {
            if (ENTRIES.get(i).kind.equals(kind)) {
                ENTRIES.set(i, new Entry(kind, adaptation, planner));
                return;
            }
        }
        ENTRIES.add(new Entry(kind, adaptation, planner));
    }

    public static synchronized List<Entry> registered() {
        // A snapshot. Callers can iterate it without the lock while other threads register.
        return new ArrayList<Entry>(ENTRIES);
    }
}
