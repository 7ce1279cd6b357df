// Stand-in for net.minecraft.client.gui.inventory.GuiEditSign (net.minecraft): the sign text editor.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.tileentity.TileEntitySign;

/**
 * No drawing or key handling here, unlike the game's sign editor.
 */
public class GuiEditSign extends GuiScreen {
    private final TileEntitySign field_146848_f;

    public GuiEditSign(TileEntitySign sign) {
        this.field_146848_f = sign;
    }
}
