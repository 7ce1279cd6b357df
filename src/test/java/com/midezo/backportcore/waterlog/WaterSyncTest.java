/*
 * Places a fence two blocks from the test player and swaps WaterNetwork's client hook for a list.
 * It gives the player's connection a local link, then sets water in the fence. Exactly one
 * message, of class Change, must reach the list.
 */
package com.midezo.backportcore.waterlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.waterlog.builtin.WaterNetwork;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/** Water kept in a block is sent to the client of a player watching its chunk. */
class WaterSyncTest {

    @Test
    void keptWaterReachesAWatchingClient() throws Throwable {
        InGame.run(getClass(), "sync");
    }

    static void sync() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        // One tick is run before the fence goes in, so the player is settled in the world when the
        // change happens.
        InGame.tick(1);
        BlockPos fence = new BlockPos(player).func_177965_g(2);
        world.func_175656_a(fence, Blocks.field_180407_aO.func_176223_P());
        List<IMessage> got = new ArrayList<>();
        // got::add takes the place of the client side, so every message meant for a client lands
        // in this list.
        WaterNetwork.setClient(got::add);
        // The local connection pairs the player's server handler with an empty client handler, so
        // sending to this player has a connection to go through.
        NetworkRegistry.INSTANCE.setLocalConnection(player.field_71135_a, new net.minecraft.network.INetHandler() {});
        try {
            // Only setWater runs while messages are captured, so whatever is collected comes from
            // this one change.
            assertTrue(Waterlogging.setWater(world, fence, true, 3));
        } finally {
            // The finally undoes in reverse order: the connection, the client hook, then the fence
            // itself.
            NetworkRegistry.INSTANCE.setLocalConnection(null, null);
            WaterNetwork.setClient(null);
            world.func_175698_g(fence);
        }
        assertEquals(1, got.size());
        // The class is checked by simple name, so the test does not depend on where Change is
        // declared.
        assertEquals("Change", got.get(0).getClass().getSimpleName());
    }
}
