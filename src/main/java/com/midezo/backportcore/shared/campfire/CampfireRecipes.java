package com.midezo.backportcore.shared.campfire;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.tweak.RecipeTweaks;
import com.midezo.backportcore.tweak.TweakRecipe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * The campfire's "can this cook?" rules, as one class both sides share.
 *
 * <p>The result is taken from the furnace table and the {@link CampfireContent} lists:
 *
 * <ol>
 *   <li>The pack's campfire tweaks apply over everything below.
 *   <li>An excluded item cooks nothing.
 *   <li>An extra food cooks to the item given, or, with no output, to its own smelted result.
 *   <li>Otherwise a food cooks to its smelted result, if that result is itself a food.
 * </ol>
 */
public final class CampfireRecipes {

    /** An {@code extraFoods} entry. A {@code null} result means "cook to its own smelted form". */
    private static final class Extra {
        final Item input;
        final int inputMeta;
        @Nullable final ItemStack result;

        Extra(Item input, int inputMeta, @Nullable ItemStack result) {
            this.input = input;
            this.inputMeta = inputMeta;
            this.result = result;
        }

        boolean matches(ItemStack stack) {
            // A negative inputMeta matches every damage value, the same rule as Key.
            return stack.func_77973_b() == this.input
                    && (this.inputMeta < 0 || stack.func_77960_j() == this.inputMeta);
        }
    }

    /** A parsed item name, as used by the {@code extraFoods} and {@code excludedFoods} lists. */
    private static final class Key {
        final Item item;
        /** A negative value matches every damage value. */
        final int meta;

        Key(Item item, int meta) {
            this.item = item;
            this.meta = meta;
        }

        boolean matches(ItemStack stack) {
            return stack.func_77973_b() == this.item
                    && (this.meta < 0 || stack.func_77960_j() == this.meta);
        }
    }

    @Nullable private static List<Key> excluded;
    @Nullable private static List<Extra> extras;

    private CampfireRecipes() {}

    // -- The rule ---------------------------------------------------------------

    /** The stack a campfire cooks {@code input} into, or empty if it cooks nothing. */
    public static ItemStack result(ItemStack input) {
        // An empty input cooks nothing and never reaches the tweaks.
        if (input.func_190926_b()) return ItemStack.field_190927_a;

        // The pack's campfire tweaks apply over the campfire's own answer.
        ItemStack out = RecipeTweaks.result(RecipeTweaks.CAMPFIRE_RECIPES, input, ownResult(input));
        // Copied again, so callers never get a stack the tweaks returned.
        return out.func_190926_b() ? ItemStack.field_190927_a : sized(out);
    }

    /** The campfire's own answer, before any tweak is applied. */
    private static ItemStack ownResult(ItemStack input) {
        // The lists are parsed on first use, not when the class loads.
        load();

        // Exclusion is checked first, so an item on both lists cooks nothing.
        for (Key key : excluded) {
            if (key.matches(input)) return ItemStack.field_190927_a;
        }

        // Extras skip the food checks below: neither the input nor its given result has to be a
        // food.
        for (Extra extra : extras) {
            if (extra.matches(input)) {
                // With no output given, an extra that has no smelting recipe cooks nothing.
                ItemStack out = extra.result != null
                        ? extra.result
                        : FurnaceRecipes.func_77602_a().func_151395_a(input);
                return out.func_190926_b() ? ItemStack.field_190927_a : sized(out);
            }
        }

        // Only food items cook on a campfire.
        if (!(input.func_77973_b() instanceof ItemFood)) return ItemStack.field_190927_a;

        ItemStack out = FurnaceRecipes.func_77602_a().func_151395_a(input);

        // Only food survives the cook; a non-food result means this item isn't a food to cook.
        if (out.func_190926_b() || !(out.func_77973_b() instanceof ItemFood)) {
            return ItemStack.field_190927_a;
        }
        return sized(out);
    }

    // -- Enumeration ------------------------------------------------------------

    /** Every food a campfire cooks, input to result (never an empty result). */
    public static Map<ItemStack, ItemStack> recipes() {
        load();
        Map<ItemStack, ItemStack> out = new LinkedHashMap<>();

        // Only inputs with a smelting recipe are tried here; result() still applies exclusions and
        // tweaks to each.
        for (Map.Entry<ItemStack, ItemStack> e : FurnaceRecipes.func_77602_a().func_77599_b().entrySet()) {
            ItemStack r = result(e.getKey());
            if (!r.func_190926_b()) out.put(e.getKey(), r);
        }

        for (Extra extra : extras) {
            // A wildcard extra is listed once, as damage value 0.
            ItemStack in = new ItemStack(
                    extra.input, 1, extra.inputMeta < 0 ? 0 : extra.inputMeta);
            ItemStack r = result(in);
            if (!r.func_190926_b()) out.put(in, r);
        }

        // The pack's own added campfire recipes.
        for (TweakRecipe recipe : RecipeTweaks.CAMPFIRE_RECIPES.added()) {
            // Each stack the added recipe's input accepts is listed if the campfire's answer for
            // it is not empty.
            for (ItemStack in : recipe.input.func_193365_a()) {
                ItemStack r = result(in);
                if (!in.func_190926_b() && !r.func_190926_b()) out.put(in, r);
            }
        }

        return out;
    }

    /** Lines describing every cookable food, or only the named item's result when one is given. */
    public static List<String> probe(String[] args) {
        List<String> out = new ArrayList<>();

        Map<ItemStack, ItemStack> all = new LinkedHashMap<>();
        // With a name given, only that item is probed, and its line is dropped when it cooks
        // nothing.
        if (args.length > 0) {
            ItemStack in = RecipeTweaks.stack(args[0]);
            all.put(in, result(in));
        } else {
            all.putAll(recipes());
        }
        for (Map.Entry<ItemStack, ItemStack> e : all.entrySet()) {
            if (!e.getValue().func_190926_b()) {
                out.add(RecipeTweaks.describe(e.getKey()) + " -> " + RecipeTweaks.describe(e.getValue()));
            }
        }
        return out;
    }

    /** Whether a campfire will cook {@code input}. */
    public static boolean cooks(ItemStack input) {
        return !result(input).func_190926_b();
    }

    /** A copy, so callers never hold the furnace table's or the lists' own stacks. */
    private static ItemStack sized(ItemStack out) {
        return out.func_77946_l();
    }

    // -- The lists ----------------------------------------------------------------

    private static synchronized void load() {
        // extras doubles as the loaded flag. It is set after excluded, so a non-null extras means
        // both lists are present.
        if (extras != null) return;

        List<Extra> extraList = new ArrayList<>();
        for (String line : CampfireContent.extraFoods()) {
            String entry = line.trim();
            if (entry.isEmpty()) continue;

            // Only the first '=' splits, so 'a=b' gives input a and result b. Text without '='
            // gives no result and cooks to its smelted form.
            String[] halves = entry.split("=", 2);
            Key in = parse(halves[0].trim());
            // A bad entry is logged and skipped, and the rest of the list still loads.
            if (in == null) {
                BackportCore.LOGGER.warn("campfire.extraFoods: no item '{}'; skipped.", halves[0].trim());
                continue;
            }

            ItemStack result = null;
            if (halves.length == 2) {
                Key out = parse(halves[1].trim());
                if (out == null) {
                    BackportCore.LOGGER.warn("campfire.extraFoods: no item '{}'; skipped.", halves[1].trim());
                    continue;
                }
                // A wildcard or missing meta on the result becomes damage value 0.
                result = new ItemStack(out.item, 1, Math.max(0, out.meta));
            }
            extraList.add(new Extra(in.item, in.meta, result));
        }

        List<Key> excludedList = new ArrayList<>();
        for (String line : CampfireContent.excludedFoods()) {
            String entry = line.trim();
            if (entry.isEmpty()) continue;

            Key key = parse(entry);
            if (key == null) {
                BackportCore.LOGGER.warn("campfire.excludedFoods: no item '{}'; skipped.", entry);
                continue;
            }
            excludedList.add(key);
        }

        // Assigned last so that a thread that sees the lists sees a complete load.
        excluded = excludedList;
        extras = extraList;
    }

    /**
     * {@code modid:path} or {@code modid:path:meta}. A meta is only read when the text has more
     * than one colon and the tail after the last one is an integer; otherwise the whole text is
     * the item name. Returns {@code null} for an unknown item or air.
     */
    @Nullable
    private static Key parse(String text) {
        String name = text;
        int meta = -1;

        int last = text.lastIndexOf(':');
        // A meta needs a leading name and a second colon. 'minecraft:dye:4' reads as item
        // minecraft:dye with meta 4, while 'minecraft:apple' keeps its one colon as part of the
        // name.
        if (last > 0 && text.indexOf(':') != last) {
            try {
                // A negative number also parses and then matches every damage value. 'mod:item:x'
                // fails here and keeps x as part of the name.
                meta = Integer.parseInt(text.substring(last + 1));
                name = text.substring(0, last);
            } catch (NumberFormatException notAMeta) {
                // The tail is part of the name.
            }
        }

        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(name));
        // Air counts as no item, so an entry naming it is skipped.
        if (item == null || item == Items.field_190931_a) return null;
        return new Key(item, meta);
    }
}
