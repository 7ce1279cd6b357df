// Stand-in for net.minecraft.item.ItemSkull (net.minecraft): the mob head items (meta = skull type).
package net.minecraft.item;

/**
 * No use override here, unlike the game's item, which places the head.
 */
public class ItemSkull extends Item {
    public ItemSkull() {
        func_77656_e(0);
        func_77627_a(true);
    }
}
