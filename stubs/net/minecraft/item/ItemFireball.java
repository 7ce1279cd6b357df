// Stand-in for net.minecraft.item.ItemFireball (net.minecraft): the fire charge.
package net.minecraft.item;

/**
 * No use override here, unlike the game's fire charge, which sets fire where it is used.
 */
public class ItemFireball extends Item {
    public ItemFireball() {
    }
}
