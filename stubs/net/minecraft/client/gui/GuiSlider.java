// Stand-in for net.minecraft.client.gui.GuiSlider (net.minecraft): a slider between a minimum and a maximum, telling its responder.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiSlider extends GuiButton {
    private float field_175227_p;
    public boolean field_175228_o;
    private final String field_175226_q;
    private final float field_175225_r;
    private final float field_175224_s;
    private final GuiPageButtonList.GuiResponder field_175223_t;
    private final FormatHelper field_175222_u;

    public GuiSlider(GuiPageButtonList.GuiResponder responder, int id, int x, int y, String name, float min, float max, float value, FormatHelper formatter) {
        super(id, x, y, 150, 20, "");
        this.field_175226_q = name;
        this.field_175225_r = min;
        this.field_175224_s = max;
        this.field_175227_p = (value - min) / (max - min);
        this.field_175222_u = formatter;
        this.field_175223_t = responder;
        this.field_146126_j = this.label();
    }

    public float func_175220_c() {
        return this.field_175225_r + (this.field_175224_s - this.field_175225_r) * this.field_175227_p;
    }

    private String label() {
        // Uses the name as given, whereas Minecraft translates it with I18n first, both for this
        // label and before passing it to the format helper.
        return this.field_175222_u == null ? this.field_175226_q + ": " + this.func_175220_c()
                : this.field_175222_u.func_175318_a(this.field_146127_k, this.field_175226_q, this.func_175220_c());
    }

    @Override
    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
        if (this.field_146125_m) {
            if (this.field_175228_o) {
                this.setFromMouse(mouseX);
            }
            // The handle: both 4-pixel edges of the button texture's row at v=66.
            int handle = this.field_146128_h + (int) (this.field_175227_p * (float) (this.field_146120_f - 8));
            this.func_73729_b(handle, this.field_146129_i, 0, 66, 4, 20);
            this.func_73729_b(handle + 4, this.field_146129_i, 196, 66, 4, 20);
        }
    }

    private void setFromMouse(int mouseX) {
        this.field_175227_p = Math.max(0.0F, Math.min(1.0F, (float) (mouseX - (this.field_146128_h + 4)) / (float) (this.field_146120_f - 8)));
        this.field_146126_j = this.label();
        this.field_175223_t.func_175320_a(this.field_146127_k, this.func_175220_c());
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        if (super.func_146116_c(mc, mouseX, mouseY)) {
            this.setFromMouse(mouseX);
            this.field_175228_o = true;
            return true;
        }
        return false;
    }

    @Override
    public void func_146118_a(int mouseX, int mouseY) {
        this.field_175228_o = false;
    }

    public interface FormatHelper {
        String func_175318_a(int id, String name, float value);
    }
}
