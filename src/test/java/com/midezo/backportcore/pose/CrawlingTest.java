/*
 * Checks the pose the server assigns a player that CoreMoves marks as running a Backport Core
 * client. Under a stone placed just above the floor position, it must become SWIMMING at height
 * 0.6. Sneaking in the open must give SNEAKING at 1.5, and STANDING once sneaking stops. Both
 * scenarios undo their changes, tick, and clear the mark, so the next test starts from a normal
 * player.
 */
package com.midezo.backportcore.pose;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A player of a Backport Core client with no room to stand crawls; one sneaking in the open crouches 1.5 blocks tall. */
class CrawlingTest {

    @Test
    void noRoomToStandCrawls() throws Throwable {
        InGame.run(getClass(), "crawl");
    }

    @Test
    void sneakingIsAShortCrouch() throws Throwable {
        InGame.run(getClass(), "crouch");
    }

    static void crawl() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        // Saved so finally can put the player back where the test found them.
        double x = player.field_70165_t, y = player.field_70163_u, z = player.field_70161_v;
        BlockPos floor = world.func_175672_r(new BlockPos(1120, 0, 1120));
        BlockPos roof = floor.func_177984_a();
        // The stone one block above the floor position leaves a single block of room.
        world.func_175656_a(roof, Blocks.field_150348_b.func_176223_P());
        player.func_70634_a(1120.5, floor.func_177956_o(), 1120.5);
        CoreMoves.markClient(player);
        try {
            // Two ticks let the pose be recomputed before it is read.
            InGame.tick(2);
            assertEquals(Pose.SWIMMING, Poses.get(player));
            assertEquals(0.6F, player.field_70131_O, 1e-4);
        } finally {
            world.func_175698_g(roof);
            player.func_70634_a(x, y, z);
            InGame.tick(2);
            // The mark is cleared only after the restoring ticks, so those ticks still treat the
            // player as marked.
            CoreMoves.forgetClient(player);
        }
    }

    static void crouch() throws Exception {
        EntityPlayerMP player = InGame.player();
        CoreMoves.markClient(player);
        player.func_70095_a(true);
        try {
            InGame.tick(2);
            assertEquals(Pose.SNEAKING, Poses.get(player));
            assertEquals(1.5F, player.field_70131_O, 1e-4);
        } finally {
            player.func_70095_a(false);
            InGame.tick(2);
            CoreMoves.forgetClient(player);
        }
        // Checked after cleanup: releasing sneak must bring the pose back to STANDING.
        assertEquals(Pose.STANDING, Poses.get(player));
    }
}
