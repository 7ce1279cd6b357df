// Stand-in for net.minecraft.world.storage.loot.conditions.RandomChance (Minecraft): passes with a fixed chance.
package net.minecraft.world.storage.loot.conditions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;

public class RandomChance implements LootCondition {
    private final float field_186630_a;

    public RandomChance(float chance) {
        this.field_186630_a = chance;
    }

    @Override
    public boolean func_186618_a(Random random, LootContext context) {
        return random.nextFloat() < field_186630_a;
    }

    public static class Serializer extends LootCondition.Serializer<RandomChance> {
        protected Serializer() {
            super(new ResourceLocation("random_chance"), RandomChance.class);
        }

        @Override
        public void func_186605_a(JsonObject json, RandomChance value, JsonSerializationContext context) {
            json.addProperty("chance", value.field_186630_a);
        }

        @Override
        public RandomChance func_186603_b(JsonObject json, JsonDeserializationContext context) {
            // A table without "chance" gets null from get and fails here with a
            // NullPointerException, where Minecraft's reader throws a JSON syntax error naming the
            // missing member.
            return new RandomChance(json.get("chance").getAsFloat());
        }
    }
}
