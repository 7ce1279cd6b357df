/*
 * Builds item-stack predicates from items, stacks, ore dictionary names or JSON, and also parses
 * stacks, text NBT and number ranges from JSON for the loot code. Each ItemMatch holds a list of
 * alternative predicates that test ORs together, and an empty list accepts any stack that passes
 * the first check in test. fromJson recurses over arrays and flattens each element's alternatives
 * into one list; object entries combine item names, ore names, a data value and an optional NBT
 * constraint. Name lookups go through stack and name, which prefer the item registry, fall back to
 * ModernItems and throw JsonSyntaxException for unknown names.
 */
package com.midezo.backportcore.loot;

import com.midezo.backportcore.structure.ModernItems;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.util.JsonUtils;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.RandomValueRange;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Matches item stacks against item / ore predicates, optionally with NBT
 * and metadata. When a predicate has several alternatives, any one of them
 * matching is enough.
 */
public final class ItemMatch implements Predicate<ItemStack>
{
    /**
     * Shared instance with no alternatives, so it accepts every stack that test does not reject up
     * front; fromJson returns it for null or JSON null input.
     */
    public static final ItemMatch ANY = new ItemMatch(Collections.emptyList(), "any");

    /**
     * Alternatives, any one of which is enough; an empty list means no constraint. The class never
     * changes a list after construction.
     */
    private final List<Predicate<ItemStack>> anyOf;
    /**
     * Text returned by toString: the raw JSON for fromJson, otherwise a registry name, name:meta
     * or ore:name.
     */
    private final String description;

    private ItemMatch(List<Predicate<ItemStack>> anyOf, String description)
    {
        this.anyOf = anyOf;
        this.description = description;
    }

    @Override
    public boolean test(ItemStack stack)
    {
        // Checked before the empty-list case, so a stack for which func_190926_b is true fails
        // even against ANY.
        if (stack.func_190926_b()) return false;
        if (anyOf.isEmpty()) return true;
        for (Predicate<ItemStack> p : anyOf) if (p.test(stack)) return true;
        return false;
    }

    public static ItemMatch of(Item item)
    {
        // Compares the item only, so metadata and NBT are ignored.
        return new ItemMatch(Collections.singletonList(s -> s.func_77973_b() == item), String.valueOf(item.getRegistryName()));
    }

    public static ItemMatch of(ItemStack stack)
    {
        ItemStack copy = stack.func_77946_l();
        // Non-strict OreDictionary.itemMatches lets a wildcard metadata on the target stack match
        // any damage; NBT is not compared.
        return new ItemMatch(Collections.singletonList(s -> OreDictionary.itemMatches(copy, s, false)),
                copy.func_77973_b().getRegistryName() + ":" + copy.func_77960_j());
    }

    public static ItemMatch ore(String name)
    {
        return new ItemMatch(Collections.singletonList(s ->
        {
            // The ore list is looked up on every test rather than once, so entries registered
            // after the matcher is built still count; a name with no entries never matches.
            for (ItemStack o : OreDictionary.getOres(name, false)) if (OreDictionary.itemMatches(o, s, false)) return true;
            return false;
        }), "ore:" + name);
    }

    /**
     * Parses "minecraft:x", {"item":...,"nbt":{...}} (also "items", "ore",
     * "data") or an array of any of those.
     */
    public static ItemMatch fromJson(@Nullable JsonElement json)
    {
        // Missing or JSON null input means no constraint at all.
        if (json == null || json.isJsonNull()) return ANY;
        List<Predicate<ItemStack>> out = new ArrayList<>();
        if (json.isJsonPrimitive())
        {
            // A bare string is one item name with data -1, meaning no explicit metadata.
            out.add(name(json.getAsString(), -1));
        }
        else if (json.isJsonArray())
        {
            // Each element is parsed on its own and its alternatives are flattened in, so ["a",
            // {"ore": "b"}] gives two alternatives; a null element adds none, and an empty or
            // all-null array leaves the list empty, which then matches anything.
            for (JsonElement e : json.getAsJsonArray()) out.addAll(fromJson(e).anyOf);
        }
        else
        {
            JsonObject o = json.getAsJsonObject();
            // data defaults to -1, which name reads as no explicit metadata; it applies to every
            // name under item and items.
            int data = JsonUtils.func_151208_a(o, "data", -1);
            List<Predicate<ItemStack>> items = new ArrayList<>();
            // Both keys may be present, and their names add up.
            for (String key : new String[]{"item", "items"}) if (o.has(key))
            {
                JsonElement e = o.get(key);
                // stack objects ({"item": ..., "nbt": ...}) are not arrays -
                // only arrays here are item lists
                JsonArray names = e.isJsonArray() ? e.getAsJsonArray() : null;
                // A single value is read as one name; an array adds one alternative per name.
                if (names == null) items.add(name(JsonUtils.func_151206_a(e, key), data));
                else for (JsonElement n : names) items.add(name(JsonUtils.func_151206_a(n, key), data));
            }
            // Ore alternatives sit beside item names, so an object with both matches either.
            if (o.has("ore")) items.addAll(ore(JsonUtils.func_151200_h(o, "ore")).anyOf);
            // An object with no item, items or ore key, for example one with only nbt, matches any
            // item so that the NBT check below still applies.
            if (items.isEmpty()) items.add(s -> true);
            // "nbt" may be a JSON string or an object - both become compounds
            NBTTagCompound nbt = o.has("nbt") ? nbt(o.get("nbt")) : null;
            if (nbt == null)
            {
                out.addAll(items);
            }
            else
            {
                // Each alternative is wrapped so it must pass both its own test and the NBT
                // comparison; all wrappers share the one parsed compound.
                for (Predicate<ItemStack> p : items) out.add(s -> p.test(s) && NBTUtil.func_181123_a(nbt, s.func_77978_p(), true));
            }
        }
        return new ItemMatch(out, json.toString());
    }

    private static Predicate<ItemStack> name(String name, int data)
    {
        // Resolving the stack first makes unknown names fail while parsing, with
        // JsonSyntaxException, not while testing.
        ItemStack want = stack(name, data);
        // registered ids without explicit data match any damage;
        // everything else matches the exact meta when the item has subtypes
        Item legacy = Item.field_150901_e.func_82594_a(new ResourceLocation(name));
        // Example: "minecraft:wool" with no data resolves to the registered item, so any metadata
        // matches; with data 14 the second predicate requires metadata 14, but only when
        // func_77981_g holds for the item.
        if (data < 0 && legacy == want.func_77973_b()) return s -> s.func_77973_b() == legacy;
        // For names resolved through ModernItems the expected metadata is whatever that lookup
        // set, unless data overrides it.
        return s -> s.func_77973_b() == want.func_77973_b()
                && (!want.func_77981_g() || s.func_77960_j() == want.func_77960_j());
    }

    /**
     * Registered ids give a new stack of count 1, with negative data turned into metadata 0;
     * ModernItems names keep their own metadata unless data is 0 or more.
     */
    public static ItemStack stack(String name, int data)
    {
        // registered ids win
        Item legacy = Item.field_150901_e.func_82594_a(new ResourceLocation(name));
        if (legacy != null) return new ItemStack(legacy, 1, Math.max(data, 0));
        // 1.13+ name
        ItemStack modern = ModernItems.stack(name);
        // An unresolvable name is a JSON error, so loading the file fails instead of silently
        // matching nothing.
        if (modern.func_190926_b()) throw new JsonSyntaxException("Unknown item '" + name + "'");
        if (data >= 0) modern.func_77964_b(data);
        return modern;
    }

    public static ItemStack stack(JsonElement json)
    {
        if (json.isJsonPrimitive()) return stack(json.getAsString(), -1);
        // The object form requires an item string; data and nbt are optional, and nbt is parsed by
        // nbt before being applied to the stack.
        JsonObject o = JsonUtils.func_151210_l(json, "item");
        ItemStack s = stack(JsonUtils.func_151200_h(o, "item"), JsonUtils.func_151208_a(o, "data", -1));
        if (o.has("nbt")) s.func_77982_d(nbt(o.get("nbt")));
        return s;
    }

    /** Parses "nbt" given as a JSON string of text NBT or as a json object. */
    static NBTTagCompound nbt(JsonElement json)
    {
        // A primitive is parsed as text NBT as it is, while an object is turned back into JSON
        // text first, so an object only parses where that text is also valid text NBT.
        String snbt = json.isJsonPrimitive() ? json.getAsString() : json.toString();
        try
        {
            return JsonToNBT.func_180713_a(snbt);
        }
        catch (NBTException e)
        {
            // Parse errors are rethrown as JsonSyntaxException so they surface like any other
            // malformed JSON.
            throw new JsonSyntaxException("Invalid nbt " + snbt + ": " + e.getMessage());
        }
    }

    /** A RandomValueRange from a number or a constant / uniform number provider object. */
    static RandomValueRange range(@Nullable JsonElement json, float fallback)
    {
        // Absent or null gives a fixed range at fallback; a bare number gives a fixed range at
        // that number.
        if (json == null || json.isJsonNull()) return new RandomValueRange(fallback);
        if (json.isJsonPrimitive()) return new RandomValueRange(json.getAsFloat());
        JsonObject o = json.getAsJsonObject();
        // type defaults to uniform and only its suffix is checked, so "constant" and
        // "minecraft:constant" both work; {"min":1,"max":3} with no type becomes the range 1 to 3.
        String type = JsonUtils.func_151219_a(o, "type", "minecraft:uniform");
        if (type.endsWith("constant")) return new RandomValueRange(JsonUtils.func_151217_k(o, "value"));
        if (type.endsWith("uniform"))
            return new RandomValueRange(JsonUtils.func_151217_k(o, "min"), JsonUtils.func_151217_k(o, "max"));
        throw new JsonSyntaxException("Unsupported number provider '" + type + "' (constant and uniform are)");
    }

    @Override
    public String toString()
    {
        return description;
    }
}
