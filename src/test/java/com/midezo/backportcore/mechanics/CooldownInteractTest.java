package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

/** With a backport of 26.4 installed, an item on cooldown does nothing to the entity it is used on. */
class CooldownInteractTest {

    @Test
    void anItemOnCooldownIsNotUsedOnAnEntity() throws Throwable {
        InGame.run(getClass(), "cooldown");
    }

    static void cooldown() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        Field f = Presentation.class.getDeclaredField("VERSIONS");
        f.setAccessible(true);
        Map<?, ?> versions = (Map<?, ?>) f.get(null);
        boolean had = versions.containsKey(GameVersion.parse("26.4"));
        Presentation.version("26.4");
        EntityHorse horse = new EntityHorse(world);
        horse.func_70107_b(player.field_70165_t + 1, player.field_70163_u, player.field_70161_v);
        world.func_72838_d(horse);
        try {
            horse.func_70606_j(horse.func_110138_aP() - 4);
            ItemStack wheat = new ItemStack(Items.field_151015_O, 3);
            player.func_184611_a(EnumHand.MAIN_HAND, wheat);
            player.func_184811_cZ().func_185145_a(Items.field_151015_O, 40);
            player.func_190775_a(horse, EnumHand.MAIN_HAND);
            assertEquals(3, wheat.func_190916_E());
            assertEquals(horse.func_110138_aP() - 4, horse.func_110143_aJ(), 1e-4);
        } finally {
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            horse.func_70106_y();
            if (!had) versions.remove(GameVersion.parse("26.4"));
        }
    }
}
