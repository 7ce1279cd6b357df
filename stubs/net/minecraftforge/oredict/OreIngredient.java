// Stand-in for net.minecraftforge.oredict.OreIngredient (Forge): a recipe ingredient matching every stack of an ore name.
package net.minecraftforge.oredict;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;

public class OreIngredient extends Ingredient {
    private final NonNullList<ItemStack> ores;

    public OreIngredient(String ore) {
        super(0);
        this.ores = OreDictionary.getOres(ore);
    }

    // The ore's stacks as registered now (the list is live).
    @Override
    public ItemStack[] func_193365_a() {
        // Stacks with the wildcard meta come back as they are; Forge expands them into the item's
        // sub-items.
        return ores.toArray(new ItemStack[0]);
    }

    @Override
    public boolean apply(@Nullable ItemStack input) {
        if (input == null) return false;
        for (ItemStack target : ores) {
            if (OreDictionary.itemMatches(target, input, false)) return true;
        }
        return false;
    }
}
