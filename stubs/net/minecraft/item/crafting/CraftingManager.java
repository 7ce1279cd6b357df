// Stand-in for net.minecraft.item.crafting.CraftingManager (net.minecraft): the vanilla crafting recipes the mod names, under their vanilla ids.
package net.minecraft.item.crafting;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.oredict.OreDictionary;

public class CraftingManager {
    // Registers the recipes into the recipe registry (Bootstrap calls it once, before the registry events).
    public static boolean func_193377_a() {
        // Registers just these four recipes, whereas Minecraft loads every vanilla recipe from its
        // bundled JSON recipe files.
        Ingredient planks = Ingredient.func_193369_a(new ItemStack(Item.func_111206_d("planks"), 1, OreDictionary.WILDCARD_VALUE)); // any wood
        Ingredient stick = Ingredient.func_193369_a(new ItemStack(Item.func_111206_d("stick")));
        Ingredient none = Ingredient.field_193370_a;
        shaped("trapdoor", 2, 3, 2, planks, planks, planks, planks, planks, planks);
        shaped("wooden_button", 1, 1, 1, planks);
        shaped("wooden_pressure_plate", 1, 2, 1, planks, planks);
        shaped("sign", 3, 3, 3, planks, planks, planks, planks, planks, planks, none, stick, none);
        return true;
    }

    // A recipe named and resulting in the vanilla item of the same id; slots row by row.
    private static void shaped(String id, int count, int width, int height, Ingredient... slots) {
        ShapedRecipes recipe = new ShapedRecipes("", width, height, NonNullList.func_193580_a(Ingredient.field_193370_a, slots),
                new ItemStack(Item.func_111206_d(id), count));
        recipe.setRegistryName(new ResourceLocation("minecraft", id));
        ForgeRegistries.RECIPES.register(recipe);
    }
}
