/*
 * Places a fence at 420 100 400 and sets water in it. The test player is then moved to look at it
 * with Items.field_151133_ar in the main hand, and the item is used through the player's
 * interaction manager. The hand must then hold Items.field_151131_as, the fence must have no water
 * and the fence block must remain. The player's position, view and hand are put back afterwards.
 */
package com.midezo.backportcore.waterlog.builtin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;
import com.midezo.backportcore.waterlog.Waterlogging;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** A player's empty bucket used on a fence that keeps water takes the water, and the fence stays. */
class WaterBucketTest {

    @Test
    void anEmptyBucketTakesTheWaterAFenceKeeps() throws Throwable {
        InGame.run(getClass(), "bucket");
    }

    static void bucket() throws Exception {
        EntityPlayerMP player = InGame.player();
        WorldServer world = InGame.server().func_71218_a(0);
        BlockPos fence = new BlockPos(420, 100, 400);
        world.func_175656_a(fence, Blocks.field_180407_aO.func_176223_P());
        // Water is set directly and must take effect, so the bucket has something to take.
        assertTrue(Waterlogging.setWater(world, fence, true, 3));
        // The player's position and view angles are saved, so the finally can put them back for
        // the tests that share this player.
        double x = player.field_70165_t, y = player.field_70163_u, z = player.field_70161_v;
        float yaw = player.field_70177_z, pitch = player.field_70125_A;
        // two blocks south of the fence, looking north and down at it
        player.func_70012_b(420.5D, 100.0D, 402.5D, 180.0F, 29.0F);
        // A fresh stack goes into the main hand, and the result is read back from the hand
        // afterwards, since using a bucket can replace the stack held.
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151133_ar));
        try {
            // The use is driven through the player's interaction manager with the held stack and
            // main hand, not by calling the item directly.
            player.field_71134_c.func_187250_a(player, world, player.func_184614_ca(), EnumHand.MAIN_HAND);
            // assertSame on the item in hand shows the bucket took the water.
            assertSame(Items.field_151131_as, player.func_184614_ca().func_77973_b());
            assertFalse(Waterlogging.hasWater(world, fence));
            assertSame(Blocks.field_180407_aO, world.func_180495_p(fence).func_177230_c());
        } finally {
            // The hand is emptied and the saved position and angles restored even when an
            // assertion failed.
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            player.func_70012_b(x, y, z, yaw, pitch);
        }
    }
}
