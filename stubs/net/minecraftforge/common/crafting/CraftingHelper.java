// Stand-in for net.minecraftforge.common.crafting.CraftingHelper (Forge): turns recipe arguments into ingredients and patterns.
package net.minecraftforge.common.crafting;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.oredict.OreIngredient;

/**
 * Turns recipe arguments into ingredients and a shaped pattern, throwing on a bad pattern, a
 * reserved space key, an unknown ingredient or a symbol with no key. A key that the pattern never
 * uses is accepted silently here, unlike Forge, which throws for defined keys that are not used.
 */
public class CraftingHelper {
    // A shaped pattern: width x height ingredients, row by row.
    public static class ShapedPrimer {
        public int height;
        public int width;
        public boolean mirrored = true;
        public NonNullList<Ingredient> input;
    }

    // An ItemStack, Item or Block (any meta for the last two), an ore name, or an Ingredient; null when none of these.
    public static Ingredient getIngredient(Object obj) {
        if (obj instanceof Ingredient i) return i;
        if (obj instanceof ItemStack s) return Ingredient.func_193369_a(s.func_77946_l());
        if (obj instanceof Item item) return Ingredient.func_193369_a(new ItemStack(item, 1, OreDictionary.WILDCARD_VALUE));
        if (obj instanceof Block block) return Ingredient.func_193369_a(new ItemStack(block, 1, OreDictionary.WILDCARD_VALUE));
        if (obj instanceof String ore) return new OreIngredient(ore);
        return null;
    }

    // [Boolean mirrored,] pattern rows (Strings or one String[]), then pairs of (Character, ingredient).
    public static ShapedPrimer parseShaped(Object... recipe) {
        ShapedPrimer primer = new ShapedPrimer();
        StringBuilder shape = new StringBuilder();
        int idx = 0;
        if (recipe[idx] instanceof Boolean b) {
            primer.mirrored = b;
            idx++;
        }
        if (recipe[idx] instanceof String[] rows) {
            for (String row : rows) {
                primer.width = row.length();
                shape.append(row);
                primer.height++;
            }
            idx++;
        } else {
            while (idx < recipe.length && recipe[idx] instanceof String row) {
                primer.width = row.length();
                shape.append(row);
                primer.height++;
                idx++;
            }
        }
        if (primer.width * primer.height != shape.length() || shape.length() == 0) {
            throw new RuntimeException("Invalid shaped recipe pattern: " + java.util.Arrays.toString(recipe));
        }
        Map<Character, Ingredient> keys = new HashMap<>();
        keys.put(' ', Ingredient.field_193370_a);
        for (; idx < recipe.length; idx += 2) {
            Character c = (Character) recipe[idx];
            Ingredient ing = getIngredient(recipe[idx + 1]);
            if (' ' == c) throw new RuntimeException("Invalid key entry: ' ' is a reserved symbol");
            if (ing == null) throw new RuntimeException("Invalid ingredient for '" + c + "': " + recipe[idx + 1]);
            keys.put(c, ing);
        }
        primer.input = NonNullList.func_191197_a(primer.width * primer.height, Ingredient.field_193370_a);
        for (int i = 0; i < shape.length(); i++) {
            Ingredient ing = keys.get(shape.charAt(i));
            if (ing == null) throw new RuntimeException("Pattern references symbol '" + shape.charAt(i) + "' with no key");
            primer.input.set(i, ing);
        }
        return primer;
    }
}
