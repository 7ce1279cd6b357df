/*
 * An entry is a TweakRecipe holding only an input ingredient and a chance, kept in
 * RecipeTweaks.COMPOSTABLES. Invalid calls log an error at once, and valid ones queue their edit
 * through Ct.late.
 */
package com.midezo.backportcore.compat.crafttweaker;

import com.midezo.backportcore.tweak.RecipeTweaks;
import com.midezo.backportcore.tweak.TweakRecipe;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;

import java.util.function.Predicate;

import net.minecraft.item.ItemStack;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * Composter additions and removals. An entry is an input and its chance,
 * above 0 and up to 1; removal is by input.
 */
@ZenRegister
@ZenClass("mods.backport.Composter")
public final class CtComposter {

    private static final String SYSTEM = "Composter";

    private CtComposter() {}

    @ZenMethod public static void add(IIngredient input, float chance) {
        // The chance range is exclusive at 0 and inclusive at 1, so 0 and 1.5 are rejected while
        // 0.3 and 1 are accepted.
        if (input == null || chance <= 0 || chance > 1) {
            Ct.error(SYSTEM, "add needs an item and a chance above 0, up to 1.");
            return;
        }
        // The entry has an empty output and no addition, and it carries the chance in the last
        // slot where the other systems pass 0.
        TweakRecipe entry = new TweakRecipe(Ct.ingredient(input), ItemStack.field_190927_a, null, chance);
        Ct.late(SYSTEM, "add " + input.toCommandString() + " at " + chance,
                () -> RecipeTweaks.COMPOSTABLES.add(entry));
    }

    @ZenMethod public static void remove(IIngredient input) {
        if (input == null) {
            Ct.error(SYSTEM, "remove needs an item.");
            return;
        }
        // An entry is removed when any stack its input accepts matches the script ingredient,
        // ignoring count.
        Predicate<TweakRecipe> filter = e -> Ct.matchesAny(input, e.input);
        Ct.late(SYSTEM, "remove " + input.toCommandString(),
                () -> RecipeTweaks.COMPOSTABLES.remove(filter));
    }

    @ZenMethod public static void removeAll() {
        // Clearing goes through Ct.removeAll, so it is also queued as a late action.
        Ct.removeAll(SYSTEM, RecipeTweaks.COMPOSTABLES);
    }
}
