// Stand-in for net.minecraft.client.gui.GuiDownloadTerrain (net.minecraft): the "downloading terrain" screen.
package net.minecraft.client.gui;

import java.io.IOException;

public class GuiDownloadTerrain extends GuiScreen {
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
    }
}
