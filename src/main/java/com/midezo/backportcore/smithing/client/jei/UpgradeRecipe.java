package com.midezo.backportcore.smithing.client.jei;

import com.midezo.backportcore.smithing.SmithingTemplates;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.ingredients.IIngredients;
import mezz.jei.api.ingredients.VanillaTypes;
import mezz.jei.api.recipe.IFocus;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.minecraftforge.oredict.OreDictionary;

/**
 * One upgrade recipe page that cycles through its templates, bases and additions.
 *
 * <p>With an INPUT focus, the bases and additions are narrowed to stacks matching the focused
 * item.</p>
 */
@SideOnly(Side.CLIENT)
final class UpgradeRecipe extends CyclingPage {

    private final SmithingTemplates.Recipe recipe;

    UpgradeRecipe(SmithingTemplates.Recipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public void getIngredients(IIngredients ingredients) {
        List<List<ItemStack>> inputs = new ArrayList<>();
        // The recipe's own lists are passed to JEI unchanged.
        inputs.add(recipe.templates);
        inputs.add(recipe.bases);
        inputs.add(recipe.additions);
        ingredients.setInputLists(VanillaTypes.ITEM, inputs);

        // Outputs: every base combined with the first addition; fall back to the recipe's example
        // when none of those produces anything.
        List<ItemStack> outputs = new ArrayList<>();
        for (ItemStack base : recipe.bases) {
            // register guarantees additions is non-empty for upgrade pages.
            ItemStack out = result(base, recipe.additions.get(0));
            if (!out.func_190926_b()) outputs.add(out);
        }
        // The example is used only when it is non-empty.
        if (outputs.isEmpty() && !recipe.example.func_190926_b()) outputs.add(recipe.example);
        ingredients.setOutputLists(VanillaTypes.ITEM, SmithingJei.one(outputs));
    }

    /** The item the recipe produces for these inputs, or a copy of its example when none matches. */
    private ItemStack result(ItemStack base, ItemStack addition) {
        // The lookup always uses the first template, whichever template the frame displays.
        SmithingTemplates.Result r = SmithingTemplates.find(recipe.templates.get(0), base, addition);
        return r == null ? recipe.example.func_77946_l() : r.result();
    }

    @Override
    Combos combos(IFocus<?> focus) {
        // Copies, so narrowing never touches the recipe's lists.
        List<ItemStack> bases = new ArrayList<>(recipe.bases);
        List<ItemStack> additions = new ArrayList<>(recipe.additions);

        Object value = focus == null ? null : focus.getValue();
        // An OUTPUT focus, or a value that is not a stack, keeps the full lists.
        if (value instanceof ItemStack && focus.getMode() == IFocus.Mode.INPUT) {
            // Narrow bases and additions to the focused item, keeping the full list when nothing
            // matches.
            ItemStack f = (ItemStack) value;
            // The same focus is tested against both lists. A list with no match stays whole.
            List<ItemStack> b = matching(bases, f), a = matching(additions, f);
            if (!b.isEmpty()) bases = b;
            if (!a.isEmpty()) additions = a;
        }

        final List<ItemStack> fb = bases, fa = additions;
        final List<ItemStack> templates = recipe.templates;
        return new Combos() {
            int size() {
                return fb.size() * fa.size();
            }

            Combo get(int i) {
                // Bases cycle within each round; the addition is offset by the base index, and the
                // template advances once per round.
                int n = fb.size();
                int round = i / n;
                ItemStack base = fb.get(i % n);
                // Over fa.size() rounds each base meets every addition once, the same scheme
                // TrimRecipe uses.
                ItemStack add = fa.get((round + (i % n)) % fa.size());

                ItemStack result = result(base, add);
                // The template advances per round. For example, 2 bases, 3 additions and 2
                // templates give rounds 0,1,2 showing templates 0,1,0.
                return new Combo(templates.get(round % templates.size()), base, add, result);
            }
        };
    }

    private static List<ItemStack> matching(List<ItemStack> list, ItemStack f) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : list) {
            // A wildcard recipe entry matches any meta of the focused item. A focused stack with
            // the wildcard meta matches only wildcard entries.
            if (s.func_77973_b() == f.func_77973_b()
                    && (s.func_77960_j() == f.func_77960_j() || s.func_77960_j() == OreDictionary.WILDCARD_VALUE)) {
                // Same item, and same meta or a wildcard recipe entry.
                out.add(s);
            }
        }
        return out;
    }
}
