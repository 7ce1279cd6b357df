// Stand-in for net.minecraftforge.fml.client.config.GuiButtonExt (Forge): a button drawn at any size; drawing does nothing.
package net.minecraftforge.fml.client.config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

public class GuiButtonExt extends GuiButton {
    public GuiButtonExt(int id, int xPos, int yPos, String displayString) {
        super(id, xPos, yPos, displayString);
    }

    public GuiButtonExt(int id, int xPos, int yPos, int width, int height, String displayString) {
        super(id, xPos, yPos, width, height, displayString);
    }

    /** The button box at its own size, then its label: grey when disabled, yellow when hovered. */
    @Override
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        if (!this.field_146125_m) {
            return;
        }
        this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                && mouseX < this.field_146128_h + this.field_146120_f && mouseY < this.field_146129_i + this.field_146121_g;
        int state = this.func_146114_a(this.field_146123_n);
        GuiUtils.drawContinuousTexturedBox(field_146122_a, this.field_146128_h, this.field_146129_i, 0, 46 + state * 20,
                this.field_146120_f, this.field_146121_g, 200, 20, 2, 3, 2, 2, this.field_73735_i);
        this.func_146119_b(mc, mouseX, mouseY);
        int color = 0xE0E0E0;
        if (this.packedFGColour != 0) {
            color = this.packedFGColour;
        } else if (!this.field_146124_l) {
            color = 0xA0A0A0;
        } else if (this.field_146123_n) {
            color = 0xFFFFA0;
        }
        // The label is drawn at full length here, unlike Forge, which cuts a label wider than the
        // button less 6 pixels and ends it with an ellipsis.
        this.func_73732_a(mc.field_71466_p, this.field_146126_j, this.field_146128_h + this.field_146120_f / 2,
                this.field_146129_i + (this.field_146121_g - 8) / 2, color);
    }
}
