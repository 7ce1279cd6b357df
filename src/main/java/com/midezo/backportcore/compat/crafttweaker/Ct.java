/*
 * Script calls become deferred edits on TweakList collections. Each add or remove checks its
 * arguments at script time, logs an error through error and returns if one is missing, and
 * otherwise builds the recipe or filter at once. late then queues the edit as a CraftTweaker late
 * action, so the list changes only when the action is applied. Removal filters are built from
 * matches on the output and matchesAny on the input.
 */
package com.midezo.backportcore.compat.crafttweaker;

import com.midezo.backportcore.tweak.RecipeTweaks;
import com.midezo.backportcore.tweak.TweakList;
import com.midezo.backportcore.tweak.TweakRecipe;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.IAction;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;
import crafttweaker.api.minecraft.CraftTweakerMC;
import crafttweaker.mc1120.CraftTweaker;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;

/**
 * Shared plumbing of the mods.backport script classes. Changes are queued as
 * late actions, and an action for a system no installed backport handles
 * logs a warning. A null ingredient in a filter matches anything.
 */
final class Ct {
    private Ct() {}

    /**
     * At apply time, an empty RecipeTweaks.handlers(system) only adds a warning and change still
     * runs, so the list is edited even when no backport reads it.
     */
    static void late(String system, String description, Runnable change) {
        CraftTweaker.LATE_ACTIONS.add(new IAction() {
            public void apply() {
                if (RecipeTweaks.handlers(system).isEmpty()) {
                    CraftTweakerAPI.logWarning("mods.backport." + system
                            + ": no installed backport has this system, so "
                            + description + " changes nothing.");
                }
                change.run();
            }

            // This text is what CraftTweaker shows for the queued action, e.g.
            // "mods.backport.Campfire: remove all".
            public String describe() {
                return "mods.backport." + system + ": " + description;
            }
        });
    }

    static void error(String system, String message) {
        CraftTweakerAPI.logError("mods.backport." + system + ": " + message);
    }

    /** A copy of the script's stack, empty for null. */
    static ItemStack stack(@Nullable IItemStack stack) {
        if (stack == null) return ItemStack.field_190927_a;
        ItemStack out = CraftTweakerMC.getItemStack(stack);
        // The converted stack is copied, and a failed conversion also gives the empty stack rather
        // than null.
        return out == null ? ItemStack.field_190927_a : out.func_77946_l();
    }

    static Ingredient ingredient(IIngredient ingredient) {
        return CraftTweakerMC.getIngredient(ingredient);
    }

    static String name(@Nullable IIngredient ingredient) {
        // "anything" matches the rule in matches that a null ingredient accepts every stack.
        return ingredient == null ? "anything" : ingredient.toCommandString();
    }

    /** Whether the stack matches the ingredient, ignoring stack size. */
    static boolean matches(@Nullable IIngredient ingredient, ItemStack stack) {
        if (ingredient == null) return true;
        // A non-null ingredient never matches a null or empty stack.
        if (stack == null || stack.func_190926_b()) return false;
        ItemStack any = stack.func_77946_l();
        // The count is raised to 64 so that a script ingredient with an amount, such as an item
        // times 4, is judged on the item and not rejected by a one-item recipe stack.
        any.func_190920_e(64);
        return ingredient.matches(CraftTweakerMC.getIItemStack(any));
    }

    /** Whether any stack the input accepts matches the ingredient. */
    static boolean matchesAny(@Nullable IIngredient ingredient, Ingredient input) {
        if (ingredient == null) return true;
        // The loop returns on the first accepted stack that matches, so an input that lists no
        // stacks gives false.
        for (ItemStack stack : input.func_193365_a()) {
            if (matches(ingredient, stack)) return true;
        }
        return false;
    }

    static Predicate<TweakRecipe> recipes(IIngredient output, @Nullable IIngredient input) {
        // The output must always match, while a null input lets any recipe input pass.
        return r -> matches(output, r.output) && matchesAny(input, r.input);
    }

    static void add(String system, TweakList<TweakRecipe> list,
            IItemStack output, IIngredient input) {
        if (output == null || input == null) {
            error(system, "add needs an output and an input.");
            return;
        }
        // The recipe is built now with no addition and chance 0, and the queued lambda adds that
        // same instance.
        TweakRecipe recipe = new TweakRecipe(ingredient(input), stack(output), null, 0);
        late(system, "add " + output.toCommandString() + " from "
                + input.toCommandString(), () -> list.add(recipe));
    }

    static void remove(String system, TweakList<TweakRecipe> list,
            IIngredient output, @Nullable IIngredient input) {
        if (output == null) {
            error(system, "remove needs an output.");
            return;
        }
        // The filter is fixed at script time and is handed to the list's remove only when the
        // action runs.
        Predicate<TweakRecipe> filter = recipes(output, input);
        late(system, "remove " + output.toCommandString()
                + (input == null ? "" : " from " + input.toCommandString()),
                () -> list.remove(filter));
    }

    static void removeAll(String system, TweakList<TweakRecipe> list) {
        late(system, "remove all", list::removeAll);
    }
}
