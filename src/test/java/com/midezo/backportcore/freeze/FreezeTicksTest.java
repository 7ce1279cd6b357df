/*
 * Spawns a chicken in a live game. For REQUIRED plus HURT_EVERY ticks it marks the chicken as in a
 * freezing block before each tick, then expects it fully frozen, with lower health and the SLOW
 * modifier on the attribute. After three unmarked ticks the meter must read exactly REQUIRED minus
 * 6.
 */
package com.midezo.backportcore.freeze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A mob held in a freezing block fills its meter, is slowed and hurt; let go, the meter drains. */
class FreezeTicksTest {

    @Test
    void aHeldMobFreezesAndThenThaws() throws Throwable {
        InGame.run(getClass(), "freeze");
    }

    static void freeze() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos ground = world.func_175672_r(new BlockPos(1010, 0, 1010));
        EntityChicken chicken = new EntityChicken(world);
        chicken.func_70107_b(1010.5, ground.func_177956_o(), 1010.5);
        world.func_72838_d(chicken);
        float health = chicken.func_110143_aJ();
        // The extra HURT_EVERY ticks past REQUIRED give room for at least one hurt interval after
        // the meter is full, so the health drop can be seen.
        for (int i = 0; i < FreezeTicks.REQUIRED + FreezeTicks.HURT_EVERY; i++) {
            FreezeTicks.markInFreezingBlock(chicken);
            InGame.tick(1);
        }
        assertTrue(FreezeTicks.fullyFrozen(chicken));
        assertTrue(chicken.func_110143_aJ() < health);
        assertNotNull(chicken.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111127_a(FreezeTicks.SLOW));
        InGame.tick(3);
        assertEquals(FreezeTicks.REQUIRED - 6, FreezeTicks.ticks(chicken));
        chicken.func_70106_y();
    }
}
