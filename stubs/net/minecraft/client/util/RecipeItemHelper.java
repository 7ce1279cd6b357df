// Stand-in for net.minecraft.client.util.RecipeItemHelper (net.minecraft): counts the items at hand (packed id<<16|meta) and finds whether, and how often, a recipe can be filled from them.
package net.minecraft.client.util;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;

public class RecipeItemHelper {
    public final Int2IntMap field_194124_a = new Int2IntOpenHashMap();

    public void func_194112_a(ItemStack stack) {
        if (!stack.func_190926_b() && !(stack.func_77973_b().func_77645_m() && stack.func_77952_i() > 0) && !stack.func_77948_v() && !stack.func_82837_s()) {
            this.func_194117_b(func_194113_b(stack), stack.func_190916_E());
        }
    }

    public static int func_194113_b(ItemStack stack) {
        Item item = stack.func_77973_b();
        // Keeps the metadata only for items that cannot take damage, unlike Minecraft, which keeps
        // it only for items with subtypes and packs 0 otherwise; so an item with neither keeps its
        // metadata in this stub.
        int meta = item.func_77645_m() ? 0 : stack.func_77960_j();
        return Item.func_150891_b(item) << 16 | meta & 65535;
    }

    public void func_194117_b(int packed, int amount) {
        this.field_194124_a.put(packed, this.field_194124_a.get(packed) + amount);
    }

    public static ItemStack func_194115_b(int packed) {
        return packed == 0 ? ItemStack.field_190927_a : new ItemStack(Item.func_150899_d(packed >> 16 & 65535), 1, packed & 65535);
    }

    public void func_194119_a() {
        this.field_194124_a.clear();
    }

    public boolean func_194116_a(IRecipe recipe, @Nullable IntList packedItemList) {
        return this.func_194118_a(recipe, packedItemList, 1);
    }

    public boolean func_194118_a(IRecipe recipe, @Nullable IntList packedItemList, int maxAmount) {
        return this.solve(recipe, maxAmount, packedItemList);
    }

    public int func_194114_b(IRecipe recipe, @Nullable IntList packedItemList) {
        return this.func_194121_a(recipe, Integer.MAX_VALUE, packedItemList);
    }

    public int func_194121_a(IRecipe recipe, int maxAmount, @Nullable IntList packedItemList) {
        int low = 0;
        int high = Math.min(maxAmount, this.upperBound(recipe));
        while (low < high) {
            int mid = low + (high - low + 1) / 2;
            if (this.solve(recipe, mid, null)) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        if (low > 0 && packedItemList != null) {
            this.solve(recipe, low, packedItemList);
        }
        return low;
    }

    private List<int[]> ingredients(IRecipe recipe) {
        List<int[]> out = new ArrayList<>();
        for (Ingredient ingredient : recipe.func_192400_c()) {
            ItemStack[] stacks = ingredient.func_193365_a();
            if (stacks.length == 0) {
                continue;
            }
            IntList packed = new IntArrayList();
            for (ItemStack stack : stacks) {
                int id = func_194113_b(stack);
                if (!packed.contains(id)) {
                    packed.add(id);
                }
            }
            out.add(packed.toIntArray());
        }
        return out;
    }

    private int upperBound(IRecipe recipe) {
        int total = 0;
        for (int count : this.field_194124_a.values()) {
            total += count;
        }
        return total;
    }

    /** Max flow from ingredients (amount each) to item kinds (their counts); true when every ingredient is filled. */
    private boolean solve(IRecipe recipe, int amount, @Nullable IntList out) {
        List<int[]> ingredients = this.ingredients(recipe);
        if (amount <= 0) {
            return true;
        }
        int n = ingredients.size();
        IntList kinds = new IntArrayList();
        for (int[] options : ingredients) {
            for (int id : options) {
                if (this.field_194124_a.get(id) > 0 && !kinds.contains(id)) {
                    kinds.add(id);
                }
            }
        }
        int m = kinds.size();
        int[][] flow = new int[n][m];
        int[] used = new int[m];
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < amount; k++) {
                if (!this.augment(i, ingredients, kinds, flow, used, new boolean[n], new boolean[m])) {
                    return false;
                }
            }
        }
        if (out != null) {
            out.clear();
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    if (flow[i][j] > 0) {
                        out.add(kinds.getInt(j));
                        break;
                    }
                }
            }
        }
        return true;
    }

    private boolean augment(int i, List<int[]> ingredients, IntList kinds, int[][] flow, int[] used, boolean[] seenIngredient, boolean[] seenKind) {
        seenIngredient[i] = true;
        for (int id : ingredients.get(i)) {
            int j = kinds.indexOf(id);
            if (j < 0 || seenKind[j]) {
                continue;
            }
            seenKind[j] = true;
            if (used[j] < this.field_194124_a.get(id)) {
                used[j]++;
                flow[i][j]++;
                return true;
            }
            for (int other = 0; other < ingredients.size(); other++) {
                if (other != i && !seenIngredient[other] && flow[other][j] > 0
                        && this.augment(other, ingredients, kinds, flow, used, seenIngredient, seenKind)) {
                    flow[other][j]--;
                    flow[i][j]++;
                    return true;
                }
            }
        }
        return false;
    }
}
