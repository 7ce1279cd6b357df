/*
 * Checks that a light source handed to LateLight.later has spread its block light once one world
 * tick has run. The test loads chunks 64 to 68 on both axes, which covers blocks 1024 to 1103, so
 * the source at 1070 and its neighbours are in loaded chunks away from the edges. It places the
 * block two above the surface, zeroes the block light of the three blocks beside it and queues the
 * position. After the tick the light must fall by one per block from the source's level of 15,
 * which gives 14 one block away and 12 three blocks away.
 */
package com.midezo.backportcore.light;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.WorldServer;

/** A light source queued for a later relight spreads its block light at the end of the next world tick. */
class LateLightTest {

    @Test
    void aQueuedSourceSpreadsItsLight() throws Throwable {
        InGame.run(getClass(), "relight");
    }

    static void relight() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        for (int cx = 64; cx <= 68; cx++) for (int cz = 64; cz <= 68; cz++) world.func_72964_e(cx, cz);
        BlockPos source = world.func_175672_r(new BlockPos(1070, 0, 1070)).func_177981_b(2);
        world.func_175656_a(source, Blocks.field_150426_aN.func_176223_P());
        // Zeroing these cells first means any light measured after the tick came from the queued
        // relight and not from the placement itself.
        for (int d = 1; d <= 3; d++) world.func_175653_a(EnumSkyBlock.BLOCK, source.func_177965_g(d), 0);
        LateLight.later(world, source);
        InGame.tick(1);
        assertEquals(14, world.func_175642_b(EnumSkyBlock.BLOCK, source.func_177965_g(1)));
        assertEquals(12, world.func_175642_b(EnumSkyBlock.BLOCK, source.func_177965_g(3)));
        // Only the source block is removed; the light values left around it are not reset here.
        world.func_175698_g(source);
    }
}
