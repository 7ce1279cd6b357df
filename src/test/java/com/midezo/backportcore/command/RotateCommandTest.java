/*
 * Checks the rotate command inside a running game. A sheep is spawned and turned by absolute
 * angles, then turned toward a point. The player is then turned toward the sheep's eyes, and a
 * head anchor is shown to be refused. The player's angles are read first and put back in the
 * finally block, and the sheep is removed there, so later in-game tests start from the same state.
 */
package com.midezo.backportcore.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;

/** /rotate sets angles or turns a target to face a point or an entity; a bad anchor is refused. */
class RotateCommandTest {

    @Test
    void anEntityTurnsAsTold() throws Throwable {
        // The string names the static method below; renaming one means renaming the other.
        InGame.run(getClass(), "rotate");
    }

    static void rotate() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        EntitySheep sheep = new EntitySheep(world);
        sheep.func_70107_b(300.5, 4, 300.5);
        world.func_72838_d(sheep);
        String id = sheep.func_189512_bd();
        float yaw = player.field_70177_z, pitch = player.field_70125_A;
        try {
            // The numbers are yaw then pitch, 90 and 100, so the pitch is out of range on purpose.
            assertEquals("Rotated entity.Sheep.name", InGame.console("rotate " + id + " 90 100"));
            assertEquals(90.0F, sheep.field_70177_z);
            assertEquals(90.0F, sheep.field_70125_A); // pitch is held to 90
            // Whole coordinates name the block centre: due east (+x) is yaw -90, level pitch 0.
            InGame.console("rotate " + id + " facing 310 4 300");
            // Traced with the formula used for the player below: the target centre 310.5 is dx 10,
            // dz 0 from the sheep, atan2(0, 10) is 0 degrees, and 0 minus 90 gives -90.
            assertEquals(-90.0F, sheep.field_70177_z, 1e-4);
            assertEquals(0.0F, sheep.field_70125_A, 1e-4);
            assertEquals(Collections.singletonList("Rotated Tester"),
                    InGame.as(player, "rotate Tester facing entity " + id + " eyes"));
            // The sheep stands at x and z 300.5. The expected yaw is the angle of the
            // player-to-sheep offset less 90, so an offset straight along +z (dx 0, dz > 0) would
            // expect yaw 0.
            double dx = 300.5 - player.field_70165_t, dz = 300.5 - player.field_70161_v;
            assertEquals((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, player.field_70177_z, 1e-3);
            // head is not an anchor the command takes, so the player gets this one error line and
            // no rotation.
            assertEquals(Collections.singletonList("Invalid entity anchor position head"),
                    InGame.as(player, "rotate Tester facing entity " + id + " head"));
        } finally {
            // Restores the angles read before the first command, whatever the asserts above did to
            // them.
            RotateCommand.setRotation(player, yaw, pitch);
            sheep.func_70106_y();
        }
    }
}
