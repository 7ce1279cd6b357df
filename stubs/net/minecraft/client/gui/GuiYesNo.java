// Stand-in for net.minecraft.client.gui.GuiYesNo (net.minecraft): a question with yes/no buttons answering a callback.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.I18n;

/**
 * There is no drawScreen override, so the title and wrapped lines are never drawn, whereas the
 * game draws them centred above the buttons.
 */
public class GuiYesNo extends GuiScreen {
    protected GuiYesNoCallback field_146355_a;
    protected String field_146351_f;
    private final String field_146352_g;
    private final List<String> field_175298_s = new ArrayList<>();
    protected String confirmButtonText;
    protected String cancelButtonText;
    protected int field_146357_i;
    private int field_146354_r;

    public GuiYesNo(GuiYesNoCallback callback, String title, String message, int id) {
        this(callback, title, message, I18n.func_135052_a("gui.yes"), I18n.func_135052_a("gui.no"), id);
    }

    public GuiYesNo(GuiYesNoCallback callback, String title, String message, String yes, String no, int id) {
        this.field_146355_a = callback;
        this.field_146351_f = title;
        this.field_146352_g = message;
        this.confirmButtonText = yes;
        this.cancelButtonText = no;
        this.field_146357_i = id;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.add(new GuiOptionButton(0, this.field_146294_l / 2 - 155, this.field_146295_m / 6 + 96, this.confirmButtonText));
        this.field_146292_n.add(new GuiOptionButton(1, this.field_146294_l / 2 - 155 + 160, this.field_146295_m / 6 + 96, this.cancelButtonText));
        this.field_175298_s.clear();
        this.field_175298_s.addAll(this.field_146289_q.func_78271_c(this.field_146352_g, this.field_146294_l - 50));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        this.field_146355_a.func_73878_a(button.field_146127_k == 0, this.field_146357_i);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (--this.field_146354_r == 0) {
            for (GuiButton button : this.field_146292_n) {
                button.field_146124_l = true;
            }
        }
    }
}
