package com.midezo.backportcore.worldgen;

import com.midezo.backportcore.terrain.RtgTerrain;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * On RTG terrain, checks that the sea floor around a monument spot lies deep enough.
 * Other generators always pass.
 */
public final class MonumentTerrain {

    /** How far below the sea surface the floor around the centre must lie. */
    public static final int DEEP = 15;

    // per world: its RTG terrain, or a mark that the world is not RTG
    private static final Map<World, RtgTerrain> RTG = new WeakHashMap<>();
    /**
     * Non-RTG worlds are remembered so the generator is inspected once. Weak keys let unloaded
     * worlds be collected.
     */
    private static final Map<World, Boolean> OTHER = new WeakHashMap<>();

    private MonumentTerrain() {
    }

    /**
     * Is the floor around the monument deep enough? Without RTG: always.
     */
    public static synchronized boolean deepEnough(World world, int chunkX, int chunkZ) {
        // The method is synchronized because both WeakHashMaps are unsynchronized.
        RtgTerrain rtg = rtg(world);
        if (rtg == null) {
            return true;
        }

        // within 16 blocks the floor must be DEEP below the surface, within 29 below it at all
        int x = chunkX * 16 + 9;
        int z = chunkZ * 16 + 9;
        // If the world reports 63, surface is 62: inner floors must be at most 47 and outer floors
        // at most 61.
        int surface = world.func_181545_F() - 1;
        return covered(rtg, x, z, 16, surface - DEEP) && covered(rtg, x, z, 29, surface - 1);
    }

    private static boolean covered(RtgTerrain rtg, int x, int z, int radius, int highest) {
        // Samples every quarter-cell centre (4c + 2) in the square, not a circle. For x 9 and
        // radius 16, cells run from -2 to 6.
        for (int cx = (x - radius) >> 2; cx <= (x + radius) >> 2; cx++) {
            for (int cz = (z - radius) >> 2; cz <= (z + radius) >> 2; cz++) {
                if (rtg.floor(cx * 4 + 2, cz * 4 + 2) - 1 > highest) {
                    return false;
                }
            }
        }
        return true;
    }

    private static RtgTerrain rtg(World world) {
        RtgTerrain rtg = RTG.get(world);
        if (rtg != null || OTHER.containsKey(world)) {
            return rtg;
        }

        // Worlds that are not servers get a null generator.
        IChunkGenerator gen =
                world instanceof WorldServer
                        ? ((WorldServer) world).func_72863_F().field_186029_c : null;
        rtg = RtgTerrain.handles(gen) ? RtgTerrain.of(world, gen) : null;
        if (rtg != null) {
            RTG.put(world, rtg);
        } else {
            OTHER.put(world, Boolean.TRUE);
        }
        return rtg;
    }
}
