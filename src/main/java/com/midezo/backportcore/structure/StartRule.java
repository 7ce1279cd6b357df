package com.midezo.backportcore.structure;

import javax.annotation.Nullable;

/**
 * Decides where a world puts a structure kind, and what it offers there.
 */
public interface StartRule {

    /** The grid the structure's starts lie on. */
    ScatteredPlacement grid();

    /** What starts at this chunk, {@code null} where the structure does not start. */
    @Nullable
    String startAt(int chunkX, int chunkZ);
}
