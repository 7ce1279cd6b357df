/*
 * Checks the named locators that Structures keeps. register binds a name to a lambda that answers
 * a position. nearest asks one name, nearestOf asks several and keeps the closest answer, and
 * unregister removes a name. Structures holds these registrations itself, so the test removes all
 * three at the end.
 */
package com.midezo.backportcore.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * Other mods' locators answer "the nearest X": the nearer of two kinds wins, and a kind whose
 * locator fails or is gone answers nothing.
 */
class StructuresTest {

    @Test
    void registeredLocatorsAnswerNearest() throws Throwable {
        InGame.run(getClass(), "nearest");
    }

    static void nearest() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        Structures.register("apitest_tower", (w, from, radius) -> new BlockPos(300, 70, 0));
        Structures.register("apitest_well", (w, from, radius) -> new BlockPos(0, 64, 100));
        // This locator always throws, which shows that nearestOf carries on past a failing
        // locator.
        Structures.register("apitest_broken", (w, from, radius) -> { throw new IllegalStateException("no"); });
        assertEquals(new BlockPos(300, 70, 0), Structures.nearest(world, "apitest_tower", BlockPos.field_177992_a, 10));
        // From the origin, the well at (0,64,100) is nearer than the tower at (300,70,0). The
        // broken locator gives nothing, so the well wins.
        assertEquals(new BlockPos(0, 64, 100), Structures.nearestOf(world, BlockPos.field_177992_a, 10,
                "apitest_tower", "apitest_well", "apitest_broken"));
        Structures.unregister("apitest_well");
        // Once a name is removed, it answers null instead of its old position.
        assertNull(Structures.nearest(world, "apitest_well", BlockPos.field_177992_a, 10));
        Structures.unregister("apitest_tower");
        Structures.unregister("apitest_broken");
    }
}
