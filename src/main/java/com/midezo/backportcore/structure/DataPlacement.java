package com.midezo.backportcore.structure;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Random;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

/**
 * A {@code worldgen/structure_set}'s placement, read once: the chunk grid, how
 * claimed chunks are thinned, which other set may not stand beside it, and the
 * offset its located position is reported at.
 */
public final class DataPlacement {

    private final ScatteredPlacement grid;
    private final float frequency;
    private final FrequencyReduction reduction;

    /** {@code locate_offset}: added to the position a located structure is reported at. */
    private final int offsetX, offsetY, offsetZ;

    /** {@code exclusion_zone}: the set that may not stand beside these, and how close. */
    @Nullable
    private final ResourceLocation exclusionSet;
    private final int exclusionChunks;

    public DataPlacement(ScatteredPlacement grid, float frequency, FrequencyReduction reduction,
            int offsetX, int offsetY, int offsetZ,
            @Nullable ResourceLocation exclusionSet, int exclusionChunks) {
        this.grid = grid;
        this.frequency = frequency;
        this.reduction = reduction;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.exclusionSet = exclusionSet;
        this.exclusionChunks = exclusionChunks;
    }

    /**
     * Reads a set's {@code placement}. Only {@code minecraft:random_spread} is
     * supported; anything else throws.
     */
    public static DataPlacement read(JsonObject json) {
        // The type is normalized with ModernPalette.full before the compare, so only its full form
        // needs matching here.
        String type = ModernPalette.full(json.get("type").getAsString());
        if (!"minecraft:random_spread".equals(type)) {
            throw new UnsupportedOperationException(type);
        }
        int spacing = json.get("spacing").getAsInt();
        int separation = json.get("separation").getAsInt();
        int salt = json.get("salt").getAsInt();
        // A missing spread_type counts as linear. Any value other than linear or triangular throws
        // rather than falling back.
        String spread = json.has("spread_type") ? json.get("spread_type").getAsString() : "linear";
        if (!"linear".equals(spread) && !"triangular".equals(spread)) {
            throw new IllegalArgumentException("Unknown spread_type " + spread);
        }
        // Bounds are inclusive: 0 and 1 are both accepted, and a missing frequency means every
        // candidate is kept.
        float frequency = json.has("frequency") ? json.get("frequency").getAsFloat() : 1.0F;
        if (frequency < 0.0F || frequency > 1.0F) {
            throw new IllegalArgumentException("frequency " + frequency + " is outside 0 to 1");
        }
        // The method name is upper-cased for the enum lookup, so an unknown name throws
        // IllegalArgumentException.
        FrequencyReduction reduction = json.has("frequency_reduction_method")
                ? FrequencyReduction.of(json.get("frequency_reduction_method").getAsString())
                : FrequencyReduction.DEFAULT;
        // With no locate_offset the offset stays 0,0,0. A present array needs at least three
        // entries, and any past the third are ignored.
        int offX = 0, offY = 0, offZ = 0;
        if (json.has("locate_offset")) {
            JsonArray offset = json.getAsJsonArray("locate_offset");
            offX = offset.get(0).getAsInt();
            offY = offset.get(1).getAsInt();
            offZ = offset.get(2).getAsInt();
        }
        // With no exclusion_zone the set stays null and the distance 0, which passesRestrictions
        // treats as no exclusion.
        ResourceLocation exclusionSet = null;
        int exclusionChunks = 0;
        if (json.has("exclusion_zone")) {
            JsonObject zone = json.getAsJsonObject("exclusion_zone");
            if (!zone.get("other_set").isJsonPrimitive()) {
                // Only a single set id is supported here.
                throw new IllegalArgumentException("exclusion_zone other_set must be a structure set's id");
            }
            exclusionSet = new ResourceLocation(zone.get("other_set").getAsString());
            exclusionChunks = zone.get("chunk_count").getAsInt();
        }
        return new DataPlacement(
                new ScatteredPlacement(spacing, separation, salt, "triangular".equals(spread)),
                frequency, reduction, offX, offY, offZ, exclusionSet, exclusionChunks);
    }

    public ScatteredPlacement grid() {
        return grid;
    }

    public float frequency() {
        return frequency;
    }

    public FrequencyReduction reduction() {
        return reduction;
    }

    public int offsetX() {
        return offsetX;
    }

    public int offsetY() {
        return offsetY;
    }

    public int offsetZ() {
        return offsetZ;
    }

    @Nullable
    public ResourceLocation exclusionSet() {
        return exclusionSet;
    }

    /**
     * Whether the chunk survives the frequency; a frequency of 1 always passes,
     * a lower one thins candidates through the reduction method.
     */
    public boolean passesFrequency(long seed, int chunkX, int chunkZ) {
        // The reduction is skipped whenever frequency is not below 1, so a full-frequency set
        // never draws a random number here.
        return !(frequency < 1.0F) || reduction.shouldGenerate(seed, grid.salt(), chunkX, chunkZ, frequency);
    }

    /**
     * Whether the chunk is a grid candidate that also passes the frequency and
     * the exclusion zone.
     */
    public boolean isStructureChunk(long seed, int chunkX, int chunkZ,
            Function<ResourceLocation, DataPlacement> sets) {
        // The grid test runs first, so the frequency draw and exclusion scan are only paid for
        // candidate chunks.
        return grid.isCandidate(seed, chunkX, chunkZ) && passesRestrictions(seed, chunkX, chunkZ, sets, 0);
    }

    /**
     * The frequency and exclusion-zone checks alone, without the grid test.
     */
    public boolean passesRestrictions(long seed, int chunkX, int chunkZ,
            Function<ResourceLocation, DataPlacement> sets) {
        return passesRestrictions(seed, chunkX, chunkZ, sets, 0);
    }

    private boolean passesRestrictions(long seed, int chunkX, int chunkZ,
            Function<ResourceLocation, DataPlacement> sets, int depth) {
        // Frequency goes before the exclusion scan, so a thinned chunk never looks at its
        // neighbours.
        if (!passesFrequency(seed, chunkX, chunkZ)) {
            return false;
        }
        // Past depth 4 the chunk counts as clear, so chains longer than five sets are not fully
        // checked.
        if (exclusionSet == null || depth > 4) {
            // depth: two sets may not name each other and loop the search.
            return true;
        }
        DataPlacement other = sets.apply(exclusionSet);
        // A set id that resolves to nothing excludes nothing.
        if (other == null) {
            return true;
        }
        // The scan is a square of side 2n+1 around the chunk, the chunk itself included. With
        // chunk_count 3 that is 7×7 = 49 chunks.
        for (int x = chunkX - exclusionChunks; x <= chunkX + exclusionChunks; x++) {
            for (int z = chunkZ - exclusionChunks; z <= chunkZ + exclusionChunks; z++) {
                // A neighbour only blocks if it would itself generate: its grid, its frequency and
                // its own exclusion zone.
                if (other.grid.isCandidate(seed, x, z)
                        && other.passesRestrictions(seed, x, z, sets, depth + 1)) {
                    return false;
                }
            }
        }
        return true;
    }

    public enum FrequencyReduction {
        /** Seeded with the salt. */
        DEFAULT,
        LEGACY_TYPE_1,
        LEGACY_TYPE_2,
        LEGACY_TYPE_3;

        public static FrequencyReduction of(String name) {
            return valueOf(name.toUpperCase(Locale.ROOT));
        }

        public boolean shouldGenerate(long seed, int salt, int x, int z, float probability) {
            switch (this) {
                case LEGACY_TYPE_1: {
                    // The chunk coordinates are shifted again, so every 16×16 block of chunks
                    // shares one seed. For example, chunkX 35 gives 2.
                    int chunkX = x >> 4;
                    int chunkZ = z >> 4;
                    // Shift binds tighter than XOR: chunkX ^ (chunkZ << 4) ^ seed, with the int
                    // part widened to long.
                    Random random =
                            new Random(chunkX ^ chunkZ << 4 ^ seed);
                    // The first draw is discarded; only the second decides.
                    random.nextInt();
                    // The chance is truncated to a whole 1-in-n: probability 0.3 gives 1/0.3 =
                    // 3.33, so nextInt(3), one in three. A probability of 0 casts to
                    // Integer.MAX_VALUE.
                    return random.nextInt((int) (1.0F / probability)) == 0;
                }
                case LEGACY_TYPE_2:
                    // This uses a fixed salt in place of the set's own salt.
                    return StructureRandoms.region(seed, x, z, 10387320).nextFloat() < probability;
                case LEGACY_TYPE_3:
                    // This is the salt-free start random, compared as a double.
                    return StructureRandoms.start(seed, x, z).nextDouble() < probability;
                default:
                    // DEFAULT is the only method seeded with the set's salt.
                    return StructureRandoms.region(seed, salt, x, z).nextFloat() < probability;
            }
        }
    }
}
