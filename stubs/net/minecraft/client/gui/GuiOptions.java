// Stand-in for net.minecraft.client.gui.GuiOptions (net.minecraft): the options screen: FOV, difficulty and buttons to the option sub-screens.
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;

public class GuiOptions extends GuiScreen {
    private static final GameSettings.Options[] field_146440_f = { GameSettings.Options.FOV };
    private final GuiScreen field_146441_g;
    private final GameSettings field_146443_h;
    protected String field_146442_a = "Options";

    public GuiOptions(GuiScreen parent, GameSettings settings) {
        this.field_146441_g = parent;
        this.field_146443_h = settings;
    }

    @Override
    public void func_73866_w_() {
        this.field_146442_a = I18n.func_135052_a("options.title");
        int i = 0;
        for (GameSettings.Options option : field_146440_f) {
            int x = this.field_146294_l / 2 - 155 + i % 2 * 160;
            int y = this.field_146295_m / 6 - 12 + 24 * (i >> 1);
            if (option.func_74380_a()) {
                this.field_146292_n.add(new GuiOptionSlider(option.func_74381_c(), x, y, option));
            } else {
                this.field_146292_n.add(new GuiOptionButton(option.func_74381_c(), x, y, option, this.field_146443_h.func_74297_c(option)));
            }
            i++;
        }
        // The difficulty button shows the settings' difficulty and is always enabled here.
        // Minecraft reads the loaded world's difficulty, disables the button outside single player
        // or in hardcore, and adds a lock button with id 109.
        if (this.field_146297_k.field_71441_e != null) {
            this.field_146292_n.add(new GuiButton(108, this.field_146294_l / 2 - 155 + i % 2 * 160, this.field_146295_m / 6 - 12 + 24 * (i >> 1), 150, 20,
                    I18n.func_135052_a("options.difficulty") + ": " + I18n.func_135052_a(this.field_146443_h.field_74318_M.func_151526_b())));
        } else {
            this.field_146292_n.add(new GuiOptionButton(GameSettings.Options.REALMS_NOTIFICATIONS.func_74381_c(), this.field_146294_l / 2 - 155 + i % 2 * 160,
                    this.field_146295_m / 6 - 12 + 24 * (i >> 1), GameSettings.Options.REALMS_NOTIFICATIONS,
                    this.field_146443_h.func_74297_c(GameSettings.Options.REALMS_NOTIFICATIONS)));
        }
        int left = this.field_146294_l / 2 - 155;
        int right = this.field_146294_l / 2 + 5;
        int top = this.field_146295_m / 6;
        this.field_146292_n.add(new GuiButton(110, left, top + 48 - 6, 150, 20, I18n.func_135052_a("options.skinCustomisation")));
        this.field_146292_n.add(new GuiButton(106, right, top + 48 - 6, 150, 20, I18n.func_135052_a("options.sounds")));
        this.field_146292_n.add(new GuiButton(101, left, top + 72 - 6, 150, 20, I18n.func_135052_a("options.video")));
        this.field_146292_n.add(new GuiButton(100, right, top + 72 - 6, 150, 20, I18n.func_135052_a("options.controls")));
        this.field_146292_n.add(new GuiButton(102, left, top + 96 - 6, 150, 20, I18n.func_135052_a("options.language")));
        this.field_146292_n.add(new GuiButton(103, right, top + 96 - 6, 150, 20, I18n.func_135052_a("options.chat.title")));
        this.field_146292_n.add(new GuiButton(105, left, top + 120 - 6, 150, 20, I18n.func_135052_a("options.resourcepack")));
        this.field_146292_n.add(new GuiButton(104, right, top + 120 - 6, 150, 20, I18n.func_135052_a("options.snooper.view")));
        this.field_146292_n.add(new GuiButton(200, this.field_146294_l / 2 - 100, top + 168, I18n.func_135052_a("gui.done")));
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
            GameSettings.Options option = ((GuiOptionButton) button).func_146136_c();
            this.field_146443_h.func_74306_a(option, 1);
            button.field_146126_j = this.field_146443_h.func_74297_c(option);
        }
        switch (button.field_146127_k) {
            case 108:
                // Cycles the difficulty stored in the settings, not the world's; Minecraft's
                // screen changes the loaded world's difficulty and also handles the lock button,
                // which this stub lacks.
                this.field_146443_h.field_74318_M = net.minecraft.world.EnumDifficulty.func_151523_a(this.field_146443_h.field_74318_M.func_151525_a() + 1);
                button.field_146126_j = I18n.func_135052_a("options.difficulty") + ": " + I18n.func_135052_a(this.field_146443_h.field_74318_M.func_151526_b());
                break;
            case 110:
                this.field_146443_h.func_74303_b();
                this.field_146297_k.func_147108_a(new GuiCustomizeSkin(this));
                break;
            case 101:
                this.field_146443_h.func_74303_b();
                this.field_146297_k.func_147108_a(new GuiVideoSettings(this, this.field_146443_h));
                break;
            case 100:
                this.field_146443_h.func_74303_b();
                this.field_146297_k.func_147108_a(new GuiControls(this, this.field_146443_h));
                break;
            case 102:
                this.field_146443_h.func_74303_b();
                this.field_146297_k.func_147108_a(new GuiLanguage(this, this.field_146443_h, this.field_146297_k.func_135016_M()));
                break;
            case 103:
                this.field_146443_h.func_74303_b();
                this.field_146297_k.func_147108_a(new ScreenChatOptions(this, this.field_146443_h));
                break;
            case 105:
                this.field_146443_h.func_74303_b();
                this.field_146297_k.func_147108_a(new GuiScreenResourcePacks(this));
                break;
            case 106:
                this.field_146443_h.func_74303_b();
                this.field_146297_k.func_147108_a(new GuiScreenOptionsSounds(this, this.field_146443_h));
                break;
            case 200:
                this.field_146443_h.func_74303_b();
                this.field_146297_k.func_147108_a(this.field_146441_g);
                break;
            default:
                break;
        }
    }
}
