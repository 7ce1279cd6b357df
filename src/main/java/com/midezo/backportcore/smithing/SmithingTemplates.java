/*
 * A registry of smithing recipes of three kinds: fixed transforms, trims whose output comes from a
 * callback, and upgrades gated by an optional upgrade template. All of it is held in static state
 * that is read and written under the class lock. The add and require methods fill TRANSFORMS and
 * TRIMS and record source mod ids, and declareTableSupport records table mods and hooks
 * SmithingUpgrades::probe into RecipeTweaks. The is* queries test one stack against every kind,
 * find matches a full template, base and addition triple, and list flattens everything into Recipe
 * rows.
 */
package com.midezo.backportcore.smithing;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.tweak.RecipeTweaks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagCompound;

public final class SmithingTemplates {

    /**
     * Outcome of find: the stack to hand out, plus whether the template slot is used up.
     */
    public static final class Result {
        private final ItemStack result;
        private final boolean consumesTemplate;

        Result(ItemStack result, boolean consumesTemplate) {
            this.result = result;
            this.consumesTemplate = consumesTemplate;
        }

        public ItemStack result() {
            return result.func_77946_l();
        }

        public boolean consumesTemplate() {
            return consumesTemplate;
        }
    }

    /**
     * Row built by list; trims leave bases and additions empty, because their predicates cannot be
     * enumerated.
     */
    public static final class Recipe {
        public final List<ItemStack> templates;
        public final List<ItemStack> bases;
        public final List<ItemStack> additions;
        /** An example output; empty for trim recipes. */
        public final ItemStack example;
        public final boolean trim;
        /**
         * The mod id given at registration; for upgrade rows it is taken from the SmithingUpgrades
         * entry.
         */
        public final String source;

        Recipe(List<ItemStack> templates, List<ItemStack> bases, List<ItemStack> additions, ItemStack example,
               boolean trim, String source) {
            this.templates = templates;
            this.bases = bases;
            this.additions = additions;
            this.example = example;
            this.trim = trim;
            this.source = source;
        }
    }

    /**
     * A fixed-output recipe; result is stored as passed through func_77946_l at registration.
     */
    private static final class Transform {
        final Ingredient template;
        final Ingredient base;
        final Ingredient addition;
        final ItemStack result;
        final String source;

        Transform(Ingredient template, Ingredient base, Ingredient addition, ItemStack result, String source) {
            this.template = template;
            this.base = base;
            this.addition = addition;
            this.result = result;
            this.source = source;
        }
    }

    /**
     * Base and addition are plain predicates, so any test can decide them, and the output is built
     * by the applier only at match time.
     */
    private static final class Trim {
        final Ingredient template;
        final Predicate<ItemStack> base;
        final Predicate<ItemStack> addition;
        final TrimApplier applier;
        final String source;

        Trim(Ingredient template, Predicate<ItemStack> base, Predicate<ItemStack> addition, TrimApplier applier,
             String source) {
            this.template = template;
            this.base = base;
            this.addition = addition;
            this.applier = applier;
            this.source = source;
        }
    }

    /**
     * Kept in registration order; find takes the first match, so an earlier recipe wins over a
     * later one that overlaps it.
     */
    private static final List<Transform> TRANSFORMS = new ArrayList<>();
    private static final List<Trim> TRIMS = new ArrayList<>();
    /**
     * These are LinkedHashSets, so repeated ids collapse while insertion order is kept.
     */
    private static final Set<String> TABLES = new LinkedHashSet<>();
    private static final Set<String> TEMPLATE_MODS = new LinkedHashSet<>();

    /**
     * Null until requireForUpgrades runs; while null, isBase, isAddition and list skip upgrades,
     * and find can upgrade only with an empty template slot.
     */
    @Nullable private static Ingredient upgradeTemplate;
    /**
     * Starts false, so upgrades demand no template until a mod says so; it is asked again on every
     * upgradesNeedTemplate call, so the answer can change at runtime.
     */
    private static BooleanSupplier upgradeTemplateRequired = () -> false;

    private SmithingTemplates() {}

    /** Sets the template for upgrades; it is required only while {@code required} holds. */
    public static synchronized void requireForUpgrades(String modId, Ingredient template,
                                                       BooleanSupplier required) {
        // A later call replaces the template and supplier from an earlier one; only the set of mod
        // ids keeps growing.
        upgradeTemplate = template;
        upgradeTemplateRequired = required;
        TEMPLATE_MODS.add(modId);
    }

    /** Template + base + addition -> a different item, carrying over the base's NBT and damage. */
    public static synchronized void addTransform(Ingredient template, Ingredient base, Ingredient addition,
                                                 ItemStack result, String source) {
        TRANSFORMS.add(new Transform(template, base, addition, result.func_77946_l(), source));
        TEMPLATE_MODS.add(source);
    }

    /** Template + base + addition -> whatever the applier makes of them. */
    public static synchronized void addTrim(Ingredient template, Predicate<ItemStack> base, Ingredient addition,
                                            TrimApplier applier, String source) {
        // Wraps the Ingredient's apply as a Predicate, so both overloads feed the same TRIMS list.
        addTrim(template, base, (Predicate<ItemStack>) addition::apply, applier, source);
    }

    /** As above, but the addition is any predicate. */
    public static synchronized void addTrim(Ingredient template, Predicate<ItemStack> base, Predicate<ItemStack> addition,
                                            TrimApplier applier, String source) {
        TRIMS.add(new Trim(template, base, addition, applier, source));
        TEMPLATE_MODS.add(source);
    }

    /** Registers a smithing table mod that shows a template slot. */
    public static synchronized void declareTableSupport(String tableModId) {
        // Set.add is false for a repeated id, so the log line appears once per table, but the
        // RecipeTweaks registration below still runs on every call.
        if (TABLES.add(tableModId)) {
            BackportCore.LOGGER.info("Smithing table with a template slot: {}.", tableModId);
        }
        RecipeTweaks.register("Smithing", tableModId, SmithingUpgrades::probe);
    }

    /** True once some mod registers templates and some table shows the slot. */
    public static synchronized boolean templateSlot() {
        // Both sets must be non-empty; with templates registered but no table declared this is
        // false, which also makes upgradesNeedTemplate false.
        return !TEMPLATE_MODS.isEmpty() && !TABLES.isEmpty();
    }

    public static synchronized Set<String> tables() {
        // Copies TABLES before wrapping it, so callers cannot change it and later declarations do
        // not show up in the returned set.
        return Collections.unmodifiableSet(new LinkedHashSet<>(TABLES));
    }

    /** True when upgrades may not run with an empty template slot. */
    public static synchronized boolean upgradesNeedTemplate() {
        // Needs all three at once: a slot is shown, an upgrade template is set, and the supplier
        // currently says true.
        return templateSlot() && upgradeTemplate != null && upgradeTemplateRequired.getAsBoolean();
    }

    public static synchronized boolean isTemplate(ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        if (upgradeTemplate != null && upgradeTemplate.apply(stack)) {
            return true;
        }
        for (Transform t : TRANSFORMS) {
            if (t.template.apply(stack)) {
                return true;
            }
        }
        for (Trim t : TRIMS) {
            if (t.template.apply(stack)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean isBase(ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        // With an upgrade template set, bases are decided by SmithingUpgrades.isUpgradable rather
        // than by an Ingredient.
        if (upgradeTemplate != null && SmithingUpgrades.isUpgradable(stack)) {
            return true;
        }
        for (Transform t : TRANSFORMS) {
            if (t.base.apply(stack)) {
                return true;
            }
        }
        for (Trim t : TRIMS) {
            if (t.base.test(stack)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean isAddition(ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        // Likewise, SmithingUpgrades.isIngot decides upgrade additions.
        if (upgradeTemplate != null && SmithingUpgrades.isIngot(stack)) {
            return true;
        }
        for (Transform t : TRANSFORMS) {
            if (t.addition.apply(stack)) {
                return true;
            }
        }
        for (Trim t : TRIMS) {
            if (t.addition.test(stack)) {
                return true;
            }
        }
        return false;
    }

    /** True for an item that is the template of some trim. */
    public static synchronized boolean isTrimTemplate(ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        // Only trims count here; transform templates and the upgrade template return false.
        for (Trim t : TRIMS) {
            if (t.template.apply(stack)) {
                return true;
            }
        }
        return false;
    }

    /** True for the upgrade template. */
    public static synchronized boolean isUpgradeTemplate(ItemStack stack) {
        return !stack.func_190926_b() && upgradeTemplate != null && upgradeTemplate.apply(stack);
    }

    /**
     * The recipe a template + base + addition make, or null. Transform and upgrade results are
     * derived fresh on each call.
     */
    @Nullable
    public static synchronized Result find(ItemStack template, ItemStack base, ItemStack addition) {
        // A missing base or addition never matches, whatever the template is.
        if (base.func_190926_b() || addition.func_190926_b()) {
            return null;
        }

        // Transforms and trims need a template present; transforms are tried before trims.
        if (!template.func_190926_b()) {
            for (Transform t : TRANSFORMS) {
                if (t.template.apply(template) && t.base.apply(base) && t.addition.apply(addition)) {
                    return new Result(carryOver(base, t.result.func_77946_l()), true);
                }
            }
            for (Trim t : TRIMS) {
                if (t.template.apply(template) && t.base.test(base) && t.addition.test(addition)) {
                    // An applier can decline by returning an empty stack; the search then moves on
                    // to later trims and then to upgrades.
                    ItemStack out = t.applier.apply(template, base, addition);
                    if (!out.func_190926_b()) {
                        return new Result(out, true);
                    }
                }
            }
        }

        // Upgrades run with the upgrade template, or with an empty slot when no template is required.
        boolean withTemplate = upgradeTemplate != null && !template.func_190926_b()
                && upgradeTemplate.apply(template);
        // Example: the slot is empty and no mod requires a template, so withoutTemplate is true
        // and withTemplate is false.
        boolean withoutTemplate = template.func_190926_b() && !upgradesNeedTemplate();
        if (withTemplate || withoutTemplate) {
            // A null result means no upgrade fits this base and addition.
            SmithingUpgrades.Upgrade upgrade = SmithingUpgrades.findAny(base, addition);
            if (upgrade != null) {
                // consumesTemplate mirrors withTemplate, so an upgrade done with an empty slot
                // uses up nothing.
                return new Result(carryOver(base, upgrade.result()), withTemplate);
            }
        }
        return null;
    }

    /**
     * Merges the base's NBT into the result and carries its damage over, capped below breaking.
     */
    public static ItemStack carryOver(ItemStack base, ItemStack out) {
        // The base's tag is merged last, on top of whatever tag out already holds; out is changed
        // in place and also returned.
        NBTTagCompound tag = base.func_77978_p();
        if (tag != null) {
            NBTTagCompound merged = out.func_77942_o() ? out.func_77978_p().func_74737_b() : new NBTTagCompound();
            merged.func_179237_a(tag);
            out.func_77982_d(merged);
        }

        // Runs only when both stacks pass func_77984_f. Example: base damage 300 and func_77958_k
        // of out 250 gives min(300, 249) = 249, one point short of breaking.
        if (out.func_77984_f() && base.func_77984_f()) {
            out.func_77964_b(Math.min(base.func_77952_i(), out.func_77958_k() - 1));
        }
        return out;
    }

    public static synchronized List<Recipe> list() {
        List<Recipe> list = new ArrayList<>();
        // Rows come in a fixed order: transforms first, then upgrades, then trims.
        for (Transform t : TRANSFORMS) {
            List<ItemStack> bases = stacks(t.base);
            List<ItemStack> additions = stacks(t.addition);
            // The example uses the first listed base; an Ingredient with no stacks gives an empty
            // example.
            ItemStack example = bases.isEmpty() ? ItemStack.field_190927_a
                    : carryOver(bases.get(0), t.result.func_77946_l());
            list.add(new Recipe(stacks(t.template), bases, additions, example, false, t.source));
        }
        if (upgradeTemplate != null) {
            for (SmithingUpgrades.Upgrade u : SmithingUpgrades.listAny()) {
                List<ItemStack> additions = u.additions();
                // Each upgrade row shows one base stack, built from u.base.
                list.add(new Recipe(stacks(upgradeTemplate), Collections.singletonList(new ItemStack(u.base)),
                        additions, u.result(), false, u.source));
            }
        }
        for (Trim t : TRIMS) {
            List<ItemStack> templates = stacks(t.template);
            // Trim rows carry only their templates, with no example output.
            list.add(new Recipe(templates, Collections.emptyList(), Collections.emptyList(), ItemStack.field_190927_a,
                    true, t.source));
        }
        return list;
    }

    private static List<ItemStack> stacks(Ingredient ingredient) {
        List<ItemStack> out = new ArrayList<>();
        // Collects each stack the Ingredient lists, passed through func_77946_l, into a new list.
        for (ItemStack s : ingredient.func_193365_a()) {
            out.add(s.func_77946_l());
        }
        return out;
    }

    /**
     * Shorthand for building an Ingredient from items, for use in the add methods.
     */
    public static Ingredient of(Item... items) {
        return Ingredient.func_193368_a(items);
    }

    /**
     * Callback for trims; returning an empty stack tells find that these inputs make no trim.
     */
    @FunctionalInterface
    public interface TrimApplier {
        ItemStack apply(ItemStack template, ItemStack base, ItemStack addition);
    }
}
