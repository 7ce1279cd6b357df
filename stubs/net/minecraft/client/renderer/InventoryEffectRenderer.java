// Stand-in for net.minecraft.client.renderer.InventoryEffectRenderer (net.minecraft): a container screen that shows the player's effects; drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.resources.I18n;
import net.minecraft.inventory.Container;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

public abstract class InventoryEffectRenderer extends GuiContainer {
    protected boolean field_147045_u;

    public InventoryEffectRenderer(Container inventorySlots) {
        super(inventorySlots);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.func_175378_g();
    }

    /** With effects active, the box moves right to leave room for their list on the left. */
    protected void func_175378_g() {
        // Unlike Minecraft, effects whose potion should not render still count, and with none
        // active the box keeps its left edge rather than being re-centred.
        boolean effects = this.field_146297_k.field_71439_g != null && !this.field_146297_k.field_71439_g.func_70651_bq().isEmpty();
        if (effects) {
            this.field_147003_i = 160 + (this.field_146294_l - this.field_146999_f - 200) / 2;
        }
        this.field_147045_u = effects;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (this.field_147045_u) {
            this.func_147044_g();
        }
    }

    /** The active effects, one under the other left of the box: name and time left. */
    private void func_147044_g() {
        int x = this.field_147003_i - 124;
        int y = this.field_147009_r;
        for (PotionEffect effect : this.field_146297_k.field_71439_g.func_70651_bq()) {
            this.func_73729_b(x, y, 0, 166, 140, 32);
            if (this.field_146289_q != null) {
                this.field_146289_q.func_175063_a(I18n.func_135052_a(effect.func_76453_d()), (float) (x + 28), (float) (y + 6), 16777215);
                this.field_146289_q.func_175063_a(Potion.func_188410_a(effect, 1.0F), (float) (x + 28), (float) (y + 16), 8355711);
            }
            // Minecraft packs the rows closer past five effects.
            y += 33;
        }
    }
}
