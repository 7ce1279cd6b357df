package com.midezo.backportcore.worldgen;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.layer.GenLayer;
import net.minecraft.world.gen.layer.IntCache;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * World-generation hooks: biome similarity and neighbour rules for the layer code, biome position
 * search and the village biome check, each switching between the 1.12 and later rules.
 */
public final class WorldgenHooks {

    private static final Field GEN_BIOMES = ReflectionHelper
            .findField(BiomeProvider.class, "genBiomes", "field_76944_d");

    private WorldgenHooks() {}

    /** Selects the 1.16 layer rules in {@link #similarBiomes} and {@link #canBeNeighbors}. */
    static volatile boolean layers116 = false;

    /**
     * Whether two biome ids count as similar. Identical ids always do; the two ice biomes
     * (ICE_PLAINS, COLD_TAIGA) are handled apart, otherwise the biome class decides.
     */
    public static boolean similarBiomes(int idA, int idB) {
        // Holds even for ids with no registered biome.
        if (idA == idB) {
            return true;
        }
        Biome a = Biome.func_150568_d(idA);
        Biome b = Biome.func_150568_d(idB);
        // An unregistered id is never similar to a different one.
        if (a == null || b == null) {
            return false;
        }
        boolean aIce = a == Biomes.field_150607_aa || a == Biomes.field_150608_ab;
        boolean bIce = b == Biomes.field_150607_aa || b == Biomes.field_150608_ab;
        if (layers116) {
            // Ice biomes are only similar to each other; the rest compare by biome class.
            if (aIce || bIce) {
                return aIce && bIce;
            }
            return a.func_150562_l() == b.func_150562_l();
        }
        // An ice biome is similar to either ice biome; any other biome to itself or its biome class.
        if (!aIce) {
            return a == b || a.func_150562_l() == b.func_150562_l();
        }
        return bIce;
    }

    /**
     * Whether two biome ids may border each other: with the 1.16 rules or when similar always;
     * otherwise only when their temperature categories match or one of them is MEDIUM.
     */
    public static boolean canBeNeighbors(int a, int b) {
        if (!layers116 && !similarBiomes(a, b)) {
            Biome ba = Biome.func_150568_d(a);
            Biome bb = Biome.func_150568_d(b);
            // An unregistered id may only border ids it counts as similar to.
            if (ba == null || bb == null) {
                return false;
            }
            Biome.TempCategory ta = ba.func_150561_m();
            Biome.TempCategory tb = bb.func_150561_m();
            return ta == tb || ta == Biome.TempCategory.MEDIUM
                    || tb == Biome.TempCategory.MEDIUM;
        }
        return true;
    }

    /**
     * Random position within {@code range} of {@code x, z} whose biome is in {@code biomes}, or
     * null. Before 1.13 this walks the provider's biome layer; otherwise it samples the provider's
     * 4x4-block grid.
     */
    @Nullable
    public static BlockPos findBiomePosition(BiomeProvider provider,
                                             int x, int z, int range,
                                             List<Biome> biomes,
                                             Random random) {
        if (!StructurePlacements.isAtLeast("1.13")) {
            return findBiomePosition112(provider, x, z, range, biomes, random);
        }
        // The scan runs over the provider's 4x4 grid, so the block bounds snap to quarter-chunk cells.
        int x1 = (x - range) >> 2, z1 = (z - range) >> 2;
        int x2 = ((x + range) >> 2) + 1, z2 = ((z + range) >> 2) + 1;
        int w = x2 - x1, h = z2 - z1;
        Biome[] sampled = provider.func_76937_a(null, x1, z1, w, h);
        BlockPos pos = null;
        int hits = 0;
        // Cells are row-major: i % w steps in x and i / w steps in z.
        for (int i = 0; i < w * h; i++) {
            if (biomes.contains(sampled[i])) {
                // Reservoir sampling for uniform choice without materialising the matches.
                if (pos == null || random.nextInt(hits + 1) == 0) {
                    // Returns the cell's north-west block corner at y 0.
                    pos = new BlockPos((x1 + i % w) << 2, 0, (z1 + i / w) << 2);
                }
                hits++;
            }
        }
        return pos;
    }

    /**
     * 1.12 search: reads the provider's {@code genBiomes} layer reflectively and picks a matching
     * cell the way the 1.12 {@code BiomeProvider} does.
     */
    @Nullable
    static BlockPos findBiomePosition112(BiomeProvider provider,
                                         int x, int z, int range,
                                         List<Biome> biomes,
                                         Random random) {
        // The int cache is reset before the layer call fills it.
        IntCache.func_76446_a();
        int x1 = (x - range) >> 2, z1 = (z - range) >> 2;
        int x2 = (x + range) >> 2, z2 = (z + range) >> 2;
        int w = x2 - x1 + 1, h = z2 - z1 + 1;
        GenLayer gen;
        try {
            gen = (GenLayer) GEN_BIOMES.get(provider);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        int[] cells = gen.func_75904_a(x1, z1, w, h);

        BlockPos pos = null;
        int hits = 0;
        for (int i = 0; i < w * h; i++) {
            int gx = (x1 + i % w) << 2, gz = (z1 + i / w) << 2;
            Biome probe = Biome.func_150568_d(cells[i]);
            // Unlike the loop above, hits rises only when a match replaces pos. The odds and
            // number of random draws therefore differ, matching the 1.12 search.
            if (biomes.contains(probe) && (pos == null || random.nextInt(hits + 1) == 0)) {
                pos = new BlockPos(gx, 0, gz);
                hits++;
            }
        }
        return pos;
    }

    /**
     * Village biome check: at radius 0 from 1.13 on, tests the biome {@link StructurePlacements}
     * reports for the chunk; otherwise the provider's own area check.
     */
    public static boolean villageBiomes(BiomeProvider provider, int x, int z,
                                        int radius, List<Biome> biomes) {
        // The chunk-biome test applies only at radius 0. Any other radius uses the provider's area
        // check.
        if (radius == 0 && StructurePlacements.isAtLeast("1.13")) {
            Biome biome = StructurePlacements.biomeAt(provider, x >> 4, z >> 4);
            return biome != null && biomes.contains(biome);
        }
        return provider.func_76940_a(x, z, radius, biomes);
    }

}
