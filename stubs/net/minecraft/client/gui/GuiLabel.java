// Stand-in for net.minecraft.client.gui.GuiLabel (net.minecraft): lines of text shown on a screen; draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class GuiLabel extends Gui {
    protected int field_146167_a = 200;
    protected int field_146161_f = 20;
    public int field_146162_g;
    public int field_146174_h;
    private final List<String> field_146173_k = new ArrayList<>();
    public int field_175204_i;
    public boolean field_146172_j = true;
    private final FontRenderer field_146165_q;
    private final int field_146168_n;

    public GuiLabel(FontRenderer font, int id, int x, int y, int width, int height, int color) {
        this.field_146165_q = font;
        this.field_175204_i = id;
        this.field_146162_g = x;
        this.field_146174_h = y;
        this.field_146167_a = width;
        this.field_146161_f = height;
        this.field_146168_n = color;
    }

    public void func_146159_a(Minecraft mc, int mouseX, int mouseY) {
    }
}
