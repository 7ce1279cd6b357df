// Stand-in for net.minecraft.client.gui.toasts.RecipeToast (net.minecraft): the "new recipes unlocked" toast holding the outputs.
package net.minecraft.client.gui.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;

public class RecipeToast implements IToast {
    private final List<ItemStack> field_193666_c = new ArrayList<>();
    private long field_193667_d;
    private boolean field_193668_e;

    public RecipeToast(ItemStack output) {
        this.field_193666_c.add(output);
    }

    /** The toast box, its two lines, and the outputs' icons in turn (one every 5 seconds shown / count). */
    @Override
    public IToast.Visibility func_193653_a(GuiToast toastGui, long delta) {
        if (this.field_193668_e) {
            this.field_193667_d = delta;
            this.field_193668_e = false;
        }
        if (this.field_193666_c.isEmpty()) {
            return IToast.Visibility.HIDE;
        }
        Minecraft mc = toastGui.func_192989_b();
        // Minecraft binds the texture and draws the icon without these null checks.
        if (mc.func_110434_K() != null) {
            mc.func_110434_K().func_110577_a(field_193654_a);
        }
        toastGui.func_73729_b(0, 0, 0, 32, 160, 32);
        mc.field_71466_p.func_78276_b(I18n.func_135052_a("recipe.toast.title"), 30, 7, -11534256);
        mc.field_71466_p.func_78276_b(I18n.func_135052_a("recipe.toast.description"), 30, 18, -16777216);
        // Math.max keeps the divisor at least 1; Minecraft divides 5000 by the count directly.
        ItemStack shown = this.field_193666_c.get((int) (delta / Math.max(1L, 5000L / this.field_193666_c.size()) % this.field_193666_c.size()));
        if (mc.func_175599_af() != null) {
            mc.func_175599_af().func_184391_a(null, shown, 8, 8);
        }
        return delta - this.field_193667_d >= 5000L ? IToast.Visibility.HIDE : IToast.Visibility.SHOW;
    }

    public void func_193664_a(ItemStack output) {
        if (this.field_193666_c.add(output)) {
            this.field_193668_e = true;
        }
    }

    public static void func_193665_a(GuiToast toastGui, IRecipe recipe) {
        RecipeToast toast = toastGui.func_192990_a(RecipeToast.class, field_193655_b);
        if (toast == null) {
            toastGui.func_192988_a(new RecipeToast(recipe.func_77571_b()));
        } else {
            toast.func_193664_a(recipe.func_77571_b());
        }
    }
}
