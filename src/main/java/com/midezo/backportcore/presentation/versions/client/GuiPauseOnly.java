/*
 * Draws the localized paused title centred 10 pixels from the top, then lets the base screen draw.
 */
package com.midezo.backportcore.presentation.versions.client;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A pause screen with nothing but the "Paused" title at the top.
 */
@SideOnly(Side.CLIENT)
public final class GuiPauseOnly extends GuiScreen {

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73732_a(field_146289_q, I18n.func_135052_a("menu.paused"), field_146294_l / 2, 10, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        // Returning true asks the game to pause while this screen is open.
        return true;
    }
}
