/*
 * Spawns a chicken far from the other tests' spots and sets its SCALE attribute base to 2. After
 * one world tick its width field has to be double the starting value; the chicken is then removed.
 */
package com.midezo.backportcore.attribute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.world.WorldServer;

/** A living entity gets the owned attributes when made, and its scale resizes it as the world ticks. */
class ScaleAttributeTest {

    @Test
    void scaleResizesAMobOnItsNextTick() throws Throwable {
        InGame.run(getClass(), "scale");
    }

    static void scale() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        EntityChicken chicken = new EntityChicken(world);
        chicken.func_70107_b(1000.5, 10, 1000.5);
        world.func_72838_d(chicken);
        float width = chicken.field_70130_N;
        // The width is read before this change because the resize only happens on the next tick.
        chicken.func_110140_aT().func_111151_a(CoreAttributes.SCALE).func_111128_a(2.0);
        InGame.tick(1);
        // Allows 1e-4 of float rounding when comparing against twice the starting width.
        assertEquals(width * 2, chicken.field_70130_N, 1e-4);
        chicken.func_70106_y();
    }
}
