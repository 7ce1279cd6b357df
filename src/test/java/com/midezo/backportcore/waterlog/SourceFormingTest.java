/*
 * Finds a registered block that is both Waterloggable and a BlockTrapDoor and places it at the
 * column for x 1110, z 1110. It then sets a water block on both sides, runs SourceForming.DELAY
 * plus one ticks, and expects Waterlogging to report water at the trapdoor.
 */
package com.midezo.backportcore.waterlog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.Block;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** A dry waterloggable block between two water sources fills with water a few ticks after its neighbours change. */
class SourceFormingTest {

    @Test
    void waterFormsBetweenTwoSources() throws Throwable {
        InGame.run(getClass(), "forms");
    }

    static void forms() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        Block trapdoor = null;
        // The test needs at least one block that is both; with several, the last one met in
        // registry order is used.
        for (Block b : ForgeRegistries.BLOCKS) {
            if (b instanceof Waterloggable && b instanceof BlockTrapDoor) trapdoor = b;
        }
        BlockPos at = world.func_175672_r(new BlockPos(1110, 0, 1110));
        world.func_175656_a(at, trapdoor.func_176223_P());
        // The trapdoor must start dry, so any water found later was formed by the two neighbours.
        assertFalse(Waterlogging.hasWater(world, at));
        world.func_175656_a(at.func_177976_e(), Blocks.field_150355_j.func_176223_P());
        world.func_175656_a(at.func_177974_f(), Blocks.field_150355_j.func_176223_P());
        // DELAY plus one ticks is the first tick after the forming delay has fully passed.
        InGame.tick(SourceForming.DELAY + 1);
        assertTrue(Waterlogging.hasWater(world, at));
        // Cleanup of the three positions runs only when the assertions above pass, since it is not
        // in a finally.
        world.func_175698_g(at.func_177976_e());
        world.func_175698_g(at.func_177974_f());
        world.func_175698_g(at);
    }
}
