// Stand-in for net.minecraft.client.gui.GuiButtonLanguage (net.minecraft): the title screen's language button.
package net.minecraft.client.gui;

public class GuiButtonLanguage extends GuiButton {
    /**
     * No globe icon drawn here.
     */
    public GuiButtonLanguage(int buttonId, int x, int y) {
        super(buttonId, x, y, 20, 20, "");
    }
}
