/*
 * Checks that TerrainHeights, asked about one column of the overworld, predicts the same ground
 * height that the world then reports for that column.
 */
package com.midezo.backportcore.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** The planned ground height of a column matches the ground the world then generates there. */
class TerrainHeightsTest {

    @Test
    void plannedHeightsMatchTheGeneratedGround() throws Throwable {
        InGame.run(getClass(), "heights");
    }

    static void heights() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        TerrainHeights terrain = TerrainHeights.forWorld(world);
        // If forWorld gives no planner for this world, the test stops here instead of on the next
        // call.
        assertNotNull(terrain);
        // The planned height is taken before the world is asked about the same x 6003 and z -4005,
        // and only the y of the world's answer is compared with it.
        int planned = terrain.height(6003, -4005);
        assertEquals(world.func_175672_r(new BlockPos(6003, 0, -4005)).func_177956_o(), planned);
    }
}
