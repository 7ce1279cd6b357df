// Stand-in for net.minecraft.item.ItemMinecart (net.minecraft): the minecart items.
package net.minecraft.item;

/**
 * No use override here, unlike the game's item, which places a cart on rails.
 */
public class ItemMinecart extends Item {
    public ItemMinecart() {
        this.field_77777_bU = 1;
    }
}
