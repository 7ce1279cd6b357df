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

    /** The chat box, lifted above the hotbar (nothing is drawn). */
    protected void renderChat(int width, int height) {
        net.minecraft.client.renderer.GlStateManager.func_179094_E();
        net.minecraft.client.renderer.GlStateManager.func_179109_b(0.0F, (float) (height - 48), 0.0F);
        this.field_73840_e.func_146230_a(this.field_73837_f);
        net.minecraft.client.renderer.GlStateManager.func_179121_F();
    }
}
