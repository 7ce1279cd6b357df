package com.midezo.backportcore.mechanics;

import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Lets invulnerable players eat when not hungry, and keeps the food of creative players.
 */
public final class CreativeEating {
    /**
     * These methods are instance methods with no class-level subscriber, so an instance must be
     * registered on the event bus.
     */
    public static boolean active() {
        return Presentation.installedNewest().isAtLeast("1.15");
    }

    /**
     * Starts eating food for an invulnerable player who is not hungry, where vanilla would refuse.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void use(final PlayerInteractEvent.RightClickItem event) {
        final EntityPlayer player = event.getEntityPlayer();
        final ItemStack stack = event.getItemStack();
        // Non-food items, players outside the case this handler serves, spectators and older
        // versions are all left to vanilla.
        if (!(stack.func_77973_b() instanceof ItemFood) || !player.field_71075_bZ.field_75102_a || player.func_175149_v()
            || !active()) {
            return;
        }
        // a hungry player eats through vanilla
        if (player.func_71043_e(false)) {
            return;
        }
        // Starts the use directly. Cancelling with SUCCESS keeps vanilla from handling the click,
        // which would refuse it.
        player.func_184598_c(event.getHand());
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);
    }

    /**
     * Gives a creative player back an unchanged copy of the food that was eaten.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void finish(final LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntityLiving() instanceof EntityPlayer)) {
            return;
        }
        final EntityPlayer player = (EntityPlayer) event.getEntityLiving();
        final ItemStack before = event.getItem();
        // The result is a copy, so the kept stack does not share state with the stack that was
        // eaten.
        if (player.field_71075_bZ.field_75098_d && before.func_77973_b() instanceof ItemFood && active()) {
            event.setResultStack(before.func_77946_l());
        }
    }

    /**
     * @return the stack the player keeps after finishing eating {@code before}.
     */
    public static ItemStack kept(final EntityPlayer player, final ItemStack before, final ItemStack after) {
        // finish runs directly, without the event bus, with a duration of 0. The result changes
        // from after only in the creative food case.
        final LivingEntityUseItemEvent.Finish event =
            new LivingEntityUseItemEvent.Finish(player, before, 0, after);
        new CreativeEating().finish(event);
        return event.getResultStack();
    }
}
