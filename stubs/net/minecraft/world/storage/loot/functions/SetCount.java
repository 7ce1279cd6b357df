// Stand-in for net.minecraft.world.storage.loot.functions.SetCount (Minecraft): sets the stack size from a range.
package net.minecraft.world.storage.loot.functions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.RandomValueRange;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public class SetCount extends LootFunction {
    private final RandomValueRange field_186568_a;

    public SetCount(LootCondition[] conditions, RandomValueRange count) {
        super(conditions);
        this.field_186568_a = count;
    }

    @Override
    public ItemStack func_186553_a(ItemStack stack, Random random, LootContext context) {
        stack.func_190920_e(field_186568_a.func_186511_a(random));
        return stack;
    }

    public static class Serializer extends LootFunction.Serializer<SetCount> {
        protected Serializer() {
            super(new ResourceLocation("set_count"), SetCount.class);
        }

        @Override
        public void func_186532_a(JsonObject json, SetCount value, JsonSerializationContext context) {
            json.add("count", context.serialize(value.field_186568_a));
        }

        @Override
        public SetCount func_186530_b(JsonObject json, JsonDeserializationContext context, LootCondition[] conditions) {
            // A missing "count" reaches Gson's context as null and yields a null range, so the
            // failure comes only when the function is applied; Minecraft rejects the missing
            // member while parsing.
            return new SetCount(conditions, context.deserialize(json.get("count"), RandomValueRange.class));
        }
    }
}
