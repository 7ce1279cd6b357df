/*
 * Cancels plain and position-specific entity interactions while the held item is on cooldown and
 * the newest installed presentation is at least 26.4. Both handlers share onCooldown and mark the
 * cancelled event as PASS.
 */
package com.midezo.backportcore.mechanics;

import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Cancels interacting with an entity while the held item is on cooldown.
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class CooldownInteract {
    private CooldownInteract() {
    }

    /**
     * High priority lets the cancel happen before normal-priority listeners handle the
     * interaction.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void entity(final PlayerInteractEvent.EntityInteract event) {
        if (onCooldown(event)) {
            event.setCanceled(true);
            event.setCancellationResult(EnumActionResult.PASS);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void entityAt(final PlayerInteractEvent.EntityInteractSpecific event) {
        if (onCooldown(event)) {
            event.setCanceled(true);
            event.setCancellationResult(EnumActionResult.PASS);
        }
    }

    private static boolean onCooldown(final PlayerInteractEvent event) {
        final ItemStack stack = event.getItemStack();
        // An empty hand never counts as on cooldown, and the version check comes last, so it runs
        // only when the item is cooling down.
        return !stack.func_190926_b()
            && event.getEntityPlayer().func_184811_cZ().func_185141_a(stack.func_77973_b())
            && Presentation.installedNewest().isAtLeast("26.4");
    }
}
