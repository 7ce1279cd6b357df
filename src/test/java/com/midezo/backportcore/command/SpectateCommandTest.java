/*
 * Checks the spectate command's camera handling for a player and a sheep spawned two blocks away.
 * The order of steps matters. The first call is made before the game mode changes, so it proves a
 * non-spectator is refused. The mode is then set to spectator, the camera is set, cleared, and
 * self-targeting is refused. The earlier game mode is read first and restored in the finally
 * block, and the sheep is removed there.
 */
package com.midezo.backportcore.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldServer;

/** /spectate sets a spectator's camera and clears it; a player not spectating, or oneself, is refused. */
class SpectateCommandTest {

    @Test
    void aSpectatorWatchesAnEntity() throws Throwable {
        InGame.run(getClass(), "spectate");
    }

    static void spectate() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        EntitySheep sheep = new EntitySheep(world);
        sheep.func_70107_b(player.field_70165_t + 2, player.field_70163_u, player.field_70161_v);
        world.func_72838_d(sheep);
        String id = sheep.func_189512_bd();
        GameType before = player.field_71134_c.func_73081_b();
        try {
            // This relies on the player not already being in spectator mode when the test starts.
            assertEquals(Collections.singletonList("Tester is not in spectator mode"), InGame.as(player, "spectate " + id));
            player.func_71033_a(GameType.SPECTATOR);
            assertEquals(Collections.singletonList("Now spectating entity.Sheep.name"), InGame.as(player, "spectate " + id));
            // assertSame, not assertEquals: the camera must be this very sheep object.
            assertSame(sheep, player.func_175398_C());
            assertEquals(Collections.singletonList("No longer spectating an entity"), InGame.as(player, "spectate"));
            // Clearing hands the camera back to the player itself rather than leaving it empty.
            assertSame(player, player.func_175398_C());
            // Tester is this player's own name, so this is the self case.
            assertEquals(Collections.singletonList("Cannot spectate yourself"), InGame.as(player, "spectate Tester"));
        } finally {
            player.func_71033_a(before);
            sheep.func_70106_y();
        }
    }
}
