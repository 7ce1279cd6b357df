// Stand-in for net.minecraft.client.gui.GuiLanguage (net.minecraft): the language choice screen.
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.client.settings.GameSettings;

public class GuiLanguage extends GuiScreen {
    protected GuiScreen field_146453_a;
    private final GameSettings field_146451_g;
    private final LanguageManager field_146454_h;

    public GuiLanguage(GuiScreen parent, GameSettings settings, LanguageManager manager) {
        this.field_146453_a = parent;
        this.field_146451_g = settings;
        this.field_146454_h = manager;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.add(new GuiOptionButton(100, this.field_146294_l / 2 - 155, this.field_146295_m - 38, GameSettings.Options.FORCE_UNICODE_FONT,
                this.field_146451_g.func_74297_c(GameSettings.Options.FORCE_UNICODE_FONT)));
        this.field_146292_n.add(new GuiOptionButton(6, this.field_146294_l / 2 - 155 + 160, this.field_146295_m - 38, I18n.func_135052_a("gui.done")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) {
            return;
        }
        if (button.field_146127_k == 6) {
            this.field_146297_k.func_147108_a(this.field_146453_a);
        } else if (button.field_146127_k == 100 && button instanceof GuiOptionButton) {
            this.field_146451_g.func_74306_a(((GuiOptionButton) button).func_146136_c(), 1);
            button.field_146126_j = this.field_146451_g.func_74297_c(GameSettings.Options.FORCE_UNICODE_FONT);
        }
    }
}
