/*
 * Exposes stonecutter recipe edits to CraftTweaker scripts as mods.backport.Stonecutter. Every
 * call passes straight to the shared Ct helpers with the name "Stonecutter" and the
 * RecipeTweaks.STONECUTTER_RECIPES table, so validation and applying the edit stay in Ct.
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
 * {@code mods.backport.Stonecutter.add(output, ingredient)}, {@code .remove(output, ingredient)}
 * and {@code .removeAll()}. See {@link Ct}.
 */
@ZenClass("mods.backport.Stonecutter")
@ZenRegister
public final class CtStonecutter {

    /**
     * Holds only static methods; no instance is ever made.
     */
    private CtStonecutter() {
    }

    @ZenMethod
    public static void add(final IItemStack output, final IIngredient input) {
        Ct.add("Stonecutter", RecipeTweaks.STONECUTTER_RECIPES, output, input);
    }

    @ZenMethod
    public static void remove(final IIngredient output, @Optional final IIngredient input) {
        // Output is matched as an ingredient, not an exact stack; an omitted input reaches Ct as
        // null.
        Ct.remove("Stonecutter", RecipeTweaks.STONECUTTER_RECIPES, output, input);
    }

    @ZenMethod
    public static void removeAll() {
        Ct.removeAll("Stonecutter", RecipeTweaks.STONECUTTER_RECIPES);
    }
}
