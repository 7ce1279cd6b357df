// Stand-in for net.minecraftforge.event.entity.player.ItemTooltipEvent (Forge): an item's tooltip lines, which can be changed.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ItemTooltipEvent extends PlayerEvent {
    private final ITooltipFlag flags;
    private final ItemStack itemStack;
    private final List<String> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, EntityPlayer entityPlayer, List<String> toolTip, ITooltipFlag flags) {
        super(entityPlayer);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
        this.flags = flags;
    }

    public ITooltipFlag getFlags() {
        return flags;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public List<String> getToolTip() {
        return toolTip;
    }
}
