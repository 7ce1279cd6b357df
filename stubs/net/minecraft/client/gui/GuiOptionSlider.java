// Stand-in for net.minecraft.client.gui.GuiOptionSlider (net.minecraft): a slider bound to a float GameSettings option.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;

public class GuiOptionSlider extends GuiButton {
    private float field_146134_p = 1.0F;
    public boolean field_146135_o;
    private final GameSettings.Options field_146133_q;
    private final float field_146132_r;
    private final float field_146131_s;

    public GuiOptionSlider(int id, int x, int y, GameSettings.Options option) {
        this(id, x, y, option, 0.0F, 1.0F);
    }

    public GuiOptionSlider(int id, int x, int y, GameSettings.Options option, float min, float max) {
        super(id, x, y, 150, 20, "");
        this.field_146133_q = option;
        this.field_146132_r = min;
        this.field_146131_s = max;
        Minecraft mc = Minecraft.func_71410_x();
        // Without a running Minecraft instance the slider keeps the value 1.0 and an empty label;
        // Minecraft's constructor reads the settings without this check.
        if (mc != null) {
            this.field_146134_p = option.func_148266_c(mc.field_71474_y.func_74296_a(option));
            this.field_146126_j = mc.field_71474_y.func_74297_c(option);
        }
    }

    @Override
    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
        if (this.field_146125_m) {
            if (this.field_146135_o) {
                this.setFromMouse(mc, mouseX);
            }
            // The handle: both 4-pixel edges of the button texture's row at v=66.
            int handle = this.field_146128_h + (int) (this.field_146134_p * (float) (this.field_146120_f - 8));
            this.func_73729_b(handle, this.field_146129_i, 0, 66, 4, 20);
            this.func_73729_b(handle + 4, this.field_146129_i, 196, 66, 4, 20);
        }
    }

    private void setFromMouse(Minecraft mc, int mouseX) {
        this.field_146134_p = Math.max(0.0F, Math.min(1.0F, (float) (mouseX - (this.field_146128_h + 4)) / (float) (this.field_146120_f - 8)));
        float value = this.field_146133_q.func_148262_d(this.field_146134_p);
        mc.field_71474_y.func_74304_a(this.field_146133_q, value);
        this.field_146134_p = this.field_146133_q.func_148266_c(value);
        this.field_146126_j = mc.field_71474_y.func_74297_c(this.field_146133_q);
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        if (super.func_146116_c(mc, mouseX, mouseY)) {
            this.setFromMouse(mc, mouseX);
            this.field_146135_o = true;
            return true;
        }
        return false;
    }

    @Override
    public void func_146118_a(int mouseX, int mouseY) {
        this.field_146135_o = false;
    }
}
