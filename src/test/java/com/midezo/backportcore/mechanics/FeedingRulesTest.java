/*
 * Checks the feeding rules with version 1.16 installed through InGame.hurtHorse. Feeding one wheat
 * by hand to the hurt horse uses up one of 3 and heals 2, so the horse ends 2 below its maximum.
 * An invulnerable player who right-clicks with an apple must start eating. The finally block stops
 * any use and takes away the invulnerability, because the player is shared with other tests.
 */
package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;

/** With a backport of 1.16 installed, a player feeds a hurt horse by hand, and an invulnerable full player starts eating. */
class FeedingRulesTest {

    @Test
    void feedingFollowsTheInstalledVersion() throws Throwable {
        InGame.run(getClass(), "feeding");
    }

    static void feeding() throws Exception {
        EntityPlayerMP player = InGame.player();
        InGame.hurtHorse("1.16", horse -> {
            try {
                ItemStack wheat = new ItemStack(Items.field_151015_O, 3);
                player.func_184611_a(EnumHand.MAIN_HAND, wheat);
                player.func_190775_a(horse, EnumHand.MAIN_HAND);
                assertEquals(2, wheat.func_190916_E());
                // The horse starts 4 below its maximum, so being 2 below means one wheat healed 2.
                assertEquals(horse.func_110138_aP() - 2, horse.func_110143_aJ(), 1e-4);

                player.field_71075_bZ.field_75102_a = true;
                ItemStack apple = new ItemStack(Items.field_151034_e);
                player.func_184611_a(EnumHand.MAIN_HAND, apple);
                // The apple is used as a plain right click in the air, not on the horse, so this
                // tests starting to eat.
                player.field_71134_c.func_187250_a(player, horse.field_70170_p, apple, EnumHand.MAIN_HAND);
                assertTrue(player.func_184587_cr());
            } finally {
                player.func_184602_cy();
                player.field_71075_bZ.field_75102_a = false;
            }
        });
    }
}
