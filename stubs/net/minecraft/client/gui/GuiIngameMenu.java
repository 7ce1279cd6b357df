// Stand-in for net.minecraft.client.gui.GuiIngameMenu (net.minecraft): the pause screen and its buttons.
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.client.resources.I18n;

public class GuiIngameMenu extends GuiScreen {
    @Override
    public void func_73866_w_() {
        int y = this.field_146295_m / 4 + 8;
        this.field_146292_n.clear();
        GuiButton quit = new GuiButton(1, this.field_146294_l / 2 - 100, y + 120 - 16,
                I18n.func_135052_a(this.field_146297_k.func_71387_A() ? "menu.returnToMenu" : "menu.disconnect"));
        this.field_146292_n.add(quit);
        this.field_146292_n.add(new GuiButton(4, this.field_146294_l / 2 - 100, y + 24 - 16, I18n.func_135052_a("menu.returnToGame")));
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 - 100, y + 96 - 16, 98, 20, I18n.func_135052_a("menu.options")));
        this.field_146292_n.add(new GuiButton(12, this.field_146294_l / 2 + 2, y + 96 - 16, 98, 20, I18n.func_135052_a("fml.menu.modoptions")));
        GuiButton lan = new GuiButton(7, this.field_146294_l / 2 - 100, y + 72 - 16, 200, 20, I18n.func_135052_a("menu.shareToLan"));
        lan.field_146124_l = this.field_146297_k.func_71356_B();
        this.field_146292_n.add(lan);
        this.field_146292_n.add(new GuiButton(5, this.field_146294_l / 2 - 100, y + 48 - 16, 98, 20, I18n.func_135052_a("gui.advancements")));
        this.field_146292_n.add(new GuiButton(6, this.field_146294_l / 2 + 2, y + 48 - 16, 98, 20, I18n.func_135052_a("gui.stats")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        switch (button.field_146127_k) {
            case 0:
                this.field_146297_k.func_147108_a(new GuiOptions(this, this.field_146297_k.field_71474_y));
                break;
            case 1:
                button.field_146124_l = false;
                this.field_146297_k.func_71403_a(null);
                this.field_146297_k.func_147108_a(new GuiMainMenu());
                break;
            case 4:
                this.field_146297_k.func_147108_a(null);
                this.field_146297_k.func_71381_h();
                break;
            default:
                break;
        }
    }
}
