/*
 * Exposes smoker recipe edits to CraftTweaker scripts as mods.backport.Smoker. Each script call
 * goes unchanged to the shared Ct helpers, tagged "Smoker" and aimed at
 * RecipeTweaks.SMOKER_RECIPES, so checking and applying the edit happen in Ct.
 */
package com.midezo.backportcore.compat.crafttweaker;

import com.midezo.backportcore.tweak.RecipeTweaks;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;

import stanhebben.zenscript.annotations.Optional;
import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * {@code mods.backport.Smoker.add(output, ingredient)} and {@code .remove(output, ingredient)},
 * {@code .removeAll()}. See {@link Ct}.
 */
@ZenClass("mods.backport.Smoker")
@ZenRegister
public final class CtSmoker {

    /**
     * Only the static methods are used, so no instance is ever made.
     */
    private CtSmoker() {
    }

    @ZenMethod
    public static void add(final IItemStack output, final IIngredient input) {
        Ct.add("Smoker", RecipeTweaks.SMOKER_RECIPES, output, input);
    }

    @ZenMethod
    public static void remove(final IIngredient output, @Optional final IIngredient input) {
        // The output is an ingredient, so one removal can match several items; input is null when
        // the script leaves it out.
        Ct.remove("Smoker", RecipeTweaks.SMOKER_RECIPES, output, input);
    }

    @ZenMethod
    public static void removeAll() {
        Ct.removeAll("Smoker", RecipeTweaks.SMOKER_RECIPES);
    }
}
