// Stand-in for net.minecraft.client.gui.GuiMultiplayer (net.minecraft): the server list screen (empty list; no network).
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.client.resources.I18n;

public class GuiMultiplayer extends GuiScreen {
    private final GuiScreen field_146798_g;

    public GuiMultiplayer(GuiScreen parent) {
        this.field_146798_g = parent;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        this.field_146292_n.add(new GuiButton(7, this.field_146294_l / 2 - 154, this.field_146295_m - 28, 70, 20, I18n.func_135052_a("selectServer.edit")));
        this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 - 74, this.field_146295_m - 28, 70, 20, I18n.func_135052_a("selectServer.delete")));
        this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 154, this.field_146295_m - 52, 100, 20, I18n.func_135052_a("selectServer.select")));
        this.field_146292_n.add(new GuiButton(4, this.field_146294_l / 2 - 50, this.field_146295_m - 52, 100, 20, I18n.func_135052_a("selectServer.direct")));
        this.field_146292_n.add(new GuiButton(3, this.field_146294_l / 2 + 4 + 50, this.field_146295_m - 52, 100, 20, I18n.func_135052_a("selectServer.add")));
        this.field_146292_n.add(new GuiButton(8, this.field_146294_l / 2 + 4, this.field_146295_m - 28, 70, 20, I18n.func_135052_a("selectServer.refresh")));
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 + 4 + 76, this.field_146295_m - 28, 75, 20, I18n.func_135052_a("gui.cancel")));
        for (GuiButton button : this.field_146292_n) {
            if (button.field_146127_k == 7 || button.field_146127_k == 2 || button.field_146127_k == 1) {
                button.field_146124_l = false;
            }
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146124_l && button.field_146127_k == 0) {
            this.field_146297_k.func_147108_a(this.field_146798_g);
        }
    }
}
