/*
 * Upgrades are TweakRecipe entries in RecipeTweaks.SMITHING_UPGRADES, with the base as input, the
 * result as output and an optional addition. add builds and describes its recipe here, while
 * remove and removeAll reuse Ct, and every change is queued as a late action.
 */
package com.midezo.backportcore.compat.crafttweaker;

import com.midezo.backportcore.tweak.RecipeTweaks;
import com.midezo.backportcore.tweak.TweakRecipe;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;

import stanhebben.zenscript.annotations.Optional;
import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * Smithing upgrade additions and removals. An omitted {@code addition} is
 * described as a netherite ingot.
 */
@ZenRegister
@ZenClass("mods.backport.Smithing")
public final class CtSmithing {

    private static final String SYSTEM = "Smithing";

    private CtSmithing() {}

    @ZenMethod public static void add(IItemStack output, IIngredient base, @Optional IIngredient addition) {
        // The addition may be omitted, but a missing output or base logs an error and queues
        // nothing.
        if (output == null || base == null) {
            Ct.error(SYSTEM, "add needs an output and a base item.");
            return;
        }
        // An omitted addition is stored as null, and only the description text names the netherite
        // ingot.
        TweakRecipe recipe = new TweakRecipe(Ct.ingredient(base), Ct.stack(output),
                addition == null ? null : Ct.ingredient(addition), 0);
        Ct.late(SYSTEM, "add " + output.toCommandString() + " from "
                                + base.toCommandString()
                                + " + " + (addition == null ? "a netherite ingot" : addition.toCommandString()),
                () -> RecipeTweaks.SMITHING_UPGRADES.add(recipe));
    }

    @ZenMethod public static void remove(IIngredient output, @Optional IIngredient base) {
        // The optional base fills Ct.remove's input slot, so it is matched against each recipe's
        // input field. The addition is never checked, and a null base removes by output alone.
        Ct.remove(SYSTEM, RecipeTweaks.SMITHING_UPGRADES, output, base);
    }

    @ZenMethod public static void removeAll() {
        Ct.removeAll(SYSTEM, RecipeTweaks.SMITHING_UPGRADES);
    }
}
