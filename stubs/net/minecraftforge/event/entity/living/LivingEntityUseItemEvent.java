// Stand-in for net.minecraftforge.event.entity.living.LivingEntityUseItemEvent (Forge): start, ticks and end of using an item.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

public class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;
    /**
     * This field has no setter, unlike Forge, where setDuration lets handlers change the remaining
     * use time.
     */
    private int duration;

    private LivingEntityUseItemEvent(EntityLivingBase entity, ItemStack item, int duration) {
        super(entity);
        this.item = item;
        this.duration = duration;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getDuration() {
        return duration;
    }

    @Cancelable
    public static class Start extends LivingEntityUseItemEvent {
        public Start(EntityLivingBase entity, ItemStack item, int duration) {
            super(entity, item, duration);
        }
    }

    @Cancelable
    public static class Tick extends LivingEntityUseItemEvent {
        public Tick(EntityLivingBase entity, ItemStack item, int duration) {
            super(entity, item, duration);
        }
    }

    // The stack left in the hand afterwards can be replaced.
    public static class Finish extends LivingEntityUseItemEvent {
        private ItemStack result;

        public Finish(EntityLivingBase entity, ItemStack item, int duration, ItemStack result) {
            super(entity, item, duration);
            this.result = result;
        }

        public ItemStack getResultStack() {
            return result;
        }

        public void setResultStack(ItemStack result) {
            this.result = result;
        }
    }
}
