// Stand-in for net.minecraft.client.gui.GuiButtonImage (net.minecraft): a button showing a texture part; draws nothing.
package net.minecraft.client.gui;

import net.minecraft.util.ResourceLocation;

/**
 * With no draw override, only the empty label is drawn, unlike Minecraft's, which draws its
 * texture.
 */
public class GuiButtonImage extends GuiButton {
    private final ResourceLocation field_191750_o;
    private final int field_191747_p;
    private final int field_191748_q;
    private final int field_191749_r;

    public GuiButtonImage(int buttonId, int x, int y, int width, int height, int xTexStart, int yTexStart, int yDiffText, ResourceLocation texture) {
        super(buttonId, x, y, width, height, "");
        this.field_191747_p = xTexStart;
        this.field_191748_q = yTexStart;
        this.field_191749_r = yDiffText;
        this.field_191750_o = texture;
    }

    public void func_191746_c(int x, int y) {
        this.field_146128_h = x;
        this.field_146129_i = y;
    }
}
