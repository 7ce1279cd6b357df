/*
 * Three script methods pass the system name "BlastFurnace" and RecipeTweaks.BLAST_FURNACE_RECIPES
 * to the shared Ct helpers, which check the arguments and queue each change as a late action.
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
 * Blast furnace additions and removals. No input widens a removal to every
 * recipe with a matching output.
 */
@ZenRegister
@ZenClass("mods.backport.BlastFurnace")
public final class CtBlastFurnace {
    private CtBlastFurnace() {}

    @ZenMethod public static void add(IItemStack output, IIngredient input) {
        // A null output or input logs an error at script time and queues nothing.
        Ct.add("BlastFurnace", RecipeTweaks.BLAST_FURNACE_RECIPES, output, input);
    }

    @ZenMethod public static void remove(IIngredient output, @Optional IIngredient input) {
        // An omitted input arrives as null and reaches Ct.remove unchanged.
        Ct.remove("BlastFurnace", RecipeTweaks.BLAST_FURNACE_RECIPES, output, input);
    }

    @ZenMethod public static void removeAll() {
        Ct.removeAll("BlastFurnace", RecipeTweaks.BLAST_FURNACE_RECIPES);
    }
}
