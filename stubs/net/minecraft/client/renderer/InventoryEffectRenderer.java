// Stand-in for net.minecraft.client.renderer.InventoryEffectRenderer (net.minecraft): a container screen that shows the player's effects; drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

public abstract class InventoryEffectRenderer extends GuiContainer {
    protected boolean field_147045_u;

    public InventoryEffectRenderer(Container inventorySlots) {
        super(inventorySlots);
    }

    private void func_147044_g() {}
}
