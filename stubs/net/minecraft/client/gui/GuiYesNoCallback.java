// Stand-in for net.minecraft.client.gui.GuiYesNoCallback (net.minecraft): answer of a yes/no screen.
package net.minecraft.client.gui;

public interface GuiYesNoCallback {
    void func_73878_a(boolean result, int id);
}
