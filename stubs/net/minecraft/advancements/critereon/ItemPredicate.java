// Stand-in for net.minecraft.advancements.critereon.ItemPredicate (net.minecraft): matches an item stack by item, data and count.
package net.minecraft.advancements.critereon;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

public class ItemPredicate {
    public static final ItemPredicate field_192495_a = new ItemPredicate(null, null, MinMaxBounds.field_192516_a);
    private final ResourceLocation item;
    private final Integer data;
    private final MinMaxBounds count;

    public ItemPredicate(@Nullable ResourceLocation item, @Nullable Integer data, MinMaxBounds count) {
        this.item = item;
        this.data = data;
        this.count = count;
    }

    /** test. */
    public boolean func_192493_a(ItemStack stack) {
        if (item != null && (stack.func_190926_b() || !item.equals(stack.func_77973_b().getRegistryName()))) {
            return false;
        }
        if (data != null && stack.func_77960_j() != data) {
            return false;
        }
        return count.func_192514_a(stack.func_190916_E());
    }

    /** deserialize: {"item": id, "data": n, "count": bounds}. */
    public static ItemPredicate func_192492_a(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return field_192495_a;
        }
        JsonObject o = json.getAsJsonObject();
        // Only "item", "data" and "count" are read, and the item id is not checked. Vanilla also
        // reads durability, enchantments, potion and nbt, and throws on an unknown item.
        return new ItemPredicate(o.has("item") ? new ResourceLocation(o.get("item").getAsString()) : null,
                o.has("data") ? o.get("data").getAsInt() : null, MinMaxBounds.func_192515_a(o.get("count")));
    }

    /** deserializeArray. */
    public static ItemPredicate[] func_192494_b(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return new ItemPredicate[0];
        }
        JsonArray array = json.getAsJsonArray();
        ItemPredicate[] predicates = new ItemPredicate[array.size()];
        for (int i = 0; i < predicates.length; i++) {
            predicates[i] = func_192492_a(array.get(i));
        }
        return predicates;
    }
}
