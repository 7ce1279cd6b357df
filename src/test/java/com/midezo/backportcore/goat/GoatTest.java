/*
 * Exercises EntityGoat in a live game without its registration. The milk test confirms that
 * Goats.registered is false and no GOAT entry exists, spawns a goat beside the player and ticks 40
 * times. It expects the goat alive and an empty bucket turned into milk. The ram test spawns a
 * goat two blocks from a chicken and ticks up to 600 times until the chicken loses health.
 */
package com.midezo.backportcore.goat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * The goat: no backport asks for it at this start, so none is registered; a goat in the world lives through its
 * ticks and is milked with a bucket, and rams a chicken beside it.
 */
class GoatTest {

    @Test
    void unaskedTheGoatIsNotRegisteredButOneInTheWorldLivesAndGivesMilk() throws Throwable {
        InGame.run(getClass(), "milk");
    }

    @Test
    void aGoatBesideAChickenRamsIt() throws Throwable {
        InGame.run(getClass(), "ram");
    }

    static void ram() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos at = world.func_175672_r(new BlockPos(400, 0, 400));
        EntityGoat goat = new EntityGoat(world);
        goat.func_70107_b(at.func_177958_n() + 0.5D, at.func_177956_o(), at.func_177952_p() + 0.5D);
        world.func_72838_d(goat);
        EntityChicken chicken = new EntityChicken(world);
        chicken.func_70107_b(at.func_177958_n() + 2.5D, at.func_177956_o(), at.func_177952_p() + 0.5D);
        world.func_72838_d(chicken);
        try {
            float health = chicken.func_110143_aJ();
            // The loop stops on the first tick the chicken's health changes, so 600 is only an
            // upper bound; reaching it means no ram within 30 seconds at 20 ticks a second.
            for (int t = 0; t < 600 && chicken.func_110143_aJ() == health; t++) {
                InGame.tick(1);
            }
            assertTrue(chicken.func_110143_aJ() < health);
        } finally {
            goat.func_70106_y();
            chicken.func_70106_y();
        }
    }

    static void milk() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        assertFalse(Goats.registered());
        assertFalse(ForgeRegistries.ENTITIES.containsKey(Goats.GOAT));
        EntityGoat goat = new EntityGoat(world);
        goat.func_70107_b(player.field_70165_t + 1.5D, player.field_70163_u, player.field_70161_v);
        world.func_72838_d(goat);
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151133_ar));
        try {
            // Forty ticks show that an unregistered goat can run its updates and still be alive.
            InGame.tick(40);
            assertTrue(goat.func_70089_S());
            // The interaction must succeed, and the held item must then be milk rather than the
            // empty bucket.
            assertEquals(EnumActionResult.SUCCESS, player.func_190775_a(goat, EnumHand.MAIN_HAND));
            assertEquals(Items.field_151117_aB, player.func_184614_ca().func_77973_b());
        } finally {
            // Emptying the hand and killing the goat leave the shared player and world as the
            // other tests expect them.
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            goat.func_70106_y();
        }
    }
}
