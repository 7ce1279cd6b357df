package com.midezo.backportcore.presentation.versions.look121.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.versions.Look121;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Changes the length of the double-tap sprint window: when a tap sets the
 * player's sprint toggle timer to 7, it is replaced by the configured
 * window. If the timer cannot be reached by reflection, the feature turns
 * itself off and logs a warning.
 */
@SideOnly(Side.CLIENT)
public final class SprintWindow {
    private static Field timer;
    /**
     * Static, so one failure turns the feature off for every instance until restart.
     */
    private static boolean failed;

    private EntityPlayerSP lastPlayer;
    private int last;

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || failed) return;
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        // The timer is neither touched nor tracked while paused or without a player.
        if (player == null || mc.func_147113_T() || !Look121.SPRINT_WINDOW.isShown()) return;
        int window = (int) Math.round(Look121.SPRINT_WINDOW.get());
        try {
            // The field is looked up once and then cached.
            if (timer == null) timer = ObfuscationReflectionHelper.findField(EntityPlayerSP.class, "field_71156_d");
            int value = timer.getInt(player);
            // The value the timer would have by counting down from last
            // tick; a 7 reached that way is not a fresh tap.
            int counted = player == lastPlayer && last > 0 ? last - 1 : 0;
            // Only a fresh 7 is replaced. A window of 7 is skipped because nothing would change.
            // Storing the window in value means next tick's countdown is checked from the new
            // value, not from 7.
            if (value == 7 && counted != 7 && window != 7) timer.setInt(player, value = window);
            // A different player object makes the next countdown guess 0.
            lastPlayer = player;
            last = value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            failed = true;
            BackportCore.LOGGER.warn("Look and feel: Sprint Window cannot reach the player's sprint timer.", e);
        }
    }
}
