/*
 * Checks that the cancel packet sent from the client stops the item the player is using on the
 * server. The player starts using an apple. CancelUse.send then runs while the network registry's
 * local connection points at the player's handler, and after one world tick the player must no
 * longer be using an item. The connection is cleared right after the send, and the finally block
 * stops any use still going and empties the hand.
 */
package com.midezo.backportcore.mechanics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraftforge.fml.common.network.NetworkRegistry;

/** The client's cancel packet stops the item the player is using on the server. */
class CancelUseTest {

    @Test
    void theCancelPacketStopsTheUse() throws Throwable {
        InGame.run(getClass(), "cancel");
    }

    static void cancel() throws Exception {
        EntityPlayerMP player = InGame.player();
        player.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151034_e));
        try {
            player.func_184598_c(EnumHand.MAIN_HAND);
            assertTrue(player.func_184587_cr());
            // The local connection is set only around the send, so other code is not routed to
            // this player.
            NetworkRegistry.INSTANCE.setLocalConnection(player.field_71135_a, null);
            try {
                CancelUse.send();
            } finally {
                NetworkRegistry.INSTANCE.setLocalConnection(null, null);
            }
            // The use stops only after the tick, not at the send itself.
            InGame.tick(1);
            assertFalse(player.func_184587_cr());
        } finally {
            player.func_184602_cy();
            player.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }
}
