/*
 * Looks up the water color and water fog color for a biome or a position, each as a two-element
 * array holding water then fog. It tries colors registered for a biome instance first, then a
 * table keyed by "minecraft:" IDs, then the default pair for biomes judged to be vanilla. Anything
 * else gives null. Every array returned is a clone, so callers cannot change the stored tables.
 * The class lock guards the identity map of registered colors.
 */
package com.midezo.backportcore.water;

import com.midezo.backportcore.advancement.AdventuringTime;
import com.midezo.backportcore.locate.BiomeLocate;
import com.midezo.backportcore.worldgen.UndergroundBiomes;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

/**
 * バイオーム別の水の色と霧の色。登録された biome の色、vanilla の表、既定の色の順に引く。
 */
public final class WaterColors {

    /** 既定の水の色。 */
    public static final int DEFAULT_WATER = 0x3F76E4;
    /** 既定の水の霧の色。 */
    public static final int DEFAULT_FOG = 0x50533;

    /** vanilla の biome ID → [水, 霧]。 */
    private static final Object[][] VANILLA = {
            {"cherry_grove", 0x5DB7EF, 0x5DB7EF},
            {"cold_ocean", 0x3D57D6, 0x050533},
            {"deep_cold_ocean", 0x3D57D6, 0x050533},
            {"deep_frozen_ocean", 0x3938C9, 0x050533},
            {"deep_lukewarm_ocean", 0x45ADF2, 0x041633},
            {"frozen_ocean", 0x3938C9, 0x050533},
            {"frozen_river", 0x3938C9, 0x050533},
            {"lukewarm_ocean", 0x45ADF2, 0x041633},
            {"mangrove_swamp", 0x3A7A6A, 0x4D7A60},
            {"meadow", 0x0E4ECF, 0x050533},
            {"pale_garden", 0x76889D, 0x556980},
            {"snowy_beach", 0x3D57D6, 0x050533},
            {"snowy_taiga", 0x3D57D6, 0x050533},
            {"swamp", 0x617B64, 0x232317},
            {"warm_ocean", 0x43D5EE, 0x041F33},
    };

    /** "minecraft:" 付きの biome ID → [水, 霧]。 */
    private static final Map<String, int[]> BY_ID = new HashMap<String, int[]>();
    /** 登録された biome ごとの [水, 霧]。 */
    private static final Map<Biome, int[]> REGISTERED = new IdentityHashMap<Biome, int[]>();

    static {
        // Prefixes each table key, so "swamp" is stored as "minecraft:swamp" and matches the full
        // IDs callers pass.
        for (Object[] row : VANILLA) {
            BY_ID.put("minecraft:" + row[0], new int[]{(Integer) row[1], (Integer) row[2]});
        }
    }

    private WaterColors() {}

    /** {@code biome} の水と霧の色を登録する。 */
    public static synchronized void register(Biome biome, int water, int fog) {
        // Keeps only the low 24 bits, so 0xFF3F76E4 is stored as 0x3F76E4. A later register for
        // the same biome instance replaces the earlier pair.
        REGISTERED.put(biome, new int[]{water & 0xFFFFFF, fog & 0xFFFFFF});
    }

    // 登録された色があればそれを、なければ ID から引く。
    @Nullable
    public static synchronized int[] of(Biome biome) {
        // Looks up by object identity, not equals, so only the exact biome instance that was
        // registered matches.
        int[] r = REGISTERED.get(biome);
        return r != null ? r.clone() : of(BiomeLocate.id(biome), biome);
    }

    /** {@code id} の [水, 霧]。知らない biome なら {@code null}。 */
    @Nullable
    public static int[] of(String id) {
        // With no biome to inspect, an unlisted ID counts as vanilla only through
        // BiomeLocate.TODAY.
        return of(id, null);
    }

    /** 表になければ、vanilla の biome には既定の色を返す。 */
    @Nullable
    private static int[] of(String id, @Nullable Biome biome) {
        int[] v = BY_ID.get(id);
        if (v != null) return v.clone();
        // For "minecraft:plains", substring(10) drops the prefix and leaves "plains" to check in
        // TODAY. Failing that, a biome whose registry namespace is "minecraft" also counts as
        // vanilla.
        boolean vanilla = id.startsWith("minecraft:") && (BiomeLocate.TODAY.contains(id.substring(10))
                || biome != null && biome.getRegistryName() != null
                && "minecraft".equals(biome.getRegistryName().func_110624_b()));
        // Non-vanilla IDs that are not in the table give null, so callers can fall back as they
        // choose.
        return vanilla ? new int[]{DEFAULT_WATER, DEFAULT_FOG} : null;
    }

    /** {@code pos} の [水, 霧]。地下のバイオームがあればそれを先に見る。 */
    @Nullable
    public static int[] at(World world, BlockPos pos) {
        net.minecraft.world.biome.Biome under = UndergroundBiomes.at(world, pos);
        // The underground biome's colors win only when it resolves to non-null colors. Otherwise
        // the surface biome is used.
        if (under != null) {
            int[] u = of(under);
            if (u != null) return u;
        }
        Biome biome = world.func_180494_b(pos);
        // Locked by hand, because this method is not synchronized and the map is a plain
        // IdentityHashMap.
        synchronized (WaterColors.class) {
            int[] r = REGISTERED.get(biome);
            if (r != null) return r.clone();
        }
        String id = AdventuringTime.biomeAt(world, pos);
        int[] v = of(id, biome);
        // Falls back to the biome's own ID through of(biome) when the ID from AdventuringTime
        // resolves to nothing.
        return v != null ? v : of(biome);
    }

    /** {@code biome} の霧の色。 */
    public static int fog(Biome biome) {
        int[] v = of(biome);
        // Unknown biomes get DEFAULT_FOG rather than null.
        return v != null ? v[1] : DEFAULT_FOG;
    }
}
