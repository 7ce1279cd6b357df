// Stand-in for net.minecraft.world.storage.loot.conditions.KilledByPlayer (Minecraft): passes when a player killed
// (or, inverted, did not kill) the looted entity.
package net.minecraft.world.storage.loot.conditions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;

public class KilledByPlayer implements LootCondition {
    private final boolean field_186620_a;

    public KilledByPlayer(boolean inverse) {
        this.field_186620_a = inverse;
    }

    @Override
    public boolean func_186618_a(Random random, LootContext context) {
        return (context.func_186495_b() != null) != field_186620_a;
    }

    public static class Serializer extends LootCondition.Serializer<KilledByPlayer> {
        protected Serializer() {
            super(new ResourceLocation("killed_by_player"), KilledByPlayer.class);
        }

        @Override
        public void func_186605_a(JsonObject json, KilledByPlayer value, JsonSerializationContext context) {
            json.addProperty("inverse", value.field_186620_a);
        }

        @Override
        public KilledByPlayer func_186603_b(JsonObject json, JsonDeserializationContext context) {
            return new KilledByPlayer(json.has("inverse") && json.get("inverse").getAsBoolean());
        }
    }
}
