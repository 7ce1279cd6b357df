// Stand-in for net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent (Forge): how long an item burns as fuel; setting it decides.
package net.minecraftforge.event.furnace;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class FurnaceFuelBurnTimeEvent extends Event {
    private final ItemStack itemStack;
    private int burnTime;

    public FurnaceFuelBurnTimeEvent(ItemStack itemStack, int burnTime) {
        this.itemStack = itemStack;
        this.burnTime = burnTime;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getBurnTime() {
        return burnTime;
    }

    // A set burn time is final: the event is cancelled so later handlers and vanilla's value do not apply.
    public void setBurnTime(int burnTime) {
        this.burnTime = burnTime;
        setCanceled(true);
    }
}
