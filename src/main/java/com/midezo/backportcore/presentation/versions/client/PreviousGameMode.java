/*
 * Remembers the game mode the player had before the most recent change, by comparing each client
 * tick's mode with the one stored on the tick before. Leaving the world clears both values, so
 * get() returns null until a change happens in the current world.
 */
package com.midezo.backportcore.presentation.versions.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.GameType;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** The player's game mode from before the last change, found by comparing the current mode
 *  to the last tick's. */
@SideOnly(Side.CLIENT)
public final class PreviousGameMode {

    @Nullable
    private static GameType previous;

    @Nullable
    private static GameType current;

    @Nullable
    public static GameType get() {
        return previous;
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each tick is compared once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71442_b == null) {
            current = null;
            previous = null;
            return;
        }
        GameType now = mc.field_71442_b.func_178889_l();
        // A change is recorded only against a known earlier mode: on the first tick in a world
        // current is null, so previous stays null. Going from creative to survival sets previous
        // to creative.
        if (current != null && now != current) {
            previous = current;
        }
        current = now;
    }
}
