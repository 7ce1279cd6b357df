// Stand-in for net.minecraft.item.crafting.Ingredient (net.minecraft): a set of stacks a recipe slot accepts.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.google.common.base.Predicate;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraftforge.oredict.OreDictionary;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient field_193370_a = new Ingredient(new ItemStack[0]) {
        @Override
        public boolean apply(@Nullable ItemStack stack) {
            // Null counts as a match here; Minecraft's empty ingredient calls isEmpty on the
            // stack, so null throws there.
            return stack == null || stack.func_190926_b();
        }
    };

    private final ItemStack[] matchingStacks;
    private final ItemStack[] expandedStacks;

    protected Ingredient(int size) {
        this(new ItemStack[size]);
    }

    protected Ingredient(ItemStack... stacks) {
        this.matchingStacks = stacks;
        // Forge's: a wildcard stack (meta 32767) stands for its item's sub-items (itself when it lists none).
        List<ItemStack> expanded = new ArrayList<>();
        for (ItemStack stack : stacks) {
            NonNullList<ItemStack> subs = NonNullList.func_191196_a();
            if (stack != null && stack.func_77960_j() == OreDictionary.WILDCARD_VALUE) stack.func_77973_b().func_150895_a(CreativeTabs.field_78027_g, subs);
            if (subs.isEmpty()) expanded.add(stack);
            else expanded.addAll(subs);
        }
        this.expandedStacks = expanded.toArray(new ItemStack[0]);
    }

    public ItemStack[] func_193365_a() {
        return expandedStacks;
    }

    // Same item, and same meta unless the stack's meta is the wildcard 32767.
    @Override
    public boolean apply(@Nullable ItemStack stack) {
        if (stack == null) return false;
        for (ItemStack option : matchingStacks) {
            if (option == null) continue;
            if (option.func_77973_b() == stack.func_77973_b()) {
                int meta = option.func_77960_j();
                if (meta == OreDictionary.WILDCARD_VALUE || meta == stack.func_77960_j()) return true;
            }
        }
        return false;
    }

    public boolean isSimple() {
        return true;
    }

    public static Ingredient func_193367_a(Item item) {
        return func_193369_a(new ItemStack(item, 1, OreDictionary.WILDCARD_VALUE));
    }

    public static Ingredient func_193368_a(Item... items) {
        ItemStack[] stacks = new ItemStack[items.length];
        for (int i = 0; i < items.length; ++i) stacks[i] = new ItemStack(items[i]);
        return func_193369_a(stacks);
    }

    public static Ingredient func_193369_a(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            if (!stack.func_190926_b()) return new Ingredient(stacks);
        }
        return field_193370_a;
    }
}
