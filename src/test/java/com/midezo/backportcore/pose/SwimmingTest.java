/*
 * Fills a 5 by 5 by 4 block of water at a floor spot and puts a player marked by
 * Swimming.markCoreClient sprinting half a block above the floor. After two ticks it expects pose
 * SWIMMING at height 0.6. finally stops the sprint, clears the same water blocks, restores the
 * position, ticks, and then forgets the mark.
 */
package com.midezo.backportcore.pose;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A player of a Backport Core client sprinting with the head under water swims, lying 0.6 blocks tall. */
class SwimmingTest {

    @Test
    void sprintingUnderWaterSwims() throws Throwable {
        InGame.run(getClass(), "swim");
    }

    static void swim() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        double x = player.field_70165_t, y = player.field_70163_u, z = player.field_70161_v;
        BlockPos floor = world.func_175672_r(new BlockPos(1090, 0, 1090));
        // dx and dz from -2 to 2 give 5 each and dy from 0 to 3 gives 4, so 100 water blocks
        // reaching three above the floor.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int dy = 0; dy < 4; dy++)
            world.func_175656_a(floor.func_177982_a(dx, dy, dz), Blocks.field_150355_j.func_176223_P());
        player.func_70634_a(1090.5, floor.func_177956_o() + 0.5, 1090.5);
        Swimming.markCoreClient(player);
        try {
            player.func_70031_b(true);
            InGame.tick(2);
            assertEquals(Pose.SWIMMING, Poses.get(player));
            assertEquals(0.6F, player.field_70131_O, 1e-4);
        } finally {
            player.func_70031_b(false);
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int dy = 0; dy < 4; dy++)
                world.func_175698_g(floor.func_177982_a(dx, dy, dz));
            player.func_70634_a(x, y, z);
            InGame.tick(2);
            // Forgotten last, so the restoring ticks still run with the player marked.
            Swimming.forgetClient(player);
        }
    }
}
