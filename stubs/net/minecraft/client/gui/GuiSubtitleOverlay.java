// Stand-in for net.minecraft.client.gui.GuiSubtitleOverlay (net.minecraft): the subtitles list; draws nothing.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiSubtitleOverlay extends Gui {
    private final Minecraft field_184069_a;

    public GuiSubtitleOverlay(Minecraft mc) {
        this.field_184069_a = mc;
    }

    public void func_184068_a(ScaledResolution resolution) {
    }
}
