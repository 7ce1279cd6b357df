// Stand-in for net.minecraft.world.storage.loot.LootPool (Minecraft + Forge): rolls weighted entries, under conditions.
package net.minecraft.world.storage.loot;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import net.minecraft.item.ItemStack;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;

public class LootPool {
    private final List<LootEntry> field_186453_a;
    private final List<LootCondition> field_186454_b;
    private RandomValueRange field_186455_c;
    private RandomValueRange field_186456_d;
    private final String name;

    public LootPool(LootEntry[] entries, LootCondition[] conditions, RandomValueRange rolls, RandomValueRange bonusRolls, String name) {
        this.field_186453_a = new ArrayList<>(Arrays.asList(entries));
        this.field_186454_b = new ArrayList<>(Arrays.asList(conditions));
        this.field_186455_c = rolls;
        this.field_186456_d = bonusRolls;
        this.name = name;
    }

    protected void func_186452_a(Collection<ItemStack> stacks, Random random, LootContext context) {
        List<LootEntry> usable = new ArrayList<>();
        int total = 0;
        for (LootEntry e : field_186453_a) {
            if (!LootConditionManager.func_186638_a(e.field_186364_c, random, context)) continue;
            int w = e.func_186361_a(context.func_186491_f());
            if (w > 0) {
                usable.add(e);
                total += w;
            }
        }
        if (total == 0 || usable.isEmpty()) return;
        int pick = random.nextInt(total);
        for (LootEntry e : usable) {
            pick -= e.func_186361_a(context.func_186491_f());
            if (pick < 0) {
                e.func_186363_a(stacks, random, context);
                return;
            }
        }
    }

    public void func_186449_b(Collection<ItemStack> stacks, Random random, LootContext context) {
        if (!LootConditionManager.func_186638_a(field_186454_b.toArray(new LootCondition[0]), random, context)) return;
        int rolls = field_186455_c.func_186511_a(random)
                + (int) Math.floor(field_186456_d.func_186507_b(random) * context.func_186491_f());
        for (int i = 0; i < rolls; i++) func_186452_a(stacks, random, context);
    }

    public static class Serializer implements JsonDeserializer<LootPool>, JsonSerializer<LootPool> {
        @Override
        public LootPool deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject o = json.getAsJsonObject();
            // Every unnamed pool is called pool here. Forge names the unnamed pools of a vanilla
            // table main, pool1, pool2 in order, and rejects an unnamed pool in a table of any
            // other namespace.
            String name = o.has("name") ? o.get("name").getAsString() : "pool";
            List<LootEntry> entries = new ArrayList<>();
            // A pool with no entries array gets no entries here; Minecraft treats entries as
            // required and fails to parse the pool.
            if (o.has("entries")) for (JsonElement e : o.getAsJsonArray("entries")) entries.add(LootEntry.deserialize(e.getAsJsonObject(), context));
            LootCondition[] conditions = o.has("conditions")
                    ? context.deserialize(o.get("conditions"), LootCondition[].class) : new LootCondition[0];
            RandomValueRange rolls = context.deserialize(o.get("rolls"), RandomValueRange.class);
            RandomValueRange bonus = o.has("bonus_rolls")
                    ? context.deserialize(o.get("bonus_rolls"), RandomValueRange.class) : new RandomValueRange(0.0F, 0.0F);
            return new LootPool(entries.toArray(new LootEntry[0]), conditions, rolls, bonus, name);
        }

        @Override
        public JsonElement serialize(LootPool pool, Type type, JsonSerializationContext context) {
            JsonObject o = new JsonObject();
            o.addProperty("name", pool.name);
            JsonArray entries = new JsonArray();
            for (LootEntry e : pool.field_186453_a) entries.add(LootEntry.serialize(e, context));
            o.add("entries", entries);
            o.add("rolls", context.serialize(pool.field_186455_c));
            if (pool.field_186456_d.func_186509_a() != 0.0F || pool.field_186456_d.func_186512_b() != 0.0F)
                o.add("bonus_rolls", context.serialize(pool.field_186456_d));
            if (!pool.field_186454_b.isEmpty()) o.add("conditions", context.serialize(pool.field_186454_b.toArray(new LootCondition[0])));
            return o;
        }
    }
}
