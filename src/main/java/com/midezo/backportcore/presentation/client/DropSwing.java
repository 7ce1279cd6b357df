package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.VanillaRevisions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.EnumHand;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Swings the main hand when the drop key is pressed with an item held, and on every client-side toss,
 * each gated by {@link VanillaRevisions}.
 */
@SideOnly(Side.CLIENT)
public final class DropSwing {

    /** Swings performed this session. */
    public static volatile int swings;

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        // Only key-down events count; releases are ignored.
        if (Keyboard.getEventKeyState()) dropKey(Keyboard.getEventKey());
    }

    /** Mouse buttons map to key codes {@code button - 100}, as key bindings store them. */
    @SubscribeEvent
    public void onMouse(InputEvent.MouseInputEvent event) {
        // -1 means the event has no button, for example wheel or movement. Button 0 becomes -100
        // and button 1 becomes -99.
        int button = Mouse.getEventButton();
        if (button >= 0 && Mouse.getEventButtonState()) dropKey(button - 100);
    }

    private static void dropKey(int keyCode) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        // Nothing happens while any screen is open, without a player, or when func_175149_v holds.
        if (player == null || mc.field_71462_r != null || player.func_175149_v()) return;
        if (!VanillaRevisions.dropKeySwing()
                || !mc.field_71474_y.field_74316_C.isActiveAndMatches(keyCode)
                || player.func_184614_ca().func_190926_b()) return; // empty hand
        swing(player);
    }

    /** Swings for the local player's tosses on the client side. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = false)
    public void onToss(ItemTossEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Only the local player's tosses in the client-side world swing.
        if (event.getPlayer() == mc.field_71439_g
                && event.getPlayer().field_70170_p.field_72995_K
                && VanillaRevisions.everyDropSwings()) {
            swing(mc.field_71439_g);
        }
    }

    private static void swing(EntityPlayerSP player) {
        player.func_184609_a(EnumHand.MAIN_HAND);
        swings++;
    }
}
