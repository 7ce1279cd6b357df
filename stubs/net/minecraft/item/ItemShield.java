// Stand-in for net.minecraft.item.ItemShield (net.minecraft): the shield.
package net.minecraft.item;

/**
 * No use override here, unlike the game's shield, which is raised to block.
 */
public class ItemShield extends Item {
    public ItemShield() {
        this.field_77777_bU = 1;
        func_77656_e(336);
    }
}
