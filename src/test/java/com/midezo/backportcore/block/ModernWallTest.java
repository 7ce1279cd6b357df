/*
 * Places a supplied mud brick wall with neighbours and checks the state of the middle block as
 * func_185899_b returns it for the world. A straight run shows LOW arms and no post, a stone block
 * on top makes the NORTH arm TALL, and removing one neighbour brings the post back. All four
 * positions used are cleared in finally.
 */
package com.midezo.backportcore.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.supply.SuppliedBlocks;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * A supplied wall (built on ModernWall) in the world: a straight run drops its post, a block above makes the arms
 * tall, and a lone arm keeps the post.
 */
class ModernWallTest {

    @Test
    void aWallJoinsItsNeighboursAndRisesUnderABlock() throws Throwable {
        InGame.run(getClass(), "wall");
    }

    static void wall() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        // Must be a ModernWall, otherwise the property reads below would not apply.
        Block wall = SuppliedBlocks.block("mud_brick_wall");
        assertTrue(wall instanceof ModernWall);
        BlockPos pos = new BlockPos(110, 10, 60);
        // The middle wall, its two neighbours read through NORTH and SOUTH, and the spot used[3]
        // where the stone goes.
        BlockPos[] used = { pos, pos.func_177978_c(), pos.func_177968_d(), pos.func_177984_a() };
        try {
            // Only the first three positions get walls; used[3] stays empty until the stone is
            // placed.
            for (int i = 0; i < 3; i++) world.func_175656_a(used[i], wall.func_176223_P());
            IBlockState run = world.func_180495_p(pos).func_185899_b(world, pos);
            // Arms on both sides and UP false make up a straight run with no post.
            assertEquals(ModernWall.Side.LOW, run.func_177229_b(ModernWall.NORTH));
            assertEquals(ModernWall.Side.LOW, run.func_177229_b(ModernWall.SOUTH));
            assertFalse(run.func_177229_b(ModernWall.UP));
            // A full block at used[3] turns the NORTH arm TALL.
            world.func_175656_a(used[3], Blocks.field_150348_b.func_176223_P());
            assertEquals(ModernWall.Side.TALL, world.func_180495_p(pos).func_185899_b(world, pos).func_177229_b(ModernWall.NORTH));
            // With used[2] gone only one arm remains, so UP turns true and the post returns.
            world.func_175698_g(used[2]);
            assertTrue(world.func_180495_p(pos).func_185899_b(world, pos).func_177229_b(ModernWall.UP));
        } finally {
            for (BlockPos p : used) world.func_175698_g(p);
        }
    }
}
