// Stand-in for net.minecraft.item.crafting.FurnaceRecipes (net.minecraft): the smelting registry (input -> result, experience).
package net.minecraft.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

public class FurnaceRecipes {
    private static final FurnaceRecipes INSTANCE = new FurnaceRecipes();
    private final Map<ItemStack, ItemStack> smeltingList = new LinkedHashMap<>();
    private final Map<ItemStack, Float> experienceList = new LinkedHashMap<>();

    /**
     * Only one smelting recipe is registered here; Minecraft's constructor registers all the
     * vanilla smelting recipes.
     */
    private FurnaceRecipes() {
        // vanilla's smelting for the stand-in's vanilla items
        func_151396_a(net.minecraft.init.Items.field_151147_al, new ItemStack(net.minecraft.init.Items.field_151157_am), 0.35F);
    }

    public static FurnaceRecipes func_77602_a() {
        return INSTANCE;
    }

    public void func_151393_a(Block input, ItemStack result, float experience) {
        func_151396_a(Item.func_150898_a(input), result, experience);
    }

    public void func_151396_a(Item input, ItemStack result, float experience) {
        func_151394_a(new ItemStack(input, 1, OreDictionary.WILDCARD_VALUE), result, experience);
    }

    public void func_151394_a(ItemStack input, ItemStack result, float experience) {
        // A conflicting input is dropped silently here; Forge's version logs that it ignored the
        // recipe.
        if (!func_151395_a(input).func_190926_b()) return;
        smeltingList.put(input, result);
        experienceList.put(result, experience);
    }

    public ItemStack func_151395_a(ItemStack input) {
        for (Map.Entry<ItemStack, ItemStack> e : smeltingList.entrySet()) {
            if (matches(input, e.getKey())) return e.getValue();
        }
        return ItemStack.field_190927_a;
    }

    private static boolean matches(ItemStack given, ItemStack key) {
        return key.func_77973_b() == given.func_77973_b()
                && (key.func_77960_j() == OreDictionary.WILDCARD_VALUE || key.func_77960_j() == given.func_77960_j());
    }

    public Map<ItemStack, ItemStack> func_77599_b() {
        return smeltingList;
    }
}
