/*
 * Checks that, with version 26.4 installed through Presentation, a chest minecart drops its
 * contents only while the doEntityDrops rule is on. Carts with 1 and then 2 diamonds are killed at
 * a surface spot near (1140, 1140), and the diamond items within 8 blocks are counted.
 * Presentation's private VERSIONS map is read by reflection, so the finally block removes 26.4
 * only if this test installed it. The finally block also turns the rule back on and removes the
 * items left around the spot.
 */
package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.presentation.GameVersion;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityMinecartChest;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** With a backport of 26.4 installed, a chest minecart spills its chest only while doEntityDrops is on. */
class ContainerCartDropsTest {

    @Test
    void aChestCartFollowsDoEntityDrops() throws Throwable {
        InGame.run(getClass(), "drops");
    }

    static void drops() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        // Reflection is needed because VERSIONS is private; it is only read and cleaned up, never
        // filled directly.
        Field f = Presentation.class.getDeclaredField("VERSIONS");
        f.setAccessible(true);
        Map<?, ?> versions = (Map<?, ?>) f.get(null);
        boolean had = versions.containsKey(GameVersion.parse("26.4"));
        Presentation.version("26.4");
        BlockPos at = world.func_175672_r(new BlockPos(1140, 0, 1140));
        try {
            InGame.console("gamerule doEntityDrops false");
            // This cart is killed while the rule is off, so its one diamond must not drop.
            cart(world, at, 1).func_70106_y();
            assertEquals(0, count(world, at));
            // this cart joins while the rule is off; the change back reaches it on the next world tick
            EntityMinecartChest cart = cart(world, at, 2);
            InGame.console("gamerule doEntityDrops true");
            InGame.tick(1);
            cart.func_70106_y();
            // Only the two diamonds are counted, so any other item the cart drops does not change
            // the count.
            assertEquals(2, count(world, at));
        } finally {
            InGame.console("gamerule doEntityDrops true");
            // A squared distance under 64 means within 8 blocks, the same area that count uses.
            for (Entity e : world.field_72996_f) if (e instanceof EntityItem && e.func_174818_b(at) < 64) e.func_70106_y();
            if (!had) versions.remove(GameVersion.parse("26.4"));
        }
    }

    /** A chest cart holding diamonds, joined to the world and ticked once. */
    private static EntityMinecartChest cart(WorldServer world, BlockPos at, int diamonds) throws Exception {
        EntityMinecartChest cart = new EntityMinecartChest(world, at.func_177958_n() + 0.5, at.func_177956_o(), at.func_177952_p() + 0.5);
        cart.func_70299_a(5, new ItemStack(Items.field_151045_i, diamonds));
        world.func_72838_d(cart);
        InGame.tick(1);
        return cart;
    }

    /** The diamonds lying around the spot. */
    private static int count(WorldServer world, BlockPos at) {
        int n = 0;
        for (Entity e : world.field_72996_f) {
            if (e instanceof EntityItem && !e.field_70128_L && e.func_174818_b(at) < 64) {
                ItemStack s = ((EntityItem) e).func_92059_d();
                if (s.func_77973_b() == Items.field_151045_i) n += s.func_190916_E();
            }
        }
        return n;
    }
}
