// Stand-in for net.minecraft.world.storage.loot.LootEntryTable (Minecraft): a choice that rolls another table.
package net.minecraft.world.storage.loot;

import java.util.Collection;
import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public class LootEntryTable extends LootEntry {
    protected final ResourceLocation field_186371_a;

    public LootEntryTable(ResourceLocation table, int weight, int quality, LootCondition[] conditions, String entryName) {
        super(weight, quality, conditions, entryName);
        this.field_186371_a = table;
    }

    @Override
    public void func_186363_a(Collection<ItemStack> stacks, Random random, LootContext context) {
        stacks.addAll(context.func_186497_e().func_186521_a(field_186371_a).func_186462_a(random, context));
    }

    @Override
    protected void func_186362_a(JsonObject json, JsonSerializationContext context) {
        json.addProperty("name", field_186371_a.toString());
    }

    public static LootEntryTable func_186370_a(JsonObject o, JsonDeserializationContext context, int weight, int quality,
                                               LootCondition[] conditions, String name) {
        return new LootEntryTable(new ResourceLocation(o.get("name").getAsString()), weight, quality, conditions, name);
    }
}
