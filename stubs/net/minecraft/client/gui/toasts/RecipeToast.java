// Stand-in for net.minecraft.client.gui.toasts.RecipeToast (net.minecraft): the "new recipes unlocked" toast holding the outputs.
package net.minecraft.client.gui.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;

public class RecipeToast implements IToast {
    private final List<ItemStack> field_193666_c = new ArrayList<>();
    private long field_193667_d;
    private boolean field_193668_e;

    public RecipeToast(ItemStack output) {
        this.field_193666_c.add(output);
    }

    @Override
    public IToast.Visibility func_193653_a(GuiToast toastGui, long delta) {
        if (this.field_193668_e) {
            this.field_193667_d = delta;
            this.field_193668_e = false;
        }
        if (this.field_193666_c.isEmpty()) {
            return IToast.Visibility.HIDE;
        }
        return delta - this.field_193667_d >= 5000L ? IToast.Visibility.HIDE : IToast.Visibility.SHOW;
    }

    public void func_193664_a(ItemStack output) {
        if (this.field_193666_c.add(output)) {
            this.field_193668_e = true;
        }
    }

    public List<ItemStack> outputs() {
        return this.field_193666_c;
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
