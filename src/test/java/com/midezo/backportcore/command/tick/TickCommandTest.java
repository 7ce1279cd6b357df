/*
 * Drives the tick command directly against a ServerTickRateManager built on a fresh
 * DedicatedServer, with no running game loop. The manager is installed with Ticks.setServer before
 * any command runs and cleared in the finally block. Its tick method is called by hand to stand in
 * for the loop, so every state change is checked one tick at a time.
 */
package com.midezo.backportcore.command.tick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.dedicated.DedicatedServer;

/** {@code /tick rate}, {@code freeze} and {@code step} on the server's tick manager. */
class TickCommandTest {

    @Test
    void rateFreezeAndStepReachTheServerManager(@TempDir Path dir) throws Exception {
        DedicatedServer server = new DedicatedServer(new File(dir.toFile(), "world"));
        TickCommand command = new TickCommand();
        // The manager is built with both the server and this command instance before it is
        // installed.
        ServerTickRateManager manager = new ServerTickRateManager(server, command);
        // Installs the manager so that Ticks.server() finds it while the command runs.
        Ticks.setServer(manager);
        try {
            command.func_184881_a(server, server, new String[] {"rate", "40"});
            // 1,000,000,000 ns divided by 40 ticks a second is 25,000,000 ns per tick.
            assertEquals(25_000_000L, manager.nanosecondsPerTick());

            command.func_184881_a(server, server, new String[] {"freeze"});
            // One tick is run before the check, so the frozen state is read after the manager has
            // handled a tick.
            manager.tick();
            assertFalse(manager.runsNormally());

            // Two steps run two ticks, then the game stands still again.
            command.func_184881_a(server, server, new String[] {"step", "2"});
            manager.tick();
            manager.tick();
            assertTrue(manager.runsNormally());
            manager.tick();
            assertFalse(manager.runsNormally());
        } finally {
            // Cleared even on failure, so no later test sees this manager.
            Ticks.setServer(null);
        }
    }
}
