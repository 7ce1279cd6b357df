// Stand-in for net.minecraft.client.gui.inventory.GuiInventory (net.minecraft): the player's inventory screen.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.entity.player.EntityPlayer;

public class GuiInventory extends InventoryEffectRenderer {
    public GuiInventory(EntityPlayer player) {
        super(player.field_71069_bz);
        this.field_146291_p = true;
    }

    public static void func_147046_a(int posX, int posY, int scale, float mouseX, float mouseY, net.minecraft.entity.EntityLivingBase entity) {
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }
}
