package com.midezo.backportcore.smithing.client.jei;

import com.midezo.backportcore.smithing.ArmorTrims;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.ingredients.IIngredients;
import mezz.jei.api.ingredients.VanillaTypes;
import mezz.jei.api.recipe.IFocus;

import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * One trim page per pattern, narrowed by what the player is looking at.
 *
 * <ul>
 *   <li><b>No focus:</b> cycle every visible armor piece with every material.</li>
 *   <li><b>An armor piece focused:</b> hold that piece and sweep the materials; in OUTPUT mode a
 *       trim of this pattern on the focused piece also pins its material.</li>
 *   <li><b>A material item focused:</b> hold that material and addition and sweep the pieces.</li>
 * </ul>
 *
 * <p>Pairs are never materialized; the page computes each combination from its index.</p>
 */
@SideOnly(Side.CLIENT)
final class TrimRecipe extends CyclingPage {

    final ArmorTrims.Pattern pattern;
    private final ItemStack template;
    private final List<ItemStack> armor;
    private final List<ArmorTrims.Material> materials;

    TrimRecipe(ArmorTrims.Pattern pattern, List<ItemStack> armor, List<ArmorTrims.Material> materials) {
        this.pattern = pattern;
        // Built once; every frame of this page shows the same template stack.
        this.template = new ItemStack(pattern.template());
        this.armor = armor;
        this.materials = materials;
    }

    @Override
    public void getIngredients(IIngredients ingredients) {
        // Three input groups (template, piece, addition) and one output group. These are the
        // catalog-level sets; focused pages narrow them in combos().
        List<List<ItemStack>> inputs = new ArrayList<>();
        inputs.add(SmithingJei.one(template));
        // This armor list is shared with every other trim page and must not be modified here.
        inputs.add(armor);

        List<ItemStack> additions = new ArrayList<>();
        for (ArmorTrims.Material m : materials) additions.addAll(m.examples());
        inputs.add(additions);
        ingredients.setInputLists(VanillaTypes.ITEM, inputs);

        // Outputs: every piece with the pattern and the first material.
        List<ItemStack> outputs = new ArrayList<>(armor.size());
        // register only creates trim pages when materials is non-empty.
        ArmorTrims.Material first = materials.get(0);
        for (ItemStack a : armor) outputs.add(ArmorTrims.apply(a, pattern, first));
        ingredients.setOutputLists(VanillaTypes.ITEM, SmithingJei.one(outputs));
    }

    @Override
    Combos combos(IFocus<?> focus) {
        // Pieces hidden from JEI are left out of the cycle.
        List<ItemStack> bases = new ArrayList<>();
        // If every piece is hidden, bases is empty, size() is 0, and step never calls get.
        for (ItemStack a : armor) if (!SmithingJei.hidden(a)) bases.add(a);
        // A copy, so pinning a material below leaves the shared list intact.
        List<ArmorTrims.Material> mats = new ArrayList<>(materials);
        // Set when a concrete material item is focused; shown in every frame.
        ItemStack addition = null;

        Object value = focus == null ? null : focus.getValue();
        // An empty stack focus is treated as no focus.
        if (value instanceof ItemStack && !((ItemStack) value).func_190926_b()) {

            ItemStack f = (ItemStack) value;
            if (f.func_77973_b() instanceof ItemArmor) {
                // An armor focus narrows the bases to the same item and meta, when present.
                List<ItemStack> same = new ArrayList<>();
                // This matches against the full armor list, so a focused piece is kept even when
                // JEI hides it.
                for (ItemStack b : armor) if (b.func_77973_b() == f.func_77973_b()
                        && b.func_77960_j() == f.func_77960_j()) same.add(b);
                if (!same.isEmpty()) bases = same;

                // In OUTPUT mode, a trim of this pattern on the focused piece pins its material.
                ArmorTrims.Trim trim = focus.getMode() == IFocus.Mode.OUTPUT ? ArmorTrims.get(f) : null;
                // The pattern is compared by identity. The material must also be one of this
                // page's materials.
                if (trim != null && trim.pattern == pattern && mats.contains(trim.material)) {
                    mats.clear();
                    mats.add(trim.material);
                }

            } else {
                // Only pin a material that is one of this page's materials.
                ArmorTrims.Material m = ArmorTrims.material(f);
                if (m != null && mats.contains(m)) {
                    mats.clear();
                    mats.add(m);
                    // A single-count copy, so the focused stack is untouched and the slot shows
                    // one item.
                    addition = f.func_77946_l();
                    addition.func_190920_e(1);
                }
            }
        }

        return new Pairs(bases, mats, addition);
    }

    private final class Pairs extends Combos {
        private final List<ItemStack> bases;
        private final List<ArmorTrims.Material> mats;
        private final ItemStack addition;   // set when a specific material item was focused

        Pairs(List<ItemStack> bases, List<ArmorTrims.Material> mats, ItemStack addition) {
            this.bases = bases; this.mats = mats; this.addition = addition;
        }

        int size() {
            // There is one frame per (base, material) pair. For example, 3 bases and 2 materials
            // give 6 frames.
            return bases.size() * mats.size();
        }

        Combo get(int idx) {
            int n = bases.size();
            int round = idx / n;
            // Bases cycle within each round; offsetting the material by the base index makes the
            // material change with every step too.
            ArmorTrims.Material m = mats.get((round + (idx % n)) % mats.size());
            ItemStack base = bases.get(idx % n);
            // Without a focused addition, pick one of the material's example items per round.
            ItemStack add = addition;
            if (add == null) {
                List<ItemStack> inputs = m.examples();
                // A single-count copy, so the example stack held by the material is not altered.
                add = inputs.get(round % inputs.size()).func_77946_l();
                add.func_190920_e(1);
            }
            return new Combo(template, base, add, ArmorTrims.apply(base, pattern, m));
        }
    }
}
