package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.world.WorldServer;

/** With a backport of 1.16 installed, a player feeds a hurt horse by hand, and an invulnerable full player starts eating. */
class FeedingRulesTest {

    @Test
    void feedingFollowsTheInstalledVersion() throws Throwable {
        InGame.run(getClass(), "feeding");
    }

    static void feeding() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        Field f = Presentation.class.getDeclaredField("VERSIONS");
        f.setAccessible(true);
        Map<?, ?> versions = (Map<?, ?>) f.get(null);
        boolean had = versions.containsKey(GameVersion.parse("1.16"));
        Presentation.version("1.16");
        EntityHorse horse = new EntityHorse(world);
        horse.func_70107_b(player.field_70165_t + 1, player.field_70163_u, player.field_70161_v);
        world.func_72838_d(horse);
        try {
            horse.func_70606_j(horse.func_110138_aP() - 4);
            ItemStack wheat = new ItemStack(Items.field_151015_O, 3);
            player.func_184611_a(EnumHand.MAIN_HAND, wheat);
            player.func_190775_a(horse, EnumHand.MAIN_HAND);
            assertEquals(2, wheat.func_190916_E());
            assertEquals(horse.func_110138_aP() - 2, horse.func_110143_aJ(), 1e-4);

            player.field_71075_bZ.field_75102_a = true;
            ItemStack apple = new ItemStack(Items.field_151034_e);
            player.func_184611_a(EnumHand.MAIN_HAND, apple);
            player.field_71134_c.func_187250_a(player, world, apple, EnumHand.MAIN_HAND);
            assertTrue(player.func_184587_cr());
        } finally {
            player.func_184602_cy();
            player.field_71075_bZ.field_75102_a = false;
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            horse.func_70106_y();
            if (!had) versions.remove(GameVersion.parse("1.16"));
        }
    }
}
