/*
 * Runs in a live game. It writes an advancement file with one criterion on the avoid_vibration
 * trigger into the world's data folder and looks it up by id. It then adds a VibrationListener 3
 * blocks east of the player whose config accepts every event and records what it receives. A first
 * step must arrive after the listener's ticks, and a step while sneaking must be skipped and grant
 * the criterion.
 */
package com.midezo.backportcore.gameevent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.advancements.Advancement;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A vibration listener hears a player's step after its travel time; a sneaking player's step is not heard and earns the sneak criterion. */
class VibrationTest {

    @Test
    void stepsTravelAndSneakingAvoidsThem() throws Throwable {
        InGame.run(getClass(), "vibrations");
    }

    static void vibrations() throws Exception {
        MinecraftServer server = InGame.server();
        WorldServer world = server.func_71218_a(0);
        EntityPlayerMP player = InGame.player();
        File dir = new File(server.getWorldFolder(), "data/advancements/backportcore");
        dir.mkdirs();
        Files.write(new File(dir, "sneak_test.json").toPath(),
                "{\"criteria\":{\"sneak\":{\"trigger\":\"backportcore:avoid_vibration\"}}}".getBytes(StandardCharsets.UTF_8));
        server.func_191949_aK().func_192779_a();
        player.func_192039_O().func_193766_b();
        Advancement sneak = server.func_191949_aK().func_192778_a(new ResourceLocation("backportcore:sneak_test"));

        boolean[] on = {true};
        GameEvents.require("1.19", () -> on[0]);
        BlockPos from = new BlockPos(player);
        List<GameEvent> received = new ArrayList<>();
        VibrationListener listener = new VibrationListener(new PositionSource.Block(from.func_177965_g(3)), 8,
                new VibrationListener.Config() {
                    public boolean canTriggerAvoidVibration() { return true; }
                    public boolean shouldListen(WorldServer w, VibrationListener l, BlockPos p, GameEvent e, GameEventContext c) { return true; }
                    public void onSignalReceive(WorldServer w, VibrationListener l, BlockPos p, GameEvent e, Entity source, Entity owner, float distance) {
                        received.add(e);
                    }
                });
        GameEvents.add(world, listener);
        try {
            GameEvents.emit(world, GameEvent.STEP, from, GameEventContext.of(player));
            // Emitting alone does not deliver, so flush is needed before the listener shows a
            // vibration in flight, one not yet passed to onSignalReceive.
            GameEvents.flush(world);
            assertTrue(listener.isReceiving());
            // Three listener ticks cover the travel time from 3 blocks away, after which the
            // received list must hold exactly one STEP.
            for (int i = 0; i < 3; i++) listener.tick(world);
            assertEquals(List.of(GameEvent.STEP), received);

            // While sneaking, the step must not start a vibration, and since
            // canTriggerAvoidVibration returns true the avoided step grants the sneak criterion.
            player.func_70095_a(true);
            GameEvents.emit(world, GameEvent.STEP, from, GameEventContext.of(player));
            GameEvents.flush(world);
            assertFalse(listener.isReceiving());
            assertTrue(player.func_192039_O().func_192747_a(sneak).func_192105_a());
        } finally {
            // Sneaking, the requirement flag and the listener are undone, so the shared player and
            // world are unchanged for other tests.
            player.func_70095_a(false);
            on[0] = false;
            GameEvents.remove(world, listener);
        }
    }
}
