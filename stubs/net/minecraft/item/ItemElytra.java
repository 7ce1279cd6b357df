// Stand-in for net.minecraft.item.ItemElytra (net.minecraft): the elytra.
package net.minecraft.item;

/**
 * No use override here, unlike the game's elytra, which is equipped to the chest slot when used.
 */
public class ItemElytra extends Item {
    public ItemElytra() {
        this.field_77777_bU = 1;
        func_77656_e(432);
    }
}
