// Stand-in for net.minecraftforge.client.GuiIngameForge (Forge): Forge's HUD with the left/right stack heights; drawing does nothing.
package net.minecraftforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiIngame;

public class GuiIngameForge extends GuiIngame {
    public static int left_height = 39;
    public static int right_height = 39;

    public GuiIngameForge(Minecraft mc) {
        super(mc);
    }

    protected void renderChat(int width, int height) {}
}
