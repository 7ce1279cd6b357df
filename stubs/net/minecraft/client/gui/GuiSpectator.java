// Stand-in for net.minecraft.client.gui.GuiSpectator (net.minecraft): the spectator hotbar menu; never open here.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiSpectator extends Gui {
    private final Minecraft field_175268_g;
    private boolean open;
    private int selected;

    public GuiSpectator(Minecraft mc) {
        this.field_175268_g = mc;
    }

    public boolean func_175262_a() {
        // Always false in this stub, since nothing sets it; Minecraft reports whether its
        // spectator menu is open.
        return this.open;
    }

    public void func_175259_b(int amount) {
        this.selected += amount;
    }
}
