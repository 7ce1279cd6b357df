package com.midezo.backportcore.structure;

import java.util.Random;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;

/**
 * A spacing/separation grid with one candidate start chunk per region, picked by a random seeded
 * from the region, the world seed and a salt.
 */
public final class ScatteredPlacement {

    private final int spacing;
    private final int separation;
    /** The salt mixed into the region random. */
    private final int salt;

    /** Whether each offset is the average of two {@code nextInt}s instead of a single one. */
    private final boolean triangular;

    public ScatteredPlacement(int spacing, int separation, int salt, boolean triangular) {
        // If spacing equalled separation, the range would be 0, and nextInt(0) throws. For
        // example, spacing 27 with separation 4 gives offsets 0 to 22.
        if (spacing <= separation) {
            throw new IllegalArgumentException("spacing " + spacing + " must be more than separation " + separation);
        }
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
        this.triangular = triangular;
    }

    public ScatteredPlacement(int spacing, int separation, int salt) {
        this(spacing, separation, salt, false);
    }

    public int spacing() {
        return spacing;
    }

    public int separation() {
        return separation;
    }

    public int salt() {
        return salt;
    }

    public boolean triangular() {
        return triangular;
    }

    /**
     * The candidate chunk of the grid region containing {@code chunkX,chunkZ}.
     */
    public ChunkPos candidate(long worldSeed, int chunkX, int chunkZ) {
        // Floor division: Java's `/` truncates toward zero, which would put negative chunks into
        // the wrong region.
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        return candidateOfRegion(worldSeed, regionX, regionZ);
    }

    /** Whether `chunkX,chunkZ` is exactly its region's candidate. */
    public boolean isCandidate(long worldSeed, int chunkX, int chunkZ) {
        ChunkPos c = candidate(worldSeed, chunkX, chunkZ);
        return c.field_77276_a == chunkX && c.field_77275_b == chunkZ;
    }

    private ChunkPos candidateOfRegion(long worldSeed, int regionX, int regionZ) {
        // Same coordinate mixing vanilla uses for its region seeds.
        Random random = new Random(regionX * 341873128712L + regionZ * 132897987541L + worldSeed + salt);
        int range = spacing - separation;
        int dx;
        int dz;
        if (triangular) {
            // Averaging two draws biases the offset toward the middle. With range 23, offsets
            // still span 0 to 22 but 11 is the most likely, and the division rounds down.
            dx = (random.nextInt(range) + random.nextInt(range)) / 2;
            dz = (random.nextInt(range) + random.nextInt(range)) / 2;
        } else {
            dx = random.nextInt(range);
            dz = random.nextInt(range);
        }
        // The largest offset is spacing - separation - 1, so candidates in neighbouring regions
        // are always at least separation + 1 chunks apart along each axis.
        return new ChunkPos(regionX * spacing + dx, regionZ * spacing + dz);
    }

    /**
     * The nearest candidate that {@code accept} approves of, searching region rings outward from
     * {@code from}'s region. Candidates farther than {@code radiusChunks} chunks are ignored, and
     * {@code null} is returned when none is found.
     */
    @Nullable
    public ChunkPos nearest(long worldSeed, BlockPos from, int radiusChunks, Predicate<ChunkPos> accept) {
        // Shifting right floors negative block coordinates too: block -1 is in chunk -1.
        int fromX = from.func_177958_n() >> 4;
        int fromZ = from.func_177952_p() >> 4;
        int centerRegionX = Math.floorDiv(fromX, spacing);
        int centerRegionZ = Math.floorDiv(fromZ, spacing);
        // One extra ring covers the partly reached region at the edge. For example, radius 100
        // with spacing 27 searches rings 0 to 4.
        int maxRing = radiusChunks / spacing + 1;

        ChunkPos best = null;
        long bestDistance = Long.MAX_VALUE;
        int foundRing = -1;
        for (int ring = 0; ring <= maxRing; ring++) {
            // Once a match is found, one more ring out is searched for a closer one.
            if (foundRing >= 0 && ring > foundRing + 1) {
                break;
            }
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    if (Math.abs(dx) != ring && Math.abs(dz) != ring) {
                        continue; // only this ring's border cells, not its already-checked interior
                    }
                    ChunkPos candidate = candidateOfRegion(worldSeed, centerRegionX + dx, centerRegionZ + dz);
                    // Distance in chunks.
                    long ddx = candidate.field_77276_a - fromX;
                    long ddz = candidate.field_77275_b - fromZ;
                    long distance = ddx * ddx + ddz * ddz;
                    // The cast keeps the squared radius from overflowing an int. The accept test
                    // only runs for candidates inside the radius and strictly closer than the best
                    // so far, so ties keep the first one found.
                    if (distance > (long) radiusChunks * radiusChunks || distance >= bestDistance) {
                        continue;
                    }
                    if (!accept.test(candidate)) {
                        continue;
                    }
                    best = candidate;
                    bestDistance = distance;
                    if (foundRing < 0) {
                        foundRing = ring;
                    }
                }
            }
        }
        return best;
    }
}
