// Stand-in for net.minecraft.world.storage.loot.LootTable (Minecraft + Forge): pools rolled into item stacks, which may
// be spread into an inventory's empty slots.
package net.minecraft.world.storage.loot;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class LootTable {
    public static final LootTable field_186464_a = new LootTable(new LootPool[0]);
    private final List<LootPool> field_186466_c;

    public LootTable(LootPool[] pools) {
        this.field_186466_c = new ArrayList<>(Arrays.asList(pools));
    }

    public List<ItemStack> func_186462_a(Random random, LootContext context) {
        List<ItemStack> out = new ArrayList<>();
        // A table that is already being rolled in this context yields an empty list silently;
        // Minecraft also logs a warning about an infinite loop.
        if (context.func_186496_a(this)) {
            for (LootPool pool : field_186466_c) pool.func_186449_b(out, random, context);
            context.func_186490_b(this);
        }
        return out;
    }

    public void func_186460_a(IInventory inventory, Random random, LootContext context) {
        List<ItemStack> stacks = func_186462_a(random, context);
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < inventory.func_70302_i_(); i++) if (inventory.func_70301_a(i).func_190926_b()) empty.add(i);
        Collections.shuffle(empty, random);
        // Stacks are shuffled whole here. Minecraft first splits stacks of more than one item into
        // random parts to use spare empty slots, so in this stub the same loot fills fewer slots.
        Collections.shuffle(stacks, random);
        for (ItemStack stack : stacks) {
            if (empty.isEmpty()) return;
            inventory.func_70299_a(empty.remove(empty.size() - 1), stack);
        }
    }

    public static class Serializer implements JsonDeserializer<LootTable>, JsonSerializer<LootTable> {
        @Override
        public LootTable deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject o = json.getAsJsonObject();
            LootPool[] pools = o.has("pools") ? context.deserialize(o.get("pools"), LootPool[].class) : new LootPool[0];
            return new LootTable(pools);
        }

        @Override
        public JsonElement serialize(LootTable table, Type type, JsonSerializationContext context) {
            JsonObject o = new JsonObject();
            JsonArray pools = new JsonArray();
            for (LootPool p : table.field_186466_c) pools.add(context.serialize(p));
            o.add("pools", pools);
            return o;
        }
    }
}
