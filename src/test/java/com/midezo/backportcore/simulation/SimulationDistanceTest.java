package com.midezo.backportcore.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.world.WorldServer;

/** With a simulation distance set, the patched World skips entities far from every player. */
class SimulationDistanceTest {

    @Test
    void farEntitiesWaitUntilTheDistanceIsOff() throws Throwable {
        InGame.run(getClass(), "far");
    }

    static void far() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        EntityChicken chicken = new EntityChicken(world);
        chicken.func_70107_b(3000.5, 10, 3000.5);
        world.func_72838_d(chicken);
        SimulationDistance.set(2);
        try {
            InGame.tick(3);
            assertEquals(0, chicken.field_70173_aa);
        } finally {
            SimulationDistance.set(0);
        }
        InGame.tick(3);
        assertEquals(3, chicken.field_70173_aa);
        chicken.func_70106_y();
    }
}
