// Stand-in for net.minecraft.world.storage.loot.functions.SetMetadata (Minecraft): sets the item damage (data) from a range.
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

public class SetMetadata extends LootFunction {
    private final RandomValueRange field_186573_b;

    public SetMetadata(LootCondition[] conditions, RandomValueRange data) {
        super(conditions);
        this.field_186573_b = data;
    }

    @Override
    public ItemStack func_186553_a(ItemStack stack, Random random, LootContext context) {
        // The damage is set on every stack, while Minecraft's set_data leaves damageable items
        // unchanged and logs a warning.
        stack.func_77964_b(field_186573_b.func_186511_a(random));
        return stack;
    }

    public static class Serializer extends LootFunction.Serializer<SetMetadata> {
        protected Serializer() {
            super(new ResourceLocation("set_data"), SetMetadata.class);
        }

        @Override
        public void func_186532_a(JsonObject json, SetMetadata value, JsonSerializationContext context) {
            json.add("data", context.serialize(value.field_186573_b));
        }

        @Override
        public SetMetadata func_186530_b(JsonObject json, JsonDeserializationContext context, LootCondition[] conditions) {
            return new SetMetadata(conditions, context.deserialize(json.get("data"), RandomValueRange.class));
        }
    }
}
