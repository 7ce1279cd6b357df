// Stand-in for net.minecraft.client.gui.GuiDisconnected (net.minecraft): the "connection lost" screen with its reason.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.ITextComponent;

public class GuiDisconnected extends GuiScreen {
    /**
     * This reason and the wrapped lines are kept but nothing draws them in this stub, unlike the
     * library's screen, which renders both.
     */
    private final String field_146306_a;
    private final ITextComponent field_146304_f;
    private List<String> field_146305_g;
    private final GuiScreen field_146307_h;
    private int field_175353_i;

    public GuiDisconnected(GuiScreen parent, String reasonKey, ITextComponent message) {
        this.field_146307_h = parent;
        this.field_146306_a = I18n.func_135052_a(reasonKey);
        this.field_146304_f = message;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        this.field_146305_g = this.field_146289_q.func_78271_c(this.field_146304_f.func_150254_d(), this.field_146294_l - 50);
        this.field_175353_i = this.field_146305_g.size() * this.field_146289_q.field_78288_b;
        this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 - 100,
                Math.min(this.field_146295_m / 2 + this.field_175353_i / 2 + this.field_146289_q.field_78288_b, this.field_146295_m - 30),
                I18n.func_135052_a("gui.toMenu")));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 0) {
            this.field_146297_k.func_147108_a(this.field_146307_h);
        }
    }
}
