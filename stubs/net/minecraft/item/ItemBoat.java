// Stand-in for net.minecraft.item.ItemBoat (net.minecraft): a boat item of one wood type.
package net.minecraft.item;

import net.minecraft.entity.item.EntityBoat;

/**
 * No use override here, unlike the game's boat item, which places a boat where it is aimed.
 */
public class ItemBoat extends Item {
    private final EntityBoat.Type type;

    public ItemBoat(EntityBoat.Type type) {
        this.type = type;
        this.field_77777_bU = 1;
    }
}
