// Stand-in for net.minecraft.client.gui.inventory.GuiFurnace (net.minecraft): the furnace screen.
package net.minecraft.client.gui.inventory;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ContainerFurnace;
import net.minecraft.inventory.IInventory;

public class GuiFurnace extends GuiContainer {
    private final InventoryPlayer field_175383_v;
    private final IInventory field_147086_v;

    public GuiFurnace(InventoryPlayer playerInv, IInventory furnaceInv) {
        super(new ContainerFurnace(playerInv, furnaceInv));
        this.field_175383_v = playerInv;
        this.field_147086_v = furnaceInv;
    }

    /**
     * Draws nothing, unlike the game, which draws the furnace image with its burn flame and
     * progress arrow.
     */
    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }
}
