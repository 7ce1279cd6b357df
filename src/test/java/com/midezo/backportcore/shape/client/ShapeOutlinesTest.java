/*
 * Places a lectern from the supplied blocks in world 0 and checks that ShapeOutlines gives it a
 * shape whose bounds rise above a full block. It then replaces the lectern with a vanilla block
 * and expects null, meaning that the default outline is kept. The position is cleared in finally,
 * so a failed assertion leaves no block behind for later in-game tests.
 */
package com.midezo.backportcore.shape.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.shape.Shape;
import com.midezo.backportcore.supply.SuppliedBlocks;

import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

import org.junit.jupiter.api.Test;

/** The block outline drawn for a shaped block is its own shape; other blocks keep the default outline. */
class ShapeOutlinesTest {

    @Test
    void aShapedBlockIsOutlinedByItsShape() throws Throwable {
        InGame.run(getClass(), "outline");
    }

    static void outline() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos pos = new BlockPos(90, 4, 60);
        try {
            world.func_175656_a(pos, SuppliedBlocks.block("lectern").func_176223_P());
            // The outline is read from the world at pos, so it reflects whichever block was set
            // there last.
            Shape shape = ShapeOutlines.outline(world, pos);
            assertNotNull(shape);
            // The slanted top of the lectern reaches above the block, as no default outline does.
            assertTrue(shape.bounds().field_72337_e > 1.0D, String.valueOf(shape.bounds()));
            world.func_175656_a(pos, Blocks.field_150348_b.func_176223_P());
            // null is the answer for a block without a shape of its own.
            assertNull(ShapeOutlines.outline(world, pos));
        } finally {
            world.func_175698_g(pos);
        }
    }
}
