// Stand-in for net.minecraftforge.client.event.RenderSpecificHandEvent (Forge): one first-person hand about to be drawn.
package net.minecraftforge.client.event;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class RenderSpecificHandEvent extends Event {
    /**
     * Only getItemStack exists in this stub; Forge also has getters for the hand, partial ticks,
     * pitch, swing progress and equip progress.
     */
    private final EnumHand hand;
    private final float partialTicks;
    private final float interpolatedPitch;
    private final float swingProgress;
    private final float equipProgress;
    private final ItemStack stack;

    public RenderSpecificHandEvent(EnumHand hand, float partialTicks, float interpolatedPitch, float swingProgress,
                                   float equipProgress, ItemStack stack) {
        this.hand = hand;
        this.partialTicks = partialTicks;
        this.interpolatedPitch = interpolatedPitch;
        this.swingProgress = swingProgress;
        this.equipProgress = equipProgress;
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
