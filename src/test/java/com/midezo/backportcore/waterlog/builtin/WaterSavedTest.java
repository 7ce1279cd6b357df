/*
 * Places a fence, waters it through Waterlogging.setWater and, across InGame.restart, checks that
 * the reopened world still has both the fence and its water. The empty middle callback leaves the
 * saved folder as it is.
 */
package com.midezo.backportcore.waterlog.builtin;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.waterlog.Waterlogging;

import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;

/** The built-in store's water is saved with its chunk (ForgeCaps) and read back by the next server on the folder. */
class WaterSavedTest {

    @Test
    void waterInAFenceSurvivesASaveAndARestart() throws Throwable {
        // The string names the static scenario method below, so renaming one means renaming the
        // other.
        InGame.run(getClass(), "restart");
    }

    static void restart() throws Exception {
        BlockPos fence = new BlockPos(5, 4, 5);
        InGame.restart(world -> {
            world.func_175656_a(fence, Blocks.field_180407_aO.func_176223_P());
            assertTrue(Waterlogging.setWater(world, fence, true, 2));
        }, folder -> { }, again -> {
            assertSame(Blocks.field_180407_aO, again.func_180495_p(fence).func_177230_c());
            assertTrue(Waterlogging.hasWater(again, fence));
        });
    }
}
