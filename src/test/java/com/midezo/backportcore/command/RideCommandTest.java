/*
 * Spawns a sheep 2 blocks from the player and runs /ride both as the player through InGame.as,
 * which returns a list of messages, and from the console through InGame.console, which returns
 * one. It checks the messages and what the player rides after each step. The finally block
 * dismounts the player and removes the sheep.
 */
package com.midezo.backportcore.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;

/** /ride mounts and dismounts; riding oneself or dismounting when not riding is refused. */
class RideCommandTest {

    @Test
    void thePlayerRidesASheepAndGetsOff() throws Throwable {
        InGame.run(getClass(), "ride");
    }

    static void ride() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        EntitySheep sheep = new EntitySheep(world);
        sheep.func_70107_b(player.field_70165_t + 2, player.field_70163_u, player.field_70161_v);
        world.func_72838_d(sheep);
        try {
            // The sheep is named in the commands by the string func_189512_bd returns.
            String vehicle = sheep.func_189512_bd();
            assertEquals(Collections.singletonList("Tester started riding entity.Sheep.name"),
                    InGame.as(player, "ride Tester mount " + vehicle));
            assertSame(sheep, player.func_184187_bx());
            // While already riding, a second mount is refused with the already-riding message,
            // even when the player itself is the target.
            assertEquals(Collections.singletonList("Tester is already riding entity.Sheep.name"),
                    InGame.as(player, "ride Tester mount Tester"));
            assertEquals("Tester stopped riding entity.Sheep.name", InGame.console("ride Tester dismount"));
            assertNull(player.func_184187_bx());
            // Mounting the sheep on itself is refused.
            assertEquals(Collections.singletonList("Can't mount entity on itself or any of its passengers"),
                    InGame.as(player, "ride " + vehicle + " mount " + vehicle));
            // Dismounting while riding nothing is refused.
            assertEquals(Collections.singletonList("Tester is not riding any vehicle"), InGame.as(player, "ride Tester dismount"));
        } finally {
            // Dismounts and removes the sheep even after a failed assertion.
            player.func_184210_p();
            sheep.func_70106_y();
        }
    }
}
