// Stand-in for net.minecraft.item.ItemFishingRod (net.minecraft): the fishing rod.
package net.minecraft.item;

/**
 * No use override here, unlike the game's rod, which casts and reels in a bobber.
 */
public class ItemFishingRod extends Item {
    public ItemFishingRod() {
        func_77656_e(64);
        func_77625_d(1);
    }
}
