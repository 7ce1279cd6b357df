package com.midezo.backportcore.tweak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * The recipe tweak tables, and the handlers that describe each system to the inspector.
 */
public final class RecipeTweaks {

    // The recipe systems.
    public static final String STONECUTTER = "Stonecutter";
    public static final String FLETCHING = "Fletching";
    public static final String FLETCHING_ARROWS = "FletchingArrows";
    public static final String SMOKER = "Smoker";
    public static final String BLAST_FURNACE = "BlastFurnace";
    public static final String CAMPFIRE = "Campfire";
    public static final String COMPOSTER = "Composter";
    public static final String SMITHING = "Smithing";

    // The trade systems.
    public static final String VILLAGER_TRADES = "VillagerTrades";
    public static final String WANDERING_TRADER = "WanderingTrader";

    public static final TweakList<TweakRecipe> STONECUTTER_RECIPES = new TweakList<>();
    public static final TweakList<TweakRecipe> FLETCHING_RECIPES = new TweakList<>();
    /** The arrows get their own table: a tip, a shaft and a feather. */
    public static final TweakList<TweakArrowRecipe> FLETCHING_ARROW_RECIPES = new TweakList<>();
    public static final TweakList<TweakRecipe> SMOKER_RECIPES = new TweakList<>();
    public static final TweakList<TweakRecipe> BLAST_FURNACE_RECIPES = new TweakList<>();
    public static final TweakList<TweakRecipe> CAMPFIRE_RECIPES = new TweakList<>();
    public static final TweakList<TweakRecipe> COMPOSTABLES = new TweakList<>();
    public static final TweakList<TweakRecipe> SMITHING_UPGRADES = new TweakList<>();

    /** System name, then mod id, then that mod's probe, in registration order. */
    private static final Map<String, Map<String, Probe>> HANDLERS = new LinkedHashMap<>();

    private RecipeTweaks() {}

    /**
     * Registers a mod as a handler of a system, with an optional probe the inspector asks for a
     * description.
     *
     * @param system {@link #STONECUTTER} or any other system name.
     */
    public static synchronized void register(String system, String modid, @Nullable Probe probe) {
        Map<String, Probe> mods = HANDLERS.get(system);
        if (mods == null) {
            mods = new LinkedHashMap<>();
            // A system's position in systems() is fixed by its first registration.
            HANDLERS.put(system, mods);
        }
        // Registering the same mod again for a system replaces its probe but keeps its first
        // position. The probe may be null.
        mods.put(modid, probe);
    }

    public static synchronized List<String> handlers(String system) {
        Map<String, Probe> mods = HANDLERS.get(system);
        // Mod ids in first-registration order; empty for a system nobody registered.
        return mods == null ? Collections.emptyList() : new ArrayList<>(mods.keySet());
    }

    /** The systems that have handlers, in the order they were registered. */
    public static synchronized List<String> systems() {
        return new ArrayList<>(HANDLERS.keySet());
    }

    /**
     * The spelling of a system as it was registered, matched ignoring case. Null for a system
     * nobody registered.
     */
    @Nullable
    public static synchronized String systemNamed(String name) {
        // Locale.ROOT keeps the case folding independent of the default locale. If two systems
        // differ only in case, the first registered one wins.
        for (String system : HANDLERS.keySet()) {
            if (system.toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT)))
                return system;
        }
        return null;
    }

    /** The probes registered for a system, in the order they were registered. */
    static synchronized Map<String, Probe> probes(String system) {
        Map<String, Probe> mods = HANDLERS.get(system);
        // The copy may hold null probes, since register accepts null.
        return mods == null ? Collections.emptyMap() : new LinkedHashMap<>(mods);
    }

    /**
     * Builds a stack of one from "modid:name" with an optional ":meta". Empty for a malformed
     * spec or an unknown item.
     */
    public static ItemStack stack(String spec) {
        // "minecraft:wool:4" splits into three parts. A spec without a colon gives the empty
        // stack, and parts after the third are ignored.
        String[] parts = spec.split(":");
        if (parts.length < 2) return ItemStack.field_190927_a;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(parts[0], parts[1]));
        // An unknown name and the Items.field_190931_a item both give ItemStack.field_190927_a.
        if (item == null || item == Items.field_190931_a) return ItemStack.field_190927_a;
        int meta = 0;
        if (parts.length > 2) {
            try {
                // A non-numeric meta gives the empty stack rather than meta 0. A negative number
                // is kept as parsed.
                meta = Integer.parseInt(parts[2]);
            } catch (NumberFormatException bad) {
                return ItemStack.field_190927_a;
            }
        }
        return new ItemStack(item, 1, meta);
    }

    /** A stack as text, such as "3 x minecraft:apple" or "minecraft:wool:4". */
    public static String describe(ItemStack stack) {
        if (stack.func_190926_b()) return "nothing";
        // The count prefix appears only when the count is not 1, and the suffix only when the
        // value is not 0. Both can appear on the same stack.
        return (stack.func_190916_E() != 1 ? stack.func_190916_E() + " x " : "")
                + stack.func_77973_b().getRegistryName()
                + (stack.func_77960_j() != 0 ? ":" + stack.func_77960_j() : "");
    }

    /**
     * The first added recipe that takes this input, or null for an empty input, an empty list or
     * an input no added recipe takes.
     */
    @Nullable
    public static TweakRecipe addedFor(TweakList<TweakRecipe> list, ItemStack input) {
        if (input.func_190926_b() || list.isEmpty()) return null;
        // Scanned in the order added(), so the first recipe taking an input shadows later ones for
        // the same input.
        for (TweakRecipe recipe : list.added()) {
            if (recipe.takes(input)) return recipe;
        }
        return null;
    }

    /** The result for an input: an added recipe's output, the own result if kept, or empty. */
    public static ItemStack result(TweakList<TweakRecipe> list, ItemStack input, ItemStack vanilla) {
        // With an empty list the own result passes through without the keeps check.
        if (list.isEmpty() || input.func_190926_b()) return vanilla;
        TweakRecipe added = addedFor(list, input);
        if (added != null) return added.output.func_77946_l();
        // The own result is dropped when it is empty or when the list does not keep this input and
        // result pair.
        if (vanilla.func_190926_b() || !list.keeps(TweakRecipe.of(input, vanilla))) return ItemStack.field_190927_a;
        return vanilla;
    }

    /** The value for an input: an added recipe's value, the own value if kept, or 0. */
    public static float value(TweakList<TweakRecipe> list, ItemStack input, float vanilla) {
        if (list.isEmpty() || input.func_190926_b()) return vanilla;
        TweakRecipe added = addedFor(list, input);
        if (added != null) return added.value;
        // Once the list is not empty, an own value of 0 or less comes back as 0. An added recipe's
        // value is returned as it stands, even 0 or negative.
        if (vanilla <= 0 || !list.keeps(TweakRecipe.ofValue(input, vanilla))) return 0;
        return vanilla;
    }

    /** Describes a handler's part of a system to the inspector, as lines. */
    public interface Probe {
        List<String> describe(String[] args);
    }

}
