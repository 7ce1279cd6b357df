/*
 * Places a rail two blocks from a flowing water source on one side, runs 20 ticks, and checks the
 * flow. Water must stand next to the source, level 2 must be reached two blocks out on the other
 * side, and the rail must still stand there holding no water.
 */
package com.midezo.backportcore.waterlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** Flowing water spreads over the ground but stops at a block that can hold water (P116), here a rail. */
class WaterFlowTest {

    @Test
    void flowStopsAtAHolder() throws Throwable {
        InGame.run(getClass(), "flow");
    }

    static void flow() throws Exception {
        WorldServer w = InGame.server().func_71218_a(0);
        BlockPos source = w.func_175672_r(new BlockPos(3100, 0, 3100));
        Block rail = Block.func_149684_b("minecraft:rail");
        // The rail is placed before the water, so the flow meets it from the first tick.
        w.func_175656_a(source.func_177965_g(2), rail.func_176223_P());
        w.func_175656_a(source, Blocks.field_150358_i.func_176223_P());
        // Twenty ticks give the water time to spread two blocks in each direction.
        InGame.tick(20);
        assertEquals(Material.field_151586_h, w.func_180495_p(source.func_177965_g(1)).func_185904_a());
        // The open side is the control: level rises by one per block from the source, so two
        // blocks out reads 2 where nothing stood in the way.
        assertEquals(2, (int) w.func_180495_p(source.func_177985_f(2)).func_177229_b(BlockLiquid.field_176367_b), "two blocks west, level 2");
        // The rail is neither washed away nor filled, so a block able to hold water stops the flow
        // without taking water itself.
        assertEquals(rail, w.func_180495_p(source.func_177965_g(2)).func_177230_c(), "the rail is not washed away");
        assertFalse(Waterlogging.hasWater(w, source.func_177965_g(2)));
    }
}
