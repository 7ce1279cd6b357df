package com.midezo.backportcore.wood;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Narrows vanilla's trapdoor, wooden button, wooden pressure plate and sign recipes so that
 * every plank slot they have takes only oak planks, as 1.14 did.
 */
public final class VanillaWoodRecipes {

    private VanillaWoodRecipes() {
    }

    /**
     * Set only after the villagerbackport check, so a call made while that mod is loaded changes
     * nothing and leaves later calls free to check again.
     */
    private static boolean done;

    public static synchronized void narrowToOak(IForgeRegistry<IRecipe> recipes) {
        if (done) {
            return;
        }
        // Left alone while villagerbackport is loaded.
        if (Loader.isModLoaded("villagerbackport")) {
            return;
        }
        done = true;

        ItemStack oak = new ItemStack(Blocks.field_150344_f, 1, 0);
        // Meta 0 picks oak planks. Every narrowed slot shares this one ingredient.
        Ingredient oakOnly = Ingredient.func_193369_a(oak);

        List<String> changed = new ArrayList<>();
        for (String name : new String[]{"trapdoor", "wooden_button", "wooden_pressure_plate", "sign"}) {
            IRecipe recipe = recipes.getValue(new ResourceLocation("minecraft", name));
            // Only touch vanilla's own recipes; something else may have replaced one,
            // and that one is left alone.
            if (!(recipe instanceof ShapedRecipes)) {
                BackportCore.LOGGER.warn("minecraft:{} is not vanilla's recipe; left as it is.", name);
                continue;
            }
            NonNullList<Ingredient> ingredients = ((ShapedRecipes) recipe).field_77574_d;
            boolean any = false;
            for (int i = 0; i < ingredients.size(); i++) {
                // Blank grid cells hold the shared empty ingredient and are matched by identity.
                if (ingredients.get(i) == Ingredient.field_193370_a) {
                    continue;
                }
                // Only slots that accept oak planks change, so sticks and other items keep their
                // ingredient. The recipe's list is edited in place.
                if (ingredients.get(i).apply(oak)) {
                    ingredients.set(i, oakOnly);
                    any = true;
                }
            }
            if (any) {
                changed.add(name);
            }
        }
        BackportCore.LOGGER.info("Narrowed vanilla recipes to oak planks as 1.14 did: {}", changed);
    }
}
