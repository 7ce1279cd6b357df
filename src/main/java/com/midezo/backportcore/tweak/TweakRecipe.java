package com.midezo.backportcore.tweak;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;

/**
 * One recipe as a script sees it.
 */
public final class TweakRecipe {

    /** The recipe's main input. */
    public final Ingredient input;

    /** The result, empty when the recipe carries a value instead. */
    public final ItemStack output;

    /** A second input, or {@code null} when the recipe takes only one. */
    @Nullable
    public final Ingredient addition;

    /** The recipe's value, or {@code 0} when it has none. */
    public final float value;

    /**
     * No argument is checked; addition may be null and the others are stored as given.
     */
    public TweakRecipe(final Ingredient input, final ItemStack output, @Nullable final Ingredient addition, final float value) {
        this.input = input;
        this.output = output;
        this.addition = addition;
        this.value = value;
    }

    /**
     * A recipe from one input to one output.
     */
    public static TweakRecipe of(final ItemStack in, final ItemStack out) {
        // Both factories leave addition null; this one sets value 0, and ofValue sets the output
        // to ItemStack.field_190927_a.
        return new TweakRecipe(Ingredient.func_193369_a(in), out, null, 0);
    }

    /**
     * A recipe that gives its input a value instead of an output.
     */
    public static TweakRecipe ofValue(final ItemStack in, final float value) {
        return new TweakRecipe(Ingredient.func_193369_a(in), ItemStack.field_190927_a, null, value);
    }

    /**
     * Whether the recipe's input takes the item.
     *
     * @param stack The item to ask about.
     *
     * @return Whether the recipe takes it.
     */
    public boolean takes(final ItemStack stack) {
        // input.apply is only asked about stacks for which func_190926_b() is false.
        return !stack.func_190926_b() && this.input.apply(stack);
    }
}
