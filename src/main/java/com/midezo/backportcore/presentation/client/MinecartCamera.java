/*
 * Makes the client player's view follow the turning of a ridden minecart. At the end of each
 * client tick it checks the ridden entity. While that entity is a minecart, the option is shown
 * and enabled, and minecart improvements are on, the cart's yaw change since the last tick is
 * added to the player's rotation. The cart and cartYaw fields carry the previous tick's state, and
 * cart resets whenever those conditions fail.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityMinecart;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * While the player rides a minecart, turns their view by the cart's yaw change each tick.
 */
@SideOnly(Side.CLIENT)
public final class MinecartCamera {
    /**
     * Cart seen on the last tick; null when not riding one, so remounting starts fresh.
     */
    private Entity cart;

    /**
     * That cart's yaw on the last tick, the base for the next delta.
     */
    private float cartYaw;

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        Entity riding = mc.field_71439_g == null ? null : mc.field_71439_g.func_184187_bx();
        if (riding instanceof EntityMinecart
                && Presentation.ROTATE_WITH_MINECART.isShown()
                && Presentation.ROTATE_WITH_MINECART.get()
                && Presentation.minecartImprovements()) {
            // A new cart only has its yaw recorded, so the first tick of a ride turns nothing.
            if (riding != cart) {
                cart = riding;
                cartYaw = riding.field_70177_z;

                return;
            }
            // The difference is wrapped into -180..180 so crossing the seam counts as a small
            // turn, e.g. 170 to -170 gives 20 instead of -340.
            float delta = MathHelper.func_76142_g(riding.field_70177_z - cartYaw);
            cartYaw = riding.field_70177_z;
            /* Turns larger than 90 degrees in one tick are not followed. */
            if (delta != 0.0f && Math.abs(delta) <= 90.0f) {
                // The current and previous player rotation fields get the same delta.
                mc.field_71439_g.field_70177_z += delta;
                mc.field_71439_g.field_70126_B += delta;
            }

            return;
        }
        cart = null;
    }
}
