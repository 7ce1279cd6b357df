/*
 * Three script methods forward to Ct with the name "Fletching" and RecipeTweaks.FLETCHING_RECIPES.
 * Ct checks the arguments and queues each change as a late action.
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
 * Fletching additions and removals ("mods.backport.Fletching").
 */
@ZenRegister
@ZenClass("mods.backport.Fletching")
public final class CtFletching {
    private CtFletching() {}

    @ZenMethod public static void add(IItemStack output, IIngredient input) {
        // Both arguments are required, and a null one logs an error with nothing queued.
        Ct.add("Fletching", RecipeTweaks.FLETCHING_RECIPES, output, input);
    }

    @ZenMethod public static void remove(IIngredient output, @Optional IIngredient input) {
        // An omitted input arrives as null, and Ct then matches recipes by output alone.
        Ct.remove("Fletching", RecipeTweaks.FLETCHING_RECIPES, output, input);
    }

    @ZenMethod public static void removeAll() {
        Ct.removeAll("Fletching", RecipeTweaks.FLETCHING_RECIPES);
    }
}
