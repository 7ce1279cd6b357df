// Stand-in for net.minecraft.client.gui.recipebook.GuiRecipeBook (net.minecraft): the crafting recipe book panel: shown flag, tabs, search box, page.
package net.minecraft.client.gui.recipebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;

public class GuiRecipeBook extends Gui {
    protected static final ResourceLocation field_191894_a = new ResourceLocation("textures/gui/recipe_book.png");
    private int field_191904_o;
    private int field_191905_p;
    private int field_191906_q;
    protected final GhostRecipe field_191915_z = new GhostRecipe();
    private final List<GuiButtonRecipeTab> field_193018_j = new ArrayList<>();
    private GuiTextField field_193962_q;
    private final RecipeBookPage field_193022_s = new RecipeBookPage();
    private Minecraft field_191888_F;
    private boolean visible;

    public boolean func_191878_b() {
        return this.visible;
    }

    /** The open book: its page background, the search box (with a grey hint while empty and unfocused), then the tabs. */
    public void func_191861_a(int mouseX, int mouseY, float partialTicks) {
        // Nothing here sets visible or the search box, so the book is never drawn, unlike the
        // game, where visibility follows the player's recipe book open setting.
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
        // The page of recipe buttons and the craftable toggle are not drawn, unlike the game.
        for (GuiButtonRecipeTab tab : this.field_193018_j) {
            tab.func_191745_a(this.field_191888_F, mouseX, mouseY, partialTicks);
        }
    }
}
