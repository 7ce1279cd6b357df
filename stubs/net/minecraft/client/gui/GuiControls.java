// Stand-in for net.minecraft.client.gui.GuiControls (net.minecraft): the key bindings list; a clicked binding takes the next key.
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

public class GuiControls extends GuiScreen {
    private static final GameSettings.Options[] field_146492_g = { GameSettings.Options.INVERT_MOUSE, GameSettings.Options.SENSITIVITY,
            GameSettings.Options.TOUCHSCREEN, GameSettings.Options.AUTO_JUMP };
    private final GuiScreen field_146496_h;
    protected String field_146495_a = "Controls";
    private final GameSettings field_146497_i;
    public KeyBinding field_146491_f;
    public long field_152177_g;
    private GuiKeyBindingList field_146494_r;
    private GuiButton field_146493_s;

    public GuiControls(GuiScreen parent, GameSettings settings) {
        this.field_146496_h = parent;
        this.field_146497_i = settings;
    }

    @Override
    public void func_73866_w_() {
        this.field_146494_r = new GuiKeyBindingList(this, this.field_146297_k);
        this.field_146292_n.add(new GuiButton(200, this.field_146294_l / 2 - 155 + 160, this.field_146295_m - 29, 150, 20, I18n.func_135052_a("gui.done")));
        this.field_146493_s = new GuiButton(201, this.field_146294_l / 2 - 155, this.field_146295_m - 29, 150, 20, I18n.func_135052_a("controls.resetAll"));
        this.field_146292_n.add(this.field_146493_s);
        this.field_146495_a = I18n.func_135052_a("controls.title");
        int i = 0;
        for (GameSettings.Options option : field_146492_g) {
            int x = this.field_146294_l / 2 - 155 + i % 2 * 160;
            int y = 18 + 24 * (i >> 1);
            if (option.func_74380_a()) {
                this.field_146292_n.add(new GuiOptionSlider(option.func_74381_c(), x, y, option));
            } else {
                this.field_146292_n.add(new GuiOptionButton(option.func_74381_c(), x, y, option, this.field_146497_i.func_74297_c(option)));
            }
            i++;
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        this.field_146494_r.func_178039_p();
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 200) {
            this.field_146297_k.func_147108_a(this.field_146496_h);
        } else if (button.field_146127_k == 201) {
            for (KeyBinding binding : this.field_146297_k.field_71474_y.field_74324_K) {
                binding.setToDefault();
            }
            KeyBinding.func_74508_b();
        } else if (button.field_146127_k < 100 && button instanceof GuiOptionButton) {
            GameSettings.Options option = ((GuiOptionButton) button).func_146136_c();
            this.field_146497_i.func_74306_a(option, 1);
            button.field_146126_j = this.field_146497_i.func_74297_c(option);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (this.field_146491_f != null) {
            this.field_146497_i.func_151440_a(this.field_146491_f, -100 + mouseButton);
            this.field_146491_f = null;
            KeyBinding.func_74508_b();
        } else if (mouseButton != 0 || !this.field_146494_r.func_148179_a(mouseX, mouseY, mouseButton)) {
            super.func_73864_a(mouseX, mouseY, mouseButton);
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (state != 0 || !this.field_146494_r.func_148181_b(mouseX, mouseY, state)) {
            super.func_146286_b(mouseX, mouseY, state);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (this.field_146491_f != null) {
            if (keyCode == Keyboard.KEY_ESCAPE) {
                this.field_146497_i.func_151440_a(this.field_146491_f, Keyboard.KEY_NONE);
            } else if (keyCode != Keyboard.KEY_NONE) {
                this.field_146497_i.func_151440_a(this.field_146491_f, keyCode);
            } else if (typedChar > 0) {
                this.field_146497_i.func_151440_a(this.field_146491_f, typedChar + 256);
            }
            this.field_146491_f = null;
            this.field_152177_g = net.minecraft.client.Minecraft.func_71386_F();
            KeyBinding.func_74508_b();
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // No background or title is drawn here, and the reset-all button's enabled flag is never
        // updated; Minecraft's GuiControls enables that button only while some binding differs
        // from its default.
        this.field_146494_r.func_148128_a(mouseX, mouseY, partialTicks);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
