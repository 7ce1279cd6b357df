// Stand-in for net.minecraft.client.gui.recipebook.GuiRecipeBook (net.minecraft): the crafting recipe book panel: shown flag, tabs, search box, page.
package net.minecraft.client.gui.recipebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.creativetab.CreativeTabs;

public class GuiRecipeBook extends Gui {
    private int field_191904_o;
    private int field_191905_p;
    private int field_191906_q;
    protected final GhostRecipe field_191915_z = new GhostRecipe();
    private final List<GuiButtonRecipeTab> field_193018_j = new ArrayList<>();
    private GuiButtonRecipeTab field_191913_x;
    private GuiTextField field_193962_q;
    private final RecipeBookPage field_193022_s = new RecipeBookPage();
    private Minecraft field_191888_F;
    private boolean visible;

    public void func_194303_a(int width, int height, Minecraft mc, boolean widthTooNarrow) {
        this.field_191888_F = mc;
        this.field_191904_o = width;
        this.field_191905_p = height;
        this.field_191906_q = widthTooNarrow ? 0 : 86;
        int left = (width - 147) / 2 - this.field_191906_q;
        int top = (height - 166) / 2;
        this.field_193962_q = new GuiTextField(0, mc.field_71466_p, left + 25, top + 14, 80, mc.field_71466_p.field_78288_b + 5);
        this.field_193962_q.func_146203_f(50);
        this.field_193962_q.func_146185_a(false);
        this.field_193962_q.func_146189_e(true);
        this.field_193962_q.func_146193_g(16777215);
        this.field_193018_j.clear();
        for (CreativeTabs tab : new CreativeTabs[] { CreativeTabs.field_78027_g, CreativeTabs.field_78040_i, CreativeTabs.field_78030_b,
                CreativeTabs.field_78028_d }) {
            this.field_193018_j.add(new GuiButtonRecipeTab(0, tab));
        }
        if (!this.field_193018_j.isEmpty()) {
            this.field_191913_x = this.field_193018_j.get(0);
            this.field_191913_x.func_191753_b(true);
        }
    }

    public boolean func_191878_b() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void func_191866_a() {
        this.visible = !this.visible;
    }

    public GhostRecipe ghostRecipe() {
        return this.field_191915_z;
    }
}
