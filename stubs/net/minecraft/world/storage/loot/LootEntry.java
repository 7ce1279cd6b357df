// Stand-in for net.minecraft.world.storage.loot.LootEntry (Minecraft): a weighted choice of a pool, read from JSON by
// its "type" (item, loot_table, empty).
package net.minecraft.world.storage.loot;

import java.util.Collection;
import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import net.minecraft.item.ItemStack;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public abstract class LootEntry {
    protected final String entryName;
    protected final int field_186365_d;
    protected final int field_186366_e;
    protected final LootCondition[] field_186364_c;

    protected LootEntry(int weight, int quality, LootCondition[] conditions, String entryName) {
        this.field_186365_d = weight;
        this.field_186366_e = quality;
        this.field_186364_c = conditions;
        this.entryName = entryName;
    }

    public int func_186361_a(float luck) {
        return Math.max((int) Math.floor(field_186365_d + field_186366_e * luck), 0);
    }

    public abstract void func_186363_a(Collection<ItemStack> stacks, Random random, LootContext context);

    protected abstract void func_186362_a(JsonObject json, JsonSerializationContext context);

    public static LootEntry deserialize(JsonObject o, JsonDeserializationContext context) {
        String type = o.has("type") ? o.get("type").getAsString() : "";
        int weight = o.has("weight") ? o.get("weight").getAsInt() : 1;
        int quality = o.has("quality") ? o.get("quality").getAsInt() : 0;
        LootCondition[] conditions = o.has("conditions")
                ? context.deserialize(o.get("conditions"), LootCondition[].class) : new LootCondition[0];
        // Entry names are not checked for duplicates here. Forge rejects a name that repeats
        // within a pool.
        String name = o.has("entryName") ? o.get("entryName").getAsString()
                : o.has("name") ? o.get("name").getAsString() : type;
        switch (type) {
            case "item": return LootEntryItem.func_186367_a(o, context, weight, quality, conditions, name);
            case "loot_table": return LootEntryTable.func_186370_a(o, context, weight, quality, conditions, name);
            case "empty": return new LootEntryEmpty(weight, quality, conditions, name);
            default: throw new JsonParseException("Unknown loot entry type '" + type + "'");
        }
    }

    public static JsonObject serialize(LootEntry entry, JsonSerializationContext context) {
        JsonObject o = new JsonObject();
        o.addProperty("entryName", entry.entryName);
        if (entry.field_186365_d != 1) o.addProperty("weight", entry.field_186365_d);
        if (entry.field_186366_e != 0) o.addProperty("quality", entry.field_186366_e);
        if (entry.field_186364_c.length > 0) o.add("conditions", context.serialize(entry.field_186364_c));
        // Any subclass other than item or table is written with type empty here; Minecraft throws
        // IllegalArgumentException for an entry it does not know how to serialize.
        if (entry instanceof LootEntryItem) o.addProperty("type", "item");
        else if (entry instanceof LootEntryTable) o.addProperty("type", "loot_table");
        else o.addProperty("type", "empty");
        entry.func_186362_a(o, context);
        return o;
    }
}
