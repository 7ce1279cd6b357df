// Stand-in for net.minecraft.inventory.ContainerFurnace (net.minecraft): furnace input, fuel and output slots.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

public class ContainerFurnace extends Container {
    private final IInventory tileFurnace;

    public ContainerFurnace(InventoryPlayer playerInventory, IInventory furnaceInventory) {
        this.tileFurnace = furnaceInventory;
        func_75146_a(new Slot(furnaceInventory, 0, 56, 17));
        // Fuel and output are plain slots here, without vanilla's fuel-only and no-insert slot
        // rules.
        func_75146_a(new Slot(furnaceInventory, 1, 56, 53));
        func_75146_a(new Slot(furnaceInventory, 2, 116, 35));
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return tileFurnace.func_70300_a(player);
    }
}
