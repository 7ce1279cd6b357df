// Stand-in for crafttweaker.api.minecraft.CraftTweakerMC (CraftTweaker): converts between script and Minecraft items.
package crafttweaker.api.minecraft;

import java.util.ArrayList;
import java.util.List;

import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;
import crafttweaker.mc1120.item.MCItemStack;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;

public final class CraftTweakerMC {
    private CraftTweakerMC() {
    }

    public static IItemStack getIItemStack(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return null;
        return new MCItemStack(stack);
    }

    public static ItemStack getItemStack(IItemStack stack) {
        if (stack == null) return ItemStack.field_190927_a;
        if (stack instanceof MCItemStack mc) return mc.getInternal();
        throw new IllegalArgumentException("Not a Minecraft item stack: " + stack.toCommandString());
    }

    public static Ingredient getIngredient(IIngredient ingredient) {
        if (ingredient == null) return Ingredient.field_193370_a;
        List<ItemStack> stacks = new ArrayList<>();
        for (IItemStack item : ingredient.getItems()) stacks.add(getItemStack(item));
        return Ingredient.func_193369_a(stacks.toArray(new ItemStack[0]));
    }
}
