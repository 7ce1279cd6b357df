// Stand-in for net.minecraft.client.gui.GuiButtonToggle (net.minecraft): a button holding an on/off state and a texture place.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

public class GuiButtonToggle extends GuiButton {
    protected ResourceLocation field_191760_o;
    protected boolean field_191755_p;
    protected int field_191756_q;
    protected int field_191757_r;
    protected int field_191758_s;
    protected int field_191759_t;

    public GuiButtonToggle(int buttonId, int x, int y, int width, int height, boolean triggered) {
        super(buttonId, x, y, width, height, "");
        this.field_191755_p = triggered;
    }

    public void func_191751_a(int xTexStart, int yTexStart, int xDiffTex, int yDiffTex, ResourceLocation texture) {
        this.field_191756_q = xTexStart;
        this.field_191757_r = yTexStart;
        this.field_191758_s = xDiffTex;
        this.field_191759_t = yDiffTex;
        this.field_191760_o = texture;
    }

    public void func_191753_b(boolean triggered) {
        this.field_191755_p = triggered;
    }

    public boolean func_191754_c() {
        return this.field_191755_p;
    }

    public void func_191752_c(int x, int y) {
        this.field_146128_h = x;
        this.field_146129_i = y;
    }

    /**
     * This only calls the GuiButton stub, so just the empty label is drawn; Minecraft's
     * GuiButtonToggle draws its texture, shifted by the toggle state and hover.
     */
    @Override
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        super.func_191745_a(mc, mouseX, mouseY, partialTicks);
    }
}
