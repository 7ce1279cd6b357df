/*
 * Checks the tick command at the console. It sets the rate to 40, reads it back through query,
 * then restores 20. It checks the lower bound for the rate and that step is refused when not
 * frozen. A 20-tick sprint is then run by calling TickHooks.runTick in a loop, as the server loop
 * would. Afterwards the game must be back to normal and sprint stop must find nothing to stop.
 */
package com.midezo.backportcore.command.tick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

/** /tick rate and query at the console, and a sprint run through the server loop's tick hook. */
class TickSprintTest {

    @Test
    void rateQueryAndSprint() throws Throwable {
        InGame.run(getClass(), "sprint");
    }

    static void sprint() throws Exception {
        MinecraftServer server = InGame.server();
        WorldServer world = server.func_71218_a(0);
        // 40 is printed back as a float, 40.0.
        assertEquals("Set the target tick rate to 40.0 per second", InGame.console("tick rate 40"));
        try {
            assertTrue(InGame.console("tick query").contains("Target tick rate: 40.0 per second"));
        } finally {
            // Set back to 20 even if the query check fails, so later tests run at the normal rate.
            InGame.console("tick rate 20");
        }
        // 0.5 is below the 1.0 minimum, and the parser message names both numbers.
        assertEquals("Float must not be less than 1.0, found 0.5", InGame.console("tick rate 0.5"));
        // The game is not frozen here, so stepping is refused.
        assertEquals("Unable to step the game - the game must be frozen first", InGame.console("tick step 5"));

        long start = world.func_82737_E();
        assertEquals("The game is sprinting", InGame.console("tick sprint 20"));
        assertTrue(InGame.console("tick query").startsWith("The game is sprinting"));
        // What the patched server loop calls for each tick slot. A batch stops after 50 ms; when one stops right
        // at the last sprint tick, the next call ends the sprint and runs one normal tick.
        for (int i = 0; i < 100 && Ticks.server().isSprinting(); i++) {
            // The loop stops as soon as the sprint ends; the cap of 100 calls only keeps a sprint
            // that never ends from hanging the test.
            TickHooks.runTick(server);
        }
        long ran = world.func_82737_E() - start;
        // 20 sprint ticks, plus 1 when the final call ended the sprint and then ran one normal
        // tick.
        assertTrue(ran == 20 || ran == 21, "ticks run: " + ran);
        assertTrue(InGame.console("tick query").startsWith("The game is running normally"));
        // The sprint already ended on its own, so stop has nothing in progress.
        assertEquals("No tick sprint in progress", InGame.console("tick sprint stop"));
    }
}
