package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.terrain.rtg.RtgRealisticBiomes;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.fml.common.Loader;

/**
 * Registration of backport biomes with Realistic Terrain Generation, and
 * reading of the base biomes RTG generates its columns as.
 */
public final class RtgBiomes {

    public static final String MODID = "rtg";

    private static final String GENERATOR = "rtg.world.gen.ChunkGeneratorRTG";

    /** The RTG terrain a backport biome can be given. */
    public enum Template {
        OCEAN,
        DEEP_OCEAN,
        PLAINS,
        FOREST,
        FOREST_HILLS,
        BIRCH_FOREST,
        JUNGLE,
        JUNGLE_HILLS,
        SWAMP,
        ROOFED_FOREST
    }

    /**
     * Insertion order, so biomes are handed over in the order they were asked for.
     */
    private static final Map<Biome, Template> REQUESTED = new LinkedHashMap<>();
    private static boolean handedOver;
    /**
     * Set after a failed hand-over. Every later hand-over is then skipped.
     */
    private static boolean failed;
    /**
     * Set after a failed read. biomeAt then answers null for every world.
     */
    private static boolean readFailed;
    private static Method landscape;
    private static Field biomes;
    private static Method baseBiome;

    private RtgBiomes() {
    }

    /**
     * Asks for a backport biome to be given RTG terrain by the named template.
     *
     * <p>Asking before {@link #postInit} is remembered for the hand-over; after
     * it, the one biome is handed over at once. A biome already asked for is
     * ignored.
     */
    public static synchronized void register(@Nullable Biome biome, Template template) {
        // A null biome or template, or a biome already asked for, is dropped without handing
        // anything over.
        if (biome == null || template == null || REQUESTED.containsKey(biome)) {
            return;
        }
        REQUESTED.put(biome, template);
        // After postInit each new biome is handed over alone, so earlier ones are not registered
        // twice.
        if (handedOver) {
            Map<Biome, Template> one = new LinkedHashMap<>();
            one.put(biome, template);
            handOver(one);
        }
    }

    /** {@link #register}, naming the template by its name. */
    public static void register(@Nullable Biome biome, String template) {
        try {
            // Template names match in any letter case.
            register(biome, Template.valueOf(template.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            BackportCore.LOGGER.warn("Unknown RTG terrain template {} for {}; it stays RTG's patch biome.",
                    template, biome == null ? null : biome.getRegistryName());
        }
    }

    /** Whether the biome was asked for, whether or not it could be given. */
    public static synchronized boolean isRequested(Biome biome) {
        return REQUESTED.containsKey(biome);
    }

    /** Hands every biome asked for so far over to RTG. */
    public static synchronized void postInit() {
        handedOver = true;
        if (!REQUESTED.isEmpty()) {
            handOver(REQUESTED);
        }
    }

    private static void handOver(Map<Biome, Template> biomes) {
        // A biome stays asked for even when no hand-over happens, so isRequested still answers
        // true.
        if (failed || !Loader.isModLoaded(MODID)) {
            return;
        }
        try {
            int count = RtgRealisticBiomes.register(biomes);
            BackportCore.LOGGER.info("Gave Realistic Terrain Generation terrain for {} backport biomes.", count);
        } catch (Exception | LinkageError e) {
            failed = true;
            BackportCore.LOGGER.warn("Could not register the backports' biomes with Realistic Terrain Generation; "
                    + "in its worlds they generate as its patch biome.", e);
        }
    }

    @Nullable
    private static IChunkGenerator generator(World world) {
        if (!(world instanceof WorldServer)) {
            return null;
        }
        ChunkProviderServer provider = ((WorldServer) world).func_72863_F();
        IChunkGenerator generator = provider == null ? null : provider.field_186029_c;
        return generator != null && GENERATOR.equals(generator.getClass().getName()) ? generator : null;
    }

    /** Whether the world runs RTG's generator. */
    public static boolean handles(World world) {
        return generator(world) != null;
    }

    /**
     * The base biome RTG generates this column as.
     *
     * @return the base biome, or null when the column cannot be read
     */
    @Nullable
    public static Biome biomeAt(World world, int x, int z) {
        IChunkGenerator generator = readFailed ? null : generator(world);
        if (generator == null) {
            return null;
        }
        try {
            // The reflective lookups are resolved on the first read and then reused. landscape is
            // set last, so a failure part-way leaves it null and the lookups are tried again.
            if (landscape == null) {
                Method method = generator.getClass().getMethod("getLandscape",
                        BiomeProvider.class, ChunkPos.class);
                biomes = method.getReturnType().getField("biome");
                baseBiome = Class.forName("rtg.api.world.biome.IRealisticBiome").getMethod("baseBiome");
                landscape = method;
            }
            Object chunk = landscape.invoke(generator, world.func_72959_q(), new ChunkPos(x >> 4, z >> 4));
            Object all = biomes.get(chunk);
            // RTG's arrays are x-major: x = 3, z = 5 reads entry 3 * 16 + 5 = 53.
            int index = (x & 15) * 16 + (z & 15);
            // The biome field may be a List or an array.
            Object realistic = all instanceof List ? ((List<?>) all).get(index) : Array.get(all, index);
            return realistic == null ? null : (Biome) baseBiome.invoke(realistic);
        } catch (Exception | LinkageError e) {
            readFailed = true;
            BackportCore.LOGGER.warn("Could not read Realistic Terrain Generation's biomes; structures in its worlds "
                    + "read the unrepaired biome map.", e);
            return null;
        }
    }
}
