// Stand-in for net.minecraft.client.gui.GuiScreenOptionsSounds (net.minecraft): the sound volume sliders.
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.SoundCategory;

public class GuiScreenOptionsSounds extends GuiScreen {
    private final GuiScreen field_146505_f;
    private final GameSettings field_146506_g;
    protected String field_146507_a = "Options";
    private String field_146508_h;

    public GuiScreenOptionsSounds(GuiScreen parent, GameSettings settings) {
        this.field_146505_f = parent;
        this.field_146506_g = settings;
    }

    @Override
    public void func_73866_w_() {
        this.field_146507_a = I18n.func_135052_a("options.sounds.title");
        this.field_146508_h = I18n.func_135052_a("options.off");
        this.field_146292_n.add(new Button(SoundCategory.MASTER.ordinal(), this.field_146294_l / 2 - 155, this.field_146295_m / 6 - 12, SoundCategory.MASTER, true));
        int i = 2;
        for (SoundCategory category : SoundCategory.values()) {
            if (category != SoundCategory.MASTER) {
                this.field_146292_n.add(new Button(category.ordinal(), this.field_146294_l / 2 - 155 + i % 2 * 160, this.field_146295_m / 6 - 12 + 24 * (i >> 1),
                        category, false));
                i++;
            }
        }
        int y = this.field_146295_m / 6 - 12 + 24 * (++i >> 1);
        this.field_146292_n.add(new GuiOptionButton(201, this.field_146294_l / 2 - 75, y, GameSettings.Options.SHOW_SUBTITLES,
                this.field_146506_g.func_74297_c(GameSettings.Options.SHOW_SUBTITLES)));
        this.field_146292_n.add(new GuiButton(200, this.field_146294_l / 2 - 100, this.field_146295_m / 6 + 168, I18n.func_135052_a("gui.done")));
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
            this.field_146297_k.func_147108_a(this.field_146505_f);
        } else if (button.field_146127_k == 201) {
            this.field_146297_k.field_71474_y.func_74306_a(GameSettings.Options.SHOW_SUBTITLES, 1);
            button.field_146126_j = this.field_146297_k.field_71474_y.func_74297_c(GameSettings.Options.SHOW_SUBTITLES);
        }
    }

    protected String func_184097_a(SoundCategory category) {
        float volume = this.field_146506_g.func_186711_a(category);
        return volume == 0.0F ? this.field_146508_h : (int) (volume * 100.0F) + "%";
    }

    class Button extends GuiButton {
        private final SoundCategory field_184063_r;
        private final String field_184064_s;
        public float field_146156_o = 1.0F;
        public boolean field_146155_p;

        Button(int id, int x, int y, SoundCategory category, boolean master) {
            super(id, x, y, master ? 310 : 150, 20, "");
            this.field_184063_r = category;
            this.field_184064_s = I18n.func_135052_a("soundCategory." + category.func_187948_a());
            this.field_146156_o = GuiScreenOptionsSounds.this.field_146506_g.func_186711_a(category);
            this.field_146126_j = this.field_184064_s + ": " + GuiScreenOptionsSounds.this.func_184097_a(category);
        }

        private void set(Minecraft mc, int mouseX) {
            this.field_146156_o = Math.max(0.0F, Math.min(1.0F, (float) (mouseX - (this.field_146128_h + 4)) / (float) (this.field_146120_f - 8)));
            mc.field_71474_y.func_186712_a(this.field_184063_r, this.field_146156_o);
            mc.field_71474_y.func_74303_b();
            mc.func_147118_V().func_184399_a(this.field_184063_r, this.field_146156_o);
            this.field_146126_j = this.field_184064_s + ": " + GuiScreenOptionsSounds.this.func_184097_a(this.field_184063_r);
        }

        @Override
        protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
            if (this.field_146125_m) {
                if (this.field_146155_p) {
                    this.set(mc, mouseX);
                }
                // The handle: both 4-pixel edges of the button texture's row at v=66.
                int handle = this.field_146128_h + (int) (this.field_146156_o * (float) (this.field_146120_f - 8));
                this.func_73729_b(handle, this.field_146129_i, 0, 66, 4, 20);
                this.func_73729_b(handle + 4, this.field_146129_i, 196, 66, 4, 20);
            }
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            if (super.func_146116_c(mc, mouseX, mouseY)) {
                this.set(mc, mouseX);
                this.field_146155_p = true;
                return true;
            }
            return false;
        }

        @Override
        public void func_146118_a(int mouseX, int mouseY) {
            // Only clears the drag flag in this stub; Minecraft's volume slider also plays the
            // button click sound when it is released after a drag.
            this.field_146155_p = false;
        }
    }
}
