// Stand-in for net.minecraft.client.gui.recipebook.GuiRecipeBook (net.minecraft): the crafting recipe book panel: shown flag, tabs, search box, page.
package net.minecraft.client.gui.recipebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.util.ResourceLocation;

public class GuiRecipeBook extends Gui {
    protected static final ResourceLocation field_191894_a = new ResourceLocation("textures/gui/recipe_book.png");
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

    /** The open book: its page background, the search box (with a grey hint while empty and unfocused), then the tabs. */
    public void func_191861_a(int mouseX, int mouseY, float partialTicks) {
        if (!this.visible || this.field_193962_q == null) {
            return;
        }
        int left = (this.field_191904_o - 147) / 2 - this.field_191906_q;
        int top = (this.field_191905_p - 166) / 2;
        if (this.field_191888_F.func_110434_K() != null) {
            this.field_191888_F.func_110434_K().func_110577_a(field_191894_a);
        }
        this.func_73729_b(left, top, 1, 1, 147, 166);
        this.field_193962_q.func_146194_f();
        if (!this.field_193962_q.func_146206_l() && this.field_193962_q.func_146179_b().isEmpty()) {
            this.func_73731_b(this.field_191888_F.field_71466_p, I18n.func_135052_a("gui.recipebook.search_hint"), left + 25, top + 14, -1);
        }
        for (GuiButtonRecipeTab tab : this.field_193018_j) {
            tab.func_191745_a(this.field_191888_F, mouseX, mouseY, partialTicks);
        }
    }

    public void func_191866_a() {
        this.visible = !this.visible;
    }

    public GhostRecipe ghostRecipe() {
        return this.field_191915_z;
    }
}
