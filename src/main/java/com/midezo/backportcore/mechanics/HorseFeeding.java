package com.midezo.backportcore.mechanics;

import com.midezo.backportcore.presentation.Presentation;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityDonkey;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.passive.EntityMule;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * Lets players feed horses, donkeys and mules through the horse's own private eating handler.
 */
public final class HorseFeeding {
    /**
     * Looked up once, when the class loads.
     */
    private static final Method HANDLE_EATING = ReflectionHelper.findMethod(
        AbstractHorse.class, "handleEating", "func_190678_b", EntityPlayer.class, ItemStack.class);

    public static boolean active() {
        return Presentation.installedNewest().isAtLeast("1.16");
    }

    static boolean food(final ItemStack stack) {
        final Item i = stack.func_77973_b();
        return i == Items.field_151015_O       // wheat
            || i == Items.field_151102_aT      // sugar
            || i == Item.func_150898_a(Blocks.field_150407_cf) // hay bale
            || i == Items.field_151034_e       // apple
            || i == Items.field_151150_bK      // golden carrot
            || i == Items.field_151153_ao;     // golden apple
    }

    @SubscribeEvent
    public void interact(final PlayerInteractEvent.EntityInteract event) {
        final Entity target = event.getTarget();
        final Class<?> c = target.getClass();
        // Exact class match, so subclasses of these three are not handled.
        if (c != EntityHorse.class && c != EntityDonkey.class && c != EntityMule.class) {
            return;
        }
        final ItemStack stack = event.getItemStack();
        if (stack.func_190926_b() || !food(stack) || !active()) {
            return;
        }
        if (!feed((AbstractHorse) target, event.getEntityPlayer(), stack)) {
            return; // not fed; leave the click to vanilla
        }
        event.setCanceled(true);
        event.setCancellationResult(EnumActionResult.SUCCESS);
    }

    /**
     * Feeds the horse unless it is an adult that is ridden, or tamed while the player sneaks. Creative players
     * keep the item.
     *
     * @return whether the horse was fed; false leaves the click to vanilla.
     */
    public static boolean feed(final AbstractHorse horse, final EntityPlayer player, final ItemStack stack) {
        // Babies always go to the eating handler. Adults follow the refusal rule in the method
        // description.
        if (!horse.func_70631_g_() && (horse.func_110248_bS() && player.func_70093_af() || horse.func_184207_aI())) {
            return false;
        }
        final boolean ate;
        try {
            // Invoked on the horse. The returned Boolean is unboxed and says whether it ate.
            ate = (Boolean) HANDLE_EATING.invoke(horse, player, stack);
        } catch (final ReflectiveOperationException | RuntimeException e) {
            // Any reflection failure counts as not fed, so vanilla handles the click.
            return false;
        }
        // Returns true even when the horse did not eat. The click is then still cancelled, but no
        // item is used.
        if (ate && !player.field_71075_bZ.field_75098_d) {
            stack.func_190918_g(1);
        }
        return true;
    }
}
