// Stand-in for net.minecraft.client.gui.GuiScreenWorking (net.minecraft): a progress screen (title, stage, percent).
package net.minecraft.client.gui;

/**
 * Takes no progress updates in this stub, unlike Minecraft's class.
 */
public class GuiScreenWorking extends GuiScreen {
    private String field_146591_a = "";
    private String field_146589_f = "";
    private int field_146590_g;
    private boolean field_146592_h;
}
