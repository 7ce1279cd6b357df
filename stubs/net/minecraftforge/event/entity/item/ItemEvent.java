// Stand-in for net.minecraftforge.event.entity.item.ItemEvent (Forge): base of the events about a dropped item entity.
package net.minecraftforge.event.entity.item;

import net.minecraft.entity.item.EntityItem;
import net.minecraftforge.event.entity.EntityEvent;

public class ItemEvent extends EntityEvent {
    /**
     * This field has no getter, unlike Forge's getEntityItem.
     */
    private final EntityItem entityItem;

    public ItemEvent(EntityItem itemEntity) {
        super(itemEntity);
        this.entityItem = itemEntity;
    }
}
