package com.midezo.backportcore.worldgen;

import com.midezo.backportcore.waterlog.Waterlogging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldEntitySpawner;
import net.minecraft.world.biome.Biome;

/**
 * Spawn checks: waterlogged feet and head cells are not empty, and a world-generation spawn
 * spot must leave room for the mob's whole body.
 */
public final class GroundSpawnHooks {

    private GroundSpawnHooks() {
    }

    /**
     * The feet cell must not hold water.
     */
    public static boolean feet(boolean originalEmpty, World world, BlockPos pos) {
        // The water lookup runs only when the vanilla check already found the cell empty.
        return originalEmpty && !Waterlogging.hasWater(world, pos);
    }

    /**
     * The head cell, one above, must not hold water.
     */
    public static boolean head(boolean originalEmpty, World world, BlockPos pos) {
        return originalEmpty && !Waterlogging.hasWater(world, pos.func_177984_a());
    }

    /**
     * The vanilla placement check, plus a sweep of the mob's bounding box against the
     * terrain when the mob's size is known.
     */
    public static boolean worldGenSpot(EntityLiving.SpawnPlacementType type, World world,
                                       BlockPos pos, Biome.SpawnListEntry entry) {
        if (!WorldEntitySpawner.func_180267_a(type, world, pos)) {
            return false;
        }
        // With no entry, the body sweep is skipped and only the vanilla check decides.
        float[] size = entry == null ? UNKNOWN : size(entry, world);
        // Identity comparison works because every failure path returns this exact UNKNOWN array.
        return size == UNKNOWN
                || !collides(world, pos.func_177958_n() + 0.5, pos.func_177956_o(),
                pos.func_177952_p() + 0.5, size[0], size[1]);
    }

    /**
     * Concurrent, since spawn checks can run on several threads. Two threads may both build an
     * instance, and the later put overwrites the earlier one.
     */
    private static final Map<Class<?>, float[]> SIZES = new ConcurrentHashMap<>();
    private static final float[] UNKNOWN = new float[0];

    /** Width and height of the entry's mob, measured once per class from a built instance. */
    private static float[] size(Biome.SpawnListEntry entry, World world) {
        float[] size = SIZES.get(entry.field_76300_b);
        if (size == null) {
            try {
                // A class that fails to build is cached as UNKNOWN and never retried.
                EntityLiving mob = entry.newInstance(world);
                size = mob == null ? UNKNOWN : new float[]{mob.field_70130_N, mob.field_70131_O};
            } catch (Exception failed) {
                size = UNKNOWN;
            }
            SIZES.put(entry.field_76300_b, size);
        }
        return size;
    }

    static boolean collides(World world, double x, double y, double z, float width, float height) {
        double half = width / 2.0;
        // The box is centred on the block in x and z, and its bottom sits at the block's y.
        AxisAlignedBB box = new AxisAlignedBB(x - half, y, z - half, x + half, y + height, z + half);
        // Any entry means a hit and returns at once, so the list never needs clearing.
        List<AxisAlignedBB> hits = new ArrayList<>(2);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Upper bounds are ceilings used exclusively; lower bounds are floors.
        int maxX = MathHelper.func_76143_f(box.field_72336_d);
        int maxY = MathHelper.func_76143_f(box.field_72337_e);
        int maxZ = MathHelper.func_76143_f(box.field_72334_f);
        for (int bx = MathHelper.func_76128_c(box.field_72340_a); bx < maxX; bx++) {
            for (int bz = MathHelper.func_76128_c(box.field_72339_c); bz < maxZ; bz++) {
                // start one below the box bottom: taller shapes there can reach into the box
                for (int by = MathHelper.func_76128_c(box.field_72338_b) - 1; by < maxY; by++) {
                    pos.func_181079_c(bx, by, bz);
                    // Cells failing this check are skipped and count as free.
                    if (world.func_175668_a(pos, false)) {
                        IBlockState state = world.func_180495_p(pos);
                        state.func_185908_a(world, pos, box, hits, null, false);
                        if (!hits.isEmpty()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
