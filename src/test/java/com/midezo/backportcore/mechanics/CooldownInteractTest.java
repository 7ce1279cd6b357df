/*
 * Checks that, with version 26.4 installed through InGame.hurtHorse, using wheat on a horse while
 * wheat is on cooldown does nothing. The player holds 3 wheat with a 40-tick cooldown and uses
 * them on the horse. The stack must still hold 3, and the horse must stay 4 below its maximum
 * health, which the assertion shows is where the hurt horse starts.
 */
package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;

/** With a backport of 26.4 installed, an item on cooldown does nothing to the entity it is used on. */
class CooldownInteractTest {

    @Test
    void anItemOnCooldownIsNotUsedOnAnEntity() throws Throwable {
        InGame.run(getClass(), "cooldown");
    }

    static void cooldown() throws Exception {
        EntityPlayerMP player = InGame.player();
        InGame.hurtHorse("26.4", horse -> {
            ItemStack wheat = new ItemStack(Items.field_151015_O, 3);
            player.func_184611_a(EnumHand.MAIN_HAND, wheat);
            // The cooldown is put on the item itself, so every wheat stack is blocked and not just
            // this one.
            player.func_184811_cZ().func_185145_a(Items.field_151015_O, 40);
            player.func_190775_a(horse, EnumHand.MAIN_HAND);
            assertEquals(3, wheat.func_190916_E());
            // The tolerance of 1e-4 allows for float health.
            assertEquals(horse.func_110138_aP() - 4, horse.func_110143_aJ(), 1e-4);
        });
    }
}
