// Stand-in for net.minecraft.inventory.InventoryEnderChest (net.minecraft): a player's 27 ender chest slots, saved as a slot list.
package net.minecraft.inventory;

public class InventoryEnderChest extends InventoryBasic {
    public InventoryEnderChest() {
        super("container.enderchest", false, 27);
    }
}
