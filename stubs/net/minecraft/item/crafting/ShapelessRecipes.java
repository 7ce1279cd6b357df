// Stand-in for net.minecraft.item.crafting.ShapelessRecipes (net.minecraft): ingredients in any grid order.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Unlike Minecraft's class, this defines no canFit or getGroup, so the stored group string is
 * never returned.
 */
public class ShapelessRecipes extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    private final ItemStack field_77580_a;
    public final NonNullList<Ingredient> field_77579_b;
    private final String field_194138_c;

    public ShapelessRecipes(String group, ItemStack output, NonNullList<Ingredient> ingredients) {
        this.field_194138_c = group;
        this.field_77580_a = output;
        this.field_77579_b = ingredients;
    }

    @Override
    public ItemStack func_77571_b() {
        return field_77580_a;
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return field_77579_b;
    }

    // Every non-empty grid stack is used by exactly one ingredient.
    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < inv.func_70302_i_(); ++i) {
            ItemStack stack = inv.func_70301_a(i);
            if (!stack.func_190926_b()) stacks.add(stack);
        }
        return stacks.size() == field_77579_b.size() && assign(stacks, 0, new boolean[stacks.size()]);
    }

    private boolean assign(List<ItemStack> stacks, int ingredient, boolean[] used) {
        if (ingredient == field_77579_b.size()) return true;
        for (int i = 0; i < stacks.size(); ++i) {
            if (!used[i] && field_77579_b.get(ingredient).apply(stacks.get(i))) {
                used[i] = true;
                if (assign(stacks, ingredient + 1, used)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        return field_77580_a.func_77946_l();
    }
}
