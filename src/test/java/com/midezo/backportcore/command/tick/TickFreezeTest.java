/*
 * Checks that freeze, step and unfreeze typed at the console hold and release the running world's
 * time. The time is read after the freeze and compared after each batch of game ticks: frozen it
 * stays put, a step of 2 lets exactly 2 through, and unfreezing lets every tick through again.
 */
package com.midezo.backportcore.command.tick;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.world.WorldServer;

/** /tick freeze, step and unfreeze typed at the console hold and release the running world. */
class TickFreezeTest {

    @Test
    void freezeHoldsTheWorldUntilSteppedOrUnfrozen() throws Throwable {
        InGame.run(getClass(), "freeze");
    }

    static void freeze() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        InGame.console("tick freeze");
        long frozen = world.func_82737_E();
        InGame.tick(5);
        // Five ticks pass while frozen, and the time must not move.
        assertEquals(frozen, world.func_82737_E());
        InGame.console("tick step 2");
        InGame.tick(5);
        // Five ticks are offered but the step allows only 2, so the time is frozen + 2.
        assertEquals(frozen + 2, world.func_82737_E());
        InGame.console("tick unfreeze");
        InGame.tick(3);
        // Three normal ticks on top of the 2 stepped ones: frozen + 2 + 3 = frozen + 5.
        assertEquals(frozen + 5, world.func_82737_E());
    }
}
