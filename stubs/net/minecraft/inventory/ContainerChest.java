// Stand-in for net.minecraft.inventory.ContainerChest (net.minecraft): rows of chest slots over the player's inventory.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;

/**
 * No override of transferStackInSlot here, unlike Minecraft's ContainerChest, whose shift-click
 * moves stacks between the chest rows and the player's slots.
 */
public class ContainerChest extends Container {
    private final IInventory lowerChestInventory;
    private final int numRows;

    public ContainerChest(IInventory playerInventory, IInventory chestInventory, EntityPlayer player) {
        this.lowerChestInventory = chestInventory;
        this.numRows = chestInventory.func_70302_i_() / 9;
        chestInventory.func_174889_b(player);
        int offset = (numRows - 4) * 18;
        for (int row = 0; row < numRows; ++row) {
            for (int col = 0; col < 9; ++col) {
                func_75146_a(new Slot(chestInventory, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + offset));
            }
        }
        for (int col = 0; col < 9; ++col) {
            func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 161 + offset));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return lowerChestInventory.func_70300_a(player);
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        lowerChestInventory.func_174886_c(player);
    }

    public IInventory func_85151_d() {
        return lowerChestInventory;
    }
}
