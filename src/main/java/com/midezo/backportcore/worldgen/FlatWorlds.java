package com.midezo.backportcore.worldgen;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.world.DimensionType;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.FlatGeneratorInfo;
import net.minecraft.world.gen.FlatLayerInfo;

/**
 * Reads a superflat overworld's generator settings to tell which decoration and structures it allows.
 * Other worlds allow everything.
 */
public final class FlatWorlds {

    /** Option names in the superflat generator settings. */
    public static final String DECORATION = "decoration";
    public static final String VILLAGE = "village";
    public static final String STRONGHOLD = "stronghold";
    public static final String MINESHAFT = "mineshaft";
    /**
     * The superflat option the desert_pyramid, jungle_pyramid, jungle_temple, swamp_hut and igloo
     * kinds map to.
     */
    public static final String TEMPLES = "biome_1";
    public static final String MONUMENT = "oceanmonument";
    public static final String DUNGEON = "dungeon";
    public static final String LAKE = "lake";
    public static final String LAVA_LAKE = "lava_lake";

    /** Parsed settings per world, read once. */
    private static final Map<World, FlatGeneratorInfo> INFO = new
            WeakHashMap<>();

    private FlatWorlds() {}

    /** Whether a world is a superflat overworld. */
    public static boolean isFlat(@Nullable World world) {
        return world != null
                && world.field_73011_w != null && world.func_72912_H() != null
                && world.func_72912_H().func_76067_t() == WorldType.field_77138_c
                && world.field_73011_w.func_186058_p() == DimensionType.OVERWORLD;
    }

    /** The world's parsed superflat settings, or null when it is not a superflat overworld. */
    @Nullable
    public static synchronized FlatGeneratorInfo info(@Nullable World world) {
        if (!isFlat(world)) return null;
        FlatGeneratorInfo info = INFO.get(world);
        if (info == null) {
            // Parsed once per world. Later changes to the settings are not seen until forget drops
            // the entry.
            INFO.put(world, info = FlatGeneratorInfo.func_82651_a(world.func_72912_H()
                    .func_82571_y()));
        }
        return info;
    }

    /**
     * Whether the superflat settings enable an option; always true for other worlds. Structure options also
     * need map features to be enabled.
     */
    public static boolean allows(@Nullable World world, String option) {
        FlatGeneratorInfo info = info(world);
        if (info == null) return true;
        // An option counts only when the settings list it, so a missing option means not allowed.
        if (!info.func_82644_b().containsKey(option)) return false;
        // A non-null info means the world is a superflat overworld, so world is not null here.
        return !structureOption(option) || world.func_72912_H().func_76089_r();
    }

    /** Whether decoration runs: the option must be set, and some layer must not be air unless the biome is the one checked below. */
    public static boolean decoration(@Nullable World world) {
        if (!allows(world, DECORATION)) return false;
        FlatGeneratorInfo info = info(world);
        if (info == null) return true;

        for (FlatLayerInfo layer : info.func_82650_c()) {
            // Any non-air layer is enough for decoration to run.
            if (layer.func_175900_c().func_177230_c() != Blocks.field_150350_a) return true;
        }

        // an all-air world decorates only in this biome
        return info.func_82648_a() == Biome.func_185362_a(Biomes.field_185440_P);
    }

    /** Whether a structure kind may generate; always true for other worlds, false for kinds with no option. */
    public static boolean structure(@Nullable World world, String kind) {
        if (!isFlat(world)) return true;
        String option = optionFor(kind);
        return option != null && allows(world, option);
    }

    /**
     * As {@link #structure(World, String)}, for a structure id.
     *
     * @param id a structure id, optionally {@code #}-prefixed; ids outside the minecraft namespace are refused
     *           on superflat worlds
     */
    public static boolean structureId(@Nullable World world, String id) {
        if (!isFlat(world)) return true;
        // Matching ignores case. "#minecraft:Village_Plains" becomes "village_plains" and falls
        // under the village option.
        String bare = id.startsWith("#") ? id.substring(1) : id;
        bare = bare.toLowerCase(Locale.ROOT);
        if (bare.startsWith("minecraft:")) {
            bare = bare.substring("minecraft:".length());
        } else if (bare.indexOf(':') >= 0) {
            return false;
        }
        // every village variant falls under the village option
        if (bare.equals("village") || bare.startsWith("village_")) return structure(world, "village");
        return structure(world, bare);
    }

    /** The superflat option covering a structure kind, or null. */
    @Nullable
    public static String optionFor(String kind) {
        // Kinds not listed give null, which structure treats as not allowed on superflat worlds.
        switch (kind.toLowerCase(Locale.ROOT)) {
            case "village":
                return VILLAGE;
            case "stronghold":
                return STRONGHOLD;
            case "mineshaft":
            case "mineshaft_mesa":
                return MINESHAFT;
            case "monument":
            case "ocean_monument":
                return MONUMENT;
            case "desert_pyramid":
            case "jungle_pyramid":
            case "jungle_temple":
            case "swamp_hut":
            case "igloo":
                return TEMPLES;
            default:
                return null;
        }
    }

    /** Whether an option is a structure option, which also needs map features. */
    private static boolean structureOption(String option) {
        // Decoration, dungeon and lake options are not structure options, so they do not need map
        // features.
        return option.equals(VILLAGE) || option.equals(STRONGHOLD) || option.equals(MINESHAFT)
                || option.equals(TEMPLES) || option.equals(MONUMENT);
    }

    /** Drops the cached settings for a world. */
    public static synchronized void forget(World world) {
        INFO.remove(world);
    }
}
