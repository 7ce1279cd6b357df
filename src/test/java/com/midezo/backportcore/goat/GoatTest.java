package com.midezo.backportcore.goat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * The goat: no backport asks for it at this start, so none is registered; a goat in the world lives through its
 * ticks and is milked with a bucket.
 */
class GoatTest {

    @Test
    void unaskedTheGoatIsNotRegisteredButOneInTheWorldLivesAndGivesMilk() throws Throwable {
        InGame.run(getClass(), "milk");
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
            InGame.tick(40);
            assertTrue(goat.func_70089_S());
            assertEquals(EnumActionResult.SUCCESS, player.func_190775_a(goat, EnumHand.MAIN_HAND));
            assertEquals(Items.field_151117_aB, player.func_184614_ca().func_77973_b());
        } finally {
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            goat.func_70106_y();
        }
    }
}
