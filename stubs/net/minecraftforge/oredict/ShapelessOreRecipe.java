// Stand-in for net.minecraftforge.oredict.ShapelessOreRecipe (Forge): a shapeless crafting recipe whose ingredients may be ore names.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class ShapelessOreRecipe extends IForgeRegistryEntry.Impl<IRecipe> implements IRecipe {
    protected ItemStack output;
    protected NonNullList<Ingredient> input = NonNullList.func_191196_a();
    protected ResourceLocation group;

    public ShapelessOreRecipe(ResourceLocation group, Block result, Object... recipe) {
        this(group, new ItemStack(result), recipe);
    }

    public ShapelessOreRecipe(ResourceLocation group, Item result, Object... recipe) {
        this(group, new ItemStack(result), recipe);
    }

    public ShapelessOreRecipe(ResourceLocation group, NonNullList<Ingredient> input, ItemStack result) {
        this.group = group;
        this.output = result.func_77946_l();
        this.input = input;
    }

    public ShapelessOreRecipe(ResourceLocation group, ItemStack result, Object... recipe) {
        this.group = group;
        this.output = result.func_77946_l();
        for (Object in : recipe) {
            Ingredient ing = CraftingHelper.getIngredient(in);
            if (ing == null) throw new RuntimeException("Invalid shapeless ore recipe ingredient: " + in);
            input.add(ing);
        }
    }

    @Override
    public ItemStack func_77571_b() {
        return output;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        return output.func_77946_l();
    }

    // Every non-empty slot is used by a different ingredient, and every ingredient is used.
    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (!s.func_190926_b()) items.add(s);
        }
        if (items.size() != input.size()) return false;
        return assign(items, 0, new boolean[input.size()]);
    }

    private boolean assign(List<ItemStack> items, int index, boolean[] used) {
        if (index == items.size()) return true;
        for (int j = 0; j < input.size(); j++) {
            if (!used[j] && input.get(j).apply(items.get(index))) {
                used[j] = true;
                if (assign(items, index + 1, used)) return true;
                used[j] = false;
            }
        }
        return false;
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return input;
    }
}
