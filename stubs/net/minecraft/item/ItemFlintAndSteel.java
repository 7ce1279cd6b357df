// Stand-in for net.minecraft.item.ItemFlintAndSteel (net.minecraft): flint and steel.
package net.minecraft.item;

/**
 * No use override here, unlike the game's item, which lights fire and wears by one.
 */
public class ItemFlintAndSteel extends Item {
    public ItemFlintAndSteel() {
        this.field_77777_bU = 1;
        func_77656_e(64);
    }
}
