// Stand-in for net.minecraft.client.gui.GuiGameOver (net.minecraft): the death screen with respawn and title buttons.
package net.minecraft.client.gui;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.ITextComponent;

public class GuiGameOver extends GuiScreen {
    private int field_146347_a;
    private final ITextComponent field_184871_f;

    public GuiGameOver(@Nullable ITextComponent causeOfDeath) {
        this.field_184871_f = causeOfDeath;
    }

    @Override
    public void func_73866_w_() {
        this.field_146347_a = 0;
        // Always adds respawn and title buttons, unlike the library's screen, which adds a
        // different pair when the world is hardcore.
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 - 100, this.field_146295_m / 4 + 72, I18n.func_135052_a("deathScreen.respawn")));
        this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 100, this.field_146295_m / 4 + 96, I18n.func_135052_a("deathScreen.titleScreen")));
        for (GuiButton button : this.field_146292_n) {
            button.field_146124_l = false;
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (++this.field_146347_a == 20) {
            for (GuiButton button : this.field_146292_n) {
                button.field_146124_l = true;
            }
        }
    }
}
