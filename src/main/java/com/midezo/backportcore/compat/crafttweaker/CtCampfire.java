/*
 * Three script methods forward to Ct with the name "Campfire" and RecipeTweaks.CAMPFIRE_RECIPES.
 * Ct checks the arguments and queues each edit of that list as a late action.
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
 * Campfire additions and removals. No input widens a removal to every
 * recipe with a matching output.
 */
@ZenRegister
@ZenClass("mods.backport.Campfire")
public final class CtCampfire {
    private CtCampfire() {}

    @ZenMethod public static void add(IItemStack output, IIngredient input) {
        // This fails with a logged error, queueing nothing, if the output or input is null.
        Ct.add("Campfire", RecipeTweaks.CAMPFIRE_RECIPES, output, input);
    }

    @ZenMethod public static void remove(IIngredient output, @Optional IIngredient input) {
        // A missing optional input is passed on as null.
        Ct.remove("Campfire", RecipeTweaks.CAMPFIRE_RECIPES, output, input);
    }

    @ZenMethod public static void removeAll() {
        Ct.removeAll("Campfire", RecipeTweaks.CAMPFIRE_RECIPES);
    }
}
