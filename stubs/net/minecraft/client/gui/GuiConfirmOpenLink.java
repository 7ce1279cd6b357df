// Stand-in for net.minecraft.client.gui.GuiConfirmOpenLink (net.minecraft): asks whether to open a link.
package net.minecraft.client.gui;

import net.minecraft.client.resources.I18n;

public class GuiConfirmOpenLink extends GuiYesNo {
    private final String field_146361_t;
    private boolean field_146357_s = true;

    /**
     * No open, cancel or copy-link button labels are set here, unlike Minecraft's.
     */
    public GuiConfirmOpenLink(GuiYesNoCallback callback, String link, int id, boolean trusted) {
        super(callback, I18n.func_135052_a(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), link, id);
        this.field_146361_t = link;
    }
}
