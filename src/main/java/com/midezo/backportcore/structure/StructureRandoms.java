package com.midezo.backportcore.structure;

import java.util.Random;

/**
 * Seeded randoms for structure generation, so the same seeds build the same shapes.
 */
public final class StructureRandoms {

    private StructureRandoms() {
    }

    /**
     * One random per chunk, derived from the world seed and the chunk coordinates.
     */
    public static Random start(long worldSeed, int chunkX, int chunkZ) {
        Random random = new Random(worldSeed);
        long a = random.nextLong();
        long b = random.nextLong();
        // The two longs drawn from the world seed scale the chunk coordinates, so nearby chunks
        // get unrelated seeds. The same three inputs always give the same sequence.
        random.setSeed((chunkX * a) ^ (chunkZ * b) ^ worldSeed);
        return random;
    }

    /**
     * One random per spacing-sized region, salted by the kind. The salt is added as given.
     */
    public static Random region(long worldSeed, int regionX, int regionZ, int salt) {
        // The long constants widen the int coordinates before multiplying, so the products do not
        // wrap at int range.
        return new Random(regionX * 341873128712L + regionZ * 132897987541L + worldSeed + salt);
    }
}
