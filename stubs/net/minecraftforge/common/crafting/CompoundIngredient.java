// Stand-in for net.minecraftforge.common.crafting.CompoundIngredient (Forge): an ingredient matching any of its children.
package net.minecraftforge.common.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;

public class CompoundIngredient extends Ingredient {
    private final List<Ingredient> children;

    protected CompoundIngredient(Collection<Ingredient> children) {
        super(0);
        this.children = new ArrayList<>(children);
    }

    @Override
    public ItemStack[] func_193365_a() {
        List<ItemStack> all = new ArrayList<>();
        // This stub builds a fresh array on every call, whereas Forge's CompoundIngredient caches
        // the combined stacks.
        for (Ingredient child : children) {
            for (ItemStack s : child.func_193365_a()) all.add(s);
        }
        return all.toArray(new ItemStack[0]);
    }

    @Override
    public boolean apply(@Nullable ItemStack target) {
        for (Ingredient child : children) {
            if (child.apply(target)) return true;
        }
        return false;
    }
}
