// Stand-in for net.minecraft.client.gui.GuiMemoryErrorScreen (net.minecraft): the out-of-memory screen.
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.client.resources.I18n;

public class GuiMemoryErrorScreen extends GuiScreen {
    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        this.field_146292_n.add(new GuiOptionButton(0, this.field_146294_l / 2 - 155, this.field_146295_m / 4 + 120 + 12, I18n.func_135052_a("gui.toTitle")));
        this.field_146292_n.add(new GuiOptionButton(1, this.field_146294_l / 2 - 155 + 160, this.field_146295_m / 4 + 120 + 12, I18n.func_135052_a("menu.quit")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 0) {
            this.field_146297_k.func_147108_a(new GuiMainMenu());
        } else if (button.field_146127_k == 1) {
            this.field_146297_k.func_71400_g();
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
    }
}
