package com.midezo.backportcore.tweak;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;

/**
 * A fletching arrow recipe: a tip, a shaft and an optional feather, each with a minimum count,
 * give the output.
 */
public final class TweakArrowRecipe {

    public final Ingredient tip;
    public final int tipCount;
    public final Ingredient shaft;
    public final int shaftCount;

    /** Null for a recipe without a feather; the feather slot must then be empty. */
    @Nullable
    public final Ingredient feather;
    public final int featherCount;

    public final ItemStack output;

    public TweakArrowRecipe(Ingredient tip, int tipCount, Ingredient shaft, int shaftCount, @Nullable Ingredient feather, int featherCount, ItemStack output) {
        this.tip = tip;
        // Counts below 1 are raised to 1, so tip and shaft always need at least one item.
        this.tipCount = Math.max(1, tipCount);
        this.shaft = shaft;
        this.shaftCount = Math.max(1, shaftCount);
        this.feather = feather;
        // featherCount is 0 exactly when there is no feather ingredient; otherwise it is at least
        // 1.
        this.featherCount = feather == null ? 0 : Math.max(1, featherCount);
        this.output = output;
    }

    public boolean matches(ItemStack tip, ItemStack shaft, ItemStack feather) {
        // Counts are minimums, so larger stacks still match.
        if (tip.func_190926_b() || !this.tip.apply(tip) || tip.func_190916_E() < tipCount) return false;
        if (shaft.func_190926_b() || !this.shaft.apply(shaft) || shaft.func_190916_E() < shaftCount) return false;
        // A featherless recipe refuses any item in the feather slot.
        if (this.feather == null) return feather.func_190926_b();
        return !feather.func_190926_b() && this.feather.apply(feather) && feather.func_190916_E() >= featherCount;
    }
}
