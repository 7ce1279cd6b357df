package com.midezo.backportcore.boat.client;

import com.midezo.backportcore.boat.BoatNetwork;
import com.midezo.backportcore.boat.EntityWoodChestBoat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * While riding a chest boat, the inventory key opens the boat's inventory
 * (requested through {@link BoatNetwork}) instead of the player's.
 */
@SideOnly(Side.CLIENT)
public final class ChestBoatKey {

    private ChestBoatKey() {
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.register(new ChestBoatKey());
    }

    /** Whether the player rides a chest boat with no screen open. */
    public static boolean opensVehicle(Minecraft mc) {
        return mc.field_71439_g != null
                && mc.field_71462_r == null // no screen open
                && mc.field_71439_g.func_184187_bx() instanceof EntityWoodChestBoat;
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        // Only the player-inventory screens, survival and creative, are intercepted.
        if (!(event.getGui() instanceof GuiInventory) && !(event.getGui() instanceof GuiContainerCreative)) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // The key must still be held, so the inventory opening for any other reason is left alone.
        // It relies on no screen being current yet when this event fires.
        if (opensVehicle(mc) && mc.field_71474_y.field_151445_Q.func_151470_d()) { // inventory key
            // Cancelling stops the player inventory from opening; the boat inventory is requested
            // instead.
            event.setCanceled(true);
            BoatNetwork.openVehicleInventory();
        }
    }
}
