// Stand-in for net.minecraft.item.ItemShears (net.minecraft): shears.
package net.minecraft.item;

/**
 * No dig-speed or wear overrides here; the game's shears cut webs, leaves and wool faster.
 */
public class ItemShears extends Item {
    public ItemShears() {
        this.field_77777_bU = 1;
        func_77656_e(238);
    }
}
