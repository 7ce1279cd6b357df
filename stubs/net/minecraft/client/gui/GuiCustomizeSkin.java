// Stand-in for net.minecraft.client.gui.GuiCustomizeSkin (net.minecraft): toggles for the skin parts and the main hand.
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;

public class GuiCustomizeSkin extends GuiScreen {
    private final GuiScreen field_175361_a;
    private String field_175360_f;

    public GuiCustomizeSkin(GuiScreen parent) {
        this.field_175361_a = parent;
    }

    @Override
    public void func_73866_w_() {
        this.field_175360_f = I18n.func_135052_a("options.skinCustomisation.title");
        // Only the main-hand and Done buttons are added here; the library's screen first adds one
        // toggle per skin part, which is why these two sit in rows four and five.
        this.field_146292_n.add(new GuiOptionButton(199, this.field_146294_l / 2 - 155, this.field_146295_m / 6 + 24 * 4, GameSettings.Options.MAIN_HAND,
                this.field_146297_k.field_71474_y.func_74297_c(GameSettings.Options.MAIN_HAND)));
        this.field_146292_n.add(new GuiButton(200, this.field_146294_l / 2 - 100, this.field_146295_m / 6 + 24 * 5, I18n.func_135052_a("gui.done")));
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.field_71474_y.func_74303_b();
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) {
            return;
        }
        if (button.field_146127_k == 200) {
            this.field_146297_k.field_71474_y.func_74303_b();
            this.field_146297_k.func_147108_a(this.field_175361_a);
        } else if (button.field_146127_k == 199) {
            this.field_146297_k.field_71474_y.func_74306_a(GameSettings.Options.MAIN_HAND, 1);
            button.field_146126_j = this.field_146297_k.field_71474_y.func_74297_c(GameSettings.Options.MAIN_HAND);
        }
    }
}
