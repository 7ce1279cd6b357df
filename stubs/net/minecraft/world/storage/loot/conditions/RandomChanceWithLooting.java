// Stand-in for net.minecraft.world.storage.loot.conditions.RandomChanceWithLooting (Minecraft): a chance raised per
// looting level.
package net.minecraft.world.storage.loot.conditions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;

public class RandomChanceWithLooting implements LootCondition {
    private final float field_186627_a;
    private final float field_186628_b;

    public RandomChanceWithLooting(float chance, float lootingMultiplier) {
        this.field_186627_a = chance;
        this.field_186628_b = lootingMultiplier;
    }

    @Override
    public boolean func_186618_a(Random random, LootContext context) {
        return random.nextFloat() < field_186627_a + context.getLootingModifier() * field_186628_b;
    }

    public static class Serializer extends LootCondition.Serializer<RandomChanceWithLooting> {
        protected Serializer() {
            super(new ResourceLocation("random_chance_with_looting"), RandomChanceWithLooting.class);
        }

        @Override
        public void func_186605_a(JsonObject json, RandomChanceWithLooting value, JsonSerializationContext context) {
            json.addProperty("chance", value.field_186627_a);
            json.addProperty("looting_multiplier", value.field_186628_b);
        }

        @Override
        public RandomChanceWithLooting func_186603_b(JsonObject json, JsonDeserializationContext context) {
            // A missing "chance" or "looting_multiplier" ends in a NullPointerException here, not
            // in the JSON syntax error Minecraft raises for a missing member.
            return new RandomChanceWithLooting(json.get("chance").getAsFloat(), json.get("looting_multiplier").getAsFloat());
        }
    }
}
