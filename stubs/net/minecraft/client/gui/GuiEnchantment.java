// Stand-in for net.minecraft.client.gui.GuiEnchantment (net.minecraft): the enchanting table screen.
package net.minecraft.client.gui;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ContainerEnchantment;

public class GuiEnchantment extends GuiContainer {
    private final InventoryPlayer field_175379_F;

    public GuiEnchantment(InventoryPlayer inventory, ContainerEnchantment container) {
        super(container);
        this.field_175379_F = inventory;
    }

    /**
     * Draws nothing, unlike the library's table background and option slots.
     */
    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }
}
