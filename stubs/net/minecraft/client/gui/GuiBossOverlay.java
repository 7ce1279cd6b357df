// Stand-in for net.minecraft.client.gui.GuiBossOverlay (net.minecraft): the boss bars shown; none here.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiBossOverlay extends Gui {
    private final Minecraft field_184059_f;

    public GuiBossOverlay(Minecraft mc) {
        this.field_184059_f = mc;
    }

    /**
     * Always false here, since no boss bars are kept.
     */
    public boolean func_184053_e() {
        return false;
    }

    public boolean func_184056_f() {
        return false;
    }
}
