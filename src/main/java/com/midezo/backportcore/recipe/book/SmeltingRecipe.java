/*
 * Turns a furnace-style input-to-output map into recipe-book entries, one per distinct output,
 * each with a one-ingredient shapeless recipe the crafting item helper can fill. build keys
 * outputs by idOf, gathers every input yielding the same output, sorts inputs and recipes with
 * ORDER, and asks the book for each output's tab.
 */
package com.midezo.backportcore.recipe.book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

public final class SmeltingRecipe {

    public final String id;

    public final ItemStack output;

    public final List<ItemStack> inputs;

    public final Ingredient input;

    public final int tab;

    public final IRecipe asCrafting;


    SmeltingRecipe(String id, ItemStack output, List<ItemStack> inputs, int tab) {
        this.id = id;
        this.output = output;
        // Read-only view over the list build hands in.
        this.inputs = Collections.unmodifiableList(inputs);
        this.input = Ingredient.func_193369_a(inputs.toArray(new ItemStack[0]));
        this.tab = tab;

        // A one-ingredient shapeless recipe, so the vanilla item helper can match and place it.
        this.asCrafting = new ShapelessRecipes("", output, NonNullList.func_193580_a(Ingredient.field_193370_a, new Ingredient[]{this.input}));
    }

    public static String idOf(ItemStack result) {
        ResourceLocation name = result.func_77973_b().getRegistryName();
        StringBuilder text = new StringBuilder(name == null ? "unknown" : name.toString());
        if (result.func_77960_j() != 0) text.append('@').append(result.func_77960_j());
        if (result.func_190916_E() != 1) text.append('*').append(result.func_190916_E());
        if (result.func_77942_o())
            text.append('#').append(Integer.toHexString(result.func_77978_p().toString().hashCode()));
        return text.toString();
    }

    static List<SmeltingRecipe> build(SmeltingBook book, Map<ItemStack, ItemStack> map) {
        Map<String, ItemStack> outputs = new LinkedHashMap<>();
        Map<String, List<ItemStack>> inputs = new LinkedHashMap<>();

        for (Map.Entry<ItemStack, ItemStack> e : map.entrySet()) {
            ItemStack in = e.getKey();
            ItemStack out = e.getValue();
            // Entries that are null or empty on either side are skipped.
            if (in == null || out == null || in.func_190926_b() || out.func_190926_b()) continue;

            String id = idOf(out);
            // Outputs sharing a key merge into one recipe; the first output stack seen is kept and
            // later inputs are appended to it.
            if (!outputs.containsKey(id)) {
                outputs.put(id, out.func_77946_l());
                inputs.put(id, new ArrayList<>());
            }
            inputs.get(id).add(in.func_77946_l());
        }

        List<SmeltingRecipe> out = new ArrayList<>();
        for (Map.Entry<String, ItemStack> e : outputs.entrySet()) {
            List<ItemStack> in = inputs.get(e.getKey());
            in.sort(ORDER);
            out.add(new SmeltingRecipe(e.getKey(), e.getValue(), in, book.tabOf(e.getValue())));
        }
        out.sort((a, b) -> ORDER.compare(a.output, b.output));
        return out;
    }

    /**
     * Orders by numeric item id, then metadata, then count; stacks differing only in tags compare
     * equal and keep their order, since List.sort is stable.
     */
    static final Comparator<ItemStack> ORDER = (a, b) -> {
        int c = Integer.compare(Item.func_150891_b(a.func_77973_b()), Item.func_150891_b(b.func_77973_b()));
        if (c != 0) return c;
        c = Integer.compare(a.func_77960_j(), b.func_77960_j());
        return c != 0 ? c : Integer.compare(a.func_190916_E(), b.func_190916_E());
    };

    @Override
    public String toString() {
        return this.id;
    }
}
