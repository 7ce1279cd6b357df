/*
 * Arrow recipes are kept apart from the plain fletching list and use TweakArrowRecipe, which
 * stores each part's ingredient with its amount. Validation and descriptions are done here, and Ct
 * only supplies conversion, matching and late queueing.
 */
package com.midezo.backportcore.compat.crafttweaker;

import com.midezo.backportcore.tweak.RecipeTweaks;
import com.midezo.backportcore.tweak.TweakArrowRecipe;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;

import java.util.function.Predicate;

import stanhebben.zenscript.annotations.Optional;
import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * Arrow recipes of the fletching table: a tip, a shaft and an optional
 * feather, each with its amount.
 */
@ZenRegister
@ZenClass("mods.backport.FletchingArrows")
public final class CtFletchingArrows {

    private static final String SYSTEM = "FletchingArrows";

    private CtFletchingArrows() {}

    @ZenMethod public static void add(IItemStack output, IIngredient tip,
            IIngredient shaft, @Optional IIngredient feather) {
        // The feather is the only optional part, and a missing output, tip or shaft logs an error
        // and queues nothing.
        if (output == null || tip == null || shaft == null) {
            Ct.error(SYSTEM, "add needs an output, a tip and a shaft.");
            return;
        }
        // Each amount comes from the script ingredient, so a tip written as an item times 2 stores
        // amount 2. An absent feather is stored as a null ingredient with amount 0.
        TweakArrowRecipe recipe = new TweakArrowRecipe(
                Ct.ingredient(tip), tip.getAmount(),
                Ct.ingredient(shaft), shaft.getAmount(),
                feather == null ? null : Ct.ingredient(feather),
                feather == null ? 0 : feather.getAmount(),
                Ct.stack(output));
        Ct.late(SYSTEM, "add " + output.toCommandString() + " from "
                        + tip.toCommandString() + ", "
                        + shaft.toCommandString()
                        + (feather == null ? "" : ", " + feather.toCommandString()),
                () -> RecipeTweaks.FLETCHING_ARROW_RECIPES.add(recipe));
    }

    @ZenMethod public static void remove(IIngredient output, @Optional IIngredient tip) {
        if (output == null) {
            Ct.error(SYSTEM, "remove needs an output.");
            return;
        }
        // The output is compared ignoring count, and a null tip passes every recipe, so the
        // removal is then by output alone.
        Predicate<TweakArrowRecipe> filter =
                r -> Ct.matches(output, r.output) && Ct.matchesAny(tip, r.tip);
        Ct.late(SYSTEM, "remove " + output.toCommandString()
                                + (tip == null ? "" : " tipped with " + tip.toCommandString()),
                () -> RecipeTweaks.FLETCHING_ARROW_RECIPES.remove(filter));
    }

    @ZenMethod public static void removeAll() {
        // This calls Ct.late directly, because Ct.removeAll accepts only a TweakList of
        // TweakRecipe.
        Ct.late(SYSTEM, "remove all", RecipeTweaks.FLETCHING_ARROW_RECIPES::removeAll);
    }
}
