// Stand-in for net.minecraft.client.gui.ScreenChatOptions (net.minecraft): the chat options.
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;

/**
 * There is no drawScreen override, so the title in field_146401_i is never drawn, whereas the game
 * draws the background and a centred title.
 */
public class ScreenChatOptions extends GuiScreen {
    private static final GameSettings.Options[] field_146399_a = { GameSettings.Options.CHAT_VISIBILITY, GameSettings.Options.CHAT_COLOR,
            GameSettings.Options.CHAT_LINKS, GameSettings.Options.CHAT_OPACITY, GameSettings.Options.CHAT_LINKS_PROMPT, GameSettings.Options.CHAT_SCALE,
            GameSettings.Options.CHAT_HEIGHT_FOCUSED, GameSettings.Options.CHAT_HEIGHT_UNFOCUSED, GameSettings.Options.CHAT_WIDTH,
            GameSettings.Options.REDUCED_DEBUG_INFO, GameSettings.Options.NARRATOR };
    private final GuiScreen field_146396_g;
    private final GameSettings field_146400_h;
    private String field_146401_i;
    private GuiOptionButton field_193025_i;

    public ScreenChatOptions(GuiScreen parent, GameSettings settings) {
        this.field_146396_g = parent;
        this.field_146400_h = settings;
    }

    @Override
    public void func_73866_w_() {
        this.field_146401_i = I18n.func_135052_a("options.chat.title");
        int i = 0;
        for (GameSettings.Options option : field_146399_a) {
            int x = this.field_146294_l / 2 - 155 + i % 2 * 160;
            int y = this.field_146295_m / 6 + 24 * (i >> 1);
            if (option.func_74380_a()) {
                this.field_146292_n.add(new GuiOptionSlider(option.func_74381_c(), x, y, option));
            } else {
                GuiOptionButton button = new GuiOptionButton(option.func_74381_c(), x, y, option, this.field_146400_h.func_74297_c(option));
                this.field_146292_n.add(button);
                if (option == GameSettings.Options.NARRATOR) {
                    this.field_193025_i = button;
                    button.field_146124_l = net.minecraft.client.gui.chat.NarratorChatListener.field_193643_a.func_193640_a();
                }
            }
            i++;
        }
        this.field_146292_n.add(new GuiButton(200, this.field_146294_l / 2 - 100, this.field_146295_m / 6 + 144, I18n.func_135052_a("gui.done")));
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
        if (button.field_146127_k < 100 && button instanceof GuiOptionButton) {
            this.field_146400_h.func_74306_a(((GuiOptionButton) button).func_146136_c(), 1);
            button.field_146126_j = this.field_146400_h.func_74297_c(GameSettings.Options.func_74379_a(button.field_146127_k));
        }
        if (button.field_146127_k == 200) {
            this.field_146297_k.field_71474_y.func_74303_b();
            this.field_146297_k.func_147108_a(this.field_146396_g);
        }
    }
}
