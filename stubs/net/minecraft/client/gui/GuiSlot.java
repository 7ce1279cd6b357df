// Stand-in for net.minecraft.client.gui.GuiSlot (net.minecraft): a scrolling list of equal-height slots; places and clicks them, draws nothing.
package net.minecraft.client.gui;

import org.lwjgl.input.Mouse;

import net.minecraft.client.Minecraft;

public abstract class GuiSlot {
    protected final Minecraft field_148161_k;
    public int field_148155_a;
    public int field_148158_l;
    public int field_148153_b;
    public int field_148154_c;
    public int field_148151_d;
    public int field_148152_e;
    public final int field_148149_f;
    protected int field_148150_g;
    protected int field_148162_h;
    protected boolean field_148163_i = true;
    protected int field_148157_o = -2;
    protected float field_148170_p;
    protected float field_148169_q;
    protected int field_148168_r = -1;
    protected boolean field_178041_q = true;
    protected boolean field_148166_t = true;
    protected int field_148160_j;
    private boolean field_148164_v = true;

    public GuiSlot(Minecraft mc, int width, int height, int top, int bottom, int slotHeight) {
        this.field_148161_k = mc;
        this.field_148155_a = width;
        this.field_148158_l = height;
        this.field_148153_b = top;
        this.field_148154_c = bottom;
        this.field_148149_f = slotHeight;
        this.field_148152_e = 0;
        this.field_148151_d = width;
    }

    protected abstract int func_148127_b();

    protected abstract void func_148144_a(int slotIndex, boolean isDoubleClick, int mouseX, int mouseY);

    protected int func_148138_e() {
        return this.func_148127_b() * this.field_148149_f + this.field_148160_j;
    }

    protected void func_192639_a(int slotIndex, int x, int y, float partialTicks) {
    }

    protected abstract void func_192637_a(int slotIndex, int x, int y, int height, int mouseX, int mouseY, float partialTicks);

    protected void func_148142_b(int mouseX, int mouseY) {
    }

    public int func_148124_c(int x, int y) {
        int left = this.field_148152_e + this.field_148155_a / 2 - this.func_148139_c() / 2;
        int right = this.field_148152_e + this.field_148155_a / 2 + this.func_148139_c() / 2;
        int rel = y - this.field_148153_b - this.field_148160_j + (int) this.field_148169_q - 4;
        int index = rel / this.field_148149_f;
        return x < this.func_148137_d() && x >= left && x <= right && index >= 0 && rel >= 0 && index < this.func_148127_b() ? index : -1;
    }

    protected void func_148121_k() {
        this.field_148169_q = Math.max(0.0F, Math.min(this.field_148169_q, (float) this.func_148135_f()));
    }

    public int func_148135_f() {
        return Math.max(0, this.func_148138_e() - (this.field_148154_c - this.field_148153_b - 4));
    }

    public int func_148148_g() {
        return (int) this.field_148169_q;
    }

    public boolean func_148141_e(int mouseY) {
        return mouseY >= this.field_148153_b && mouseY <= this.field_148154_c && this.field_148150_g >= this.field_148152_e
                && this.field_148150_g <= this.field_148151_d;
    }

    public void func_148145_f(int amount) {
        this.field_148169_q += (float) amount;
        this.func_148121_k();
        this.field_148157_o = -2;
    }

    public void func_148128_a(int mouseX, int mouseY, float partialTicks) {
        if (!this.field_178041_q) {
            return;
        }
        this.field_148150_g = mouseX;
        this.field_148162_h = mouseY;
        this.func_148121_k();
        int x = this.field_148152_e + this.field_148155_a / 2 - this.func_148139_c() / 2 + 2;
        int y = this.field_148153_b + 4 - (int) this.field_148169_q;
        net.minecraft.client.renderer.Tessellator tessellator = net.minecraft.client.renderer.Tessellator.func_178181_a();
        this.drawContainerBackground(tessellator);
        this.func_192638_a(x, y, mouseX, mouseY, partialTicks);
        // The dirt strips above and below the list cover the rows scrolled out of it.
        this.func_148136_c(0, this.field_148153_b, 255, 255);
        this.func_148136_c(this.field_148154_c, this.field_148158_l, 255, 255);
        int maxScroll = this.func_148135_f();
        if (maxScroll > 0) {
            // The scroll bar: its thumb is as tall as the shown share of the list.
            int left = this.func_148137_d();
            int view = this.field_148154_c - this.field_148153_b;
            int thumb = Math.max(32, Math.min(view - 8, view * view / this.func_148138_e()));
            int top = (int) this.field_148169_q * (view - thumb) / maxScroll + this.field_148153_b;
            Gui.func_73734_a(left, this.field_148153_b, left + 6, this.field_148154_c, 0xFF000000);
            Gui.func_73734_a(left, Math.max(top, this.field_148153_b), left + 6, Math.max(top, this.field_148153_b) + thumb, 0xFF808080);
        }
        this.func_148142_b(mouseX, mouseY);
    }

    /** The darkened dirt behind the rows (Forge's hook for lists with another background; draws nothing). */
    protected void drawContainerBackground(net.minecraft.client.renderer.Tessellator tessellator) {
        tessellator.func_78381_a();
    }

    public void func_178039_p() {
        if (!Mouse.isCreated() || !this.func_148141_e(this.field_148162_h)) {
            return;
        }
        if (Mouse.getEventButton() == 0 && Mouse.getEventButtonState() && this.field_148162_h >= this.field_148153_b
                && this.field_148162_h <= this.field_148154_c) {
            int index = this.func_148124_c(this.field_148150_g, this.field_148162_h);
            if (index >= 0) {
                this.func_148144_a(index, false, this.field_148150_g, this.field_148162_h);
                this.field_148168_r = index;
            }
        }
        // Only clicks and the wheel are handled in this stub; Minecraft also scrolls while the
        // left button is held on the list or its scroll bar, which the enabled flag allows or
        // blocks.
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            this.func_148145_f(wheel > 0 ? -this.field_148149_f / 2 : this.field_148149_f / 2);
        }
    }

    public void func_148143_b(boolean enabled) {
        this.field_148164_v = enabled;
    }

    public int func_148139_c() {
        return 220;
    }

    protected void func_192638_a(int insideLeft, int insideTop, int mouseX, int mouseY, float partialTicks) {
        int size = this.func_148127_b();
        for (int i = 0; i < size; i++) {
            int top = insideTop + i * this.field_148149_f + this.field_148160_j;
            int height = this.field_148149_f - 4;
            // Rows outside the list get only the position call in this stub; Minecraft draws every
            // row as well and draws a selection box behind selected rows.
            if (top > this.field_148154_c || top + height < this.field_148153_b) {
                this.func_192639_a(i, insideLeft, top, partialTicks);
            } else {
                this.func_192637_a(i, insideLeft, top, height, mouseX, mouseY, partialTicks);
            }
        }
    }

    protected int func_148137_d() {
        return this.field_148155_a / 2 + 124;
    }

    /**
     * Empty in this stub, whereas Minecraft fills this band with the dirt texture, so nothing here
     * hides the rows scrolled above or below the list.
     */
    protected void func_148136_c(int startY, int endY, int startAlpha, int endAlpha) {
    }
}
