// Stand-in for net.minecraft.world.storage.loot.LootEntryItem (Minecraft): a choice that adds an item stack, changed
// by its functions, split into full stacks.
package net.minecraft.world.storage.loot;

import java.util.Collection;
import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;
import net.minecraft.world.storage.loot.functions.LootFunction;

public class LootEntryItem extends LootEntry {
    protected final Item field_186368_a;
    protected final LootFunction[] field_186369_b;

    public LootEntryItem(Item item, int weight, int quality, LootFunction[] functions, LootCondition[] conditions, String entryName) {
        super(weight, quality, conditions, entryName);
        this.field_186368_a = item;
        this.field_186369_b = functions;
    }

    @Override
    public void func_186363_a(Collection<ItemStack> stacks, Random random, LootContext context) {
        ItemStack stack = new ItemStack(field_186368_a);
        for (LootFunction f : field_186369_b) {
            if (LootConditionManager.func_186638_a(f.func_186554_a(), random, context)) stack = f.func_186553_a(stack, random, context);
        }
        if (stack.func_190926_b()) return;
        int max = stack.func_77976_d();
        while (stack.func_190916_E() > max) stacks.add(stack.func_77979_a(max));
        if (!stack.func_190926_b()) stacks.add(stack);
    }

    @Override
    protected void func_186362_a(JsonObject json, JsonSerializationContext context) {
        if (field_186369_b.length > 0) json.add("functions", context.serialize(field_186369_b));
        // An unregistered item is written here as the text null; Minecraft throws
        // IllegalArgumentException for it.
        json.addProperty("name", String.valueOf(field_186368_a.getRegistryName()));
    }

    public static LootEntryItem func_186367_a(JsonObject o, JsonDeserializationContext context, int weight, int quality,
                                              LootCondition[] conditions, String name) {
        Item item = Item.func_111206_d(o.get("name").getAsString());
        if (item == null) throw new JsonParseException("Unknown item '" + o.get("name").getAsString() + "'");
        LootFunction[] functions = o.has("functions")
                ? context.deserialize(o.get("functions"), LootFunction[].class) : new LootFunction[0];
        return new LootEntryItem(item, weight, quality, functions, conditions, name);
    }
}
