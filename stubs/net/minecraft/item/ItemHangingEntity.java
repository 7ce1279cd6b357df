// Stand-in for net.minecraft.item.ItemHangingEntity (net.minecraft): paintings and item frames.
package net.minecraft.item;

import net.minecraft.entity.EntityHanging;

/**
 * No use override here, unlike the game's item, which hangs its entity on the clicked face.
 */
public class ItemHangingEntity extends Item {
    private final Class<? extends EntityHanging> hangingEntityClass;

    public ItemHangingEntity(Class<? extends EntityHanging> hangingEntityClass) {
        this.hangingEntityClass = hangingEntityClass;
    }
}
