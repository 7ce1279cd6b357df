// Stand-in for net.minecraft.client.gui.inventory.GuiInventory (net.minecraft): the player's inventory screen.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.entity.player.EntityPlayer;

public class GuiInventory extends InventoryEffectRenderer {
    public GuiInventory(EntityPlayer player) {
        super(player.field_71069_bz);
        this.field_146291_p = true;
    }

    /**
     * Draws nothing in this stub, unlike the game, which renders the given entity at that spot,
     * turned by the two mouse offsets.
     */
    public static void func_147046_a(int posX, int posY, int scale, float mouseX, float mouseY, net.minecraft.entity.EntityLivingBase entity) {
    }

    /** The inventory background and the player standing in its box, turned toward the mouse. */
    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        if (this.field_146297_k.func_110434_K() != null) {
            this.field_146297_k.func_110434_K().func_110577_a(field_147001_a);
        }
        this.func_73729_b(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);
        func_147046_a(this.field_147003_i + 51, this.field_147009_r + 75, 30, (float) (this.field_147003_i + 51 - mouseX),
                (float) (this.field_147009_r + 75 - 50 - mouseY), this.field_146297_k.field_71439_g);
    }
}
