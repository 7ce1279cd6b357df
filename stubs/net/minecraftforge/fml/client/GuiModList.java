// Stand-in for net.minecraftforge.fml.client.GuiModList (Forge): the mod list screen; drawing does nothing.
package net.minecraftforge.fml.client;

import net.minecraft.client.gui.GuiScreen;

public class GuiModList extends GuiScreen {
    private final GuiScreen mainMenu;

    public GuiModList(GuiScreen mainMenu) {
        this.mainMenu = mainMenu;
    }

    public GuiScreen parent() {
        return mainMenu;
    }
}
