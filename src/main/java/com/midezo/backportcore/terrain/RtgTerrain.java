/*
 * Answers column height, floor and wetness in Realistic Terrain Generation worlds. For each chunk
 * it invokes the generator's getLandscape and reads the float noise array of the returned object
 * as the ground height of each column. Only the last chunk's noise is held, so a run of queries
 * within one chunk makes a single reflective call. Water is inferred from the world's sea level,
 * which is read once at construction, rather than from blocks.
 */
package com.midezo.backportcore.terrain;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * Realistic Terrain Generation's surface, read ahead of where a structure is placed.
 *
 * <p>The ground height of each column is read from the noise of RTG's own
 * landscape object.
 */
public final class RtgTerrain implements ColumnTerrain {

    private static final String GENERATOR = "rtg.world.gen.ChunkGeneratorRTG";

    private final World world;
    private final Object generator;
    private final Method landscape;
    private final Field noise;
    private final int seaLevel;
    /**
     * Holds the noise of the chunk whose key is lastKey; a query in another chunk reloads both
     * together.
     */
    private float[] lastNoise;
    private long lastKey = Long.MIN_VALUE;

    private RtgTerrain(World world, Object generator, Method landscape, Field noise) {
        this.world = world;
        this.generator = generator;
        this.landscape = landscape;
        this.noise = noise;
        this.seaLevel = world.func_181545_F();
    }

    public static boolean handles(@Nullable IChunkGenerator generator) {
        return generator != null && GENERATOR.equals(generator.getClass().getName());
    }

    /** Null when the landscape cannot be reached. */
    @Nullable
    public static RtgTerrain of(World world, IChunkGenerator generator) {
        try {
            Method landscape = generator.getClass().getMethod("getLandscape",
                    BiomeProvider.class, ChunkPos.class);
            Field noise = landscape.getReturnType().getField("noise");
            BackportCore.LOGGER.info("Planning 1.14 structures on Realistic Terrain Generation's terrain.");
            return new RtgTerrain(world, generator, landscape, noise);
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Realistic Terrain Generation's landscape could not be read, "
                    + "so structures planned ahead in its worlds stay 1.12.2's.", e);
            return null;
        }
    }

    private int ground(int x, int z) throws Exception {
        // Uses the same chunk key as the OTG reader: chunk X in the high 32 bits, chunk Z masked
        // into the low 32.
        long key = ((long) (x >> 4)) << 32 ^ ((z >> 4) & 0xffffffffL);
        if (key != lastKey) {
            Object chunk = landscape.invoke(generator, world.func_72959_q(),
                    new ChunkPos(x >> 4, z >> 4));
            lastNoise = (float[]) noise.get(chunk);
            lastKey = key;
        }
        // The noise array is x-major, unlike the primer order: local (15, 1) is 15 * 16 + 1 = 241.
        // The cast truncates toward zero.
        return (int) lastNoise[(x & 15) * 16 + (z & 15)];
    }

    @Override
    public int height(int x, int z) {
        // At sea level 63, ground 50 gives max(50, 62) + 1 = 63, the water surface, while ground
        // 70 gives 71.
        try {
            // Water fills up to sea level over lower ground.
            return Math.max(ground(x, z), seaLevel - 1) + 1;
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Reading Realistic Terrain Generation's landscape failed at {}, {}.", x, z, e);
            // A failed read is logged on every call and answered with sea level.
            return seaLevel;
        }
    }

    @Override
    public int floor(int x, int z) {
        try {
            return ground(x, z) + 1;
        } catch (Exception e) {
            BackportCore.LOGGER.warn("Reading Realistic Terrain Generation's landscape failed at {}, {}.", x, z, e);
            return seaLevel;
        }
    }

    @Override
    public boolean wet(int x, int z) {
        try {
            // Ground below sea level minus one is under water: at sea level 63, ground 61 is wet
            // and ground 62 is not.
            return ground(x, z) < seaLevel - 1;
        } catch (Exception e) {
            // Failures here are not logged and read as dry.
            return false;
        }
    }
}
