/*
 * Registers a two-stage chain with Oxidation.chain and places the first stage far from other
 * blocks. It calls Oxidation.randomTick until the block changes or 2000 calls pass. It then
 * expects the second stage in place with stage number 1, and removes the block afterwards.
 */
package com.midezo.backportcore.copper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** Another mod's oxidation chain: a lone first stage ages into the next one on its random ticks. */
class OxidationTest {

    @Test
    void aLoneBlockAgesIntoItsNextStage() throws Throwable {
        InGame.run(getClass(), "ages");
    }

    static void ages() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        Oxidation.chain(Blocks.field_150336_V, Blocks.field_150342_X); // bricks, then a bookshelf
        BlockPos pos = new BlockPos(4100, 80, 4100);
        world.func_175656_a(pos, Blocks.field_150336_V.func_176223_P());
        // A fixed seed gives the same sequence of random ticks on every run, so the 2000-call
        // bound behaves the same each time.
        Random random = new Random(7);
        for (int i = 0; i < 2000 && world.func_180495_p(pos).func_177230_c() == Blocks.field_150336_V; i++) {
            Oxidation.randomTick(world, pos, world.func_180495_p(pos), random);
        }
        assertEquals(Blocks.field_150342_X, world.func_180495_p(pos).func_177230_c());
        assertEquals(1, Oxidation.stage(Blocks.field_150342_X));
        world.func_175698_g(pos);
    }
}
