// Stand-in for net.minecraft.world.storage.loot.conditions.LootConditionManager (Minecraft): the condition serializers
// by name and class (random_chance, random_chance_with_looting, killed_by_player built in) and their JSON adapter.
package net.minecraft.world.storage.loot.conditions;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;

public class LootConditionManager {
    private static final Map<ResourceLocation, LootCondition.Serializer<?>> field_186642_a = new HashMap<>();
    private static final Map<Class<? extends LootCondition>, LootCondition.Serializer<?>> field_186643_b = new HashMap<>();

    static {
        // Only these three serializers are registered here, while Minecraft's manager also
        // registers entity_properties and entity_scores, so a table naming either of those fails
        // here with "Unknown condition".
        func_186639_a(new RandomChance.Serializer());
        func_186639_a(new RandomChanceWithLooting.Serializer());
        func_186639_a(new KilledByPlayer.Serializer());
    }

    public static <T extends LootCondition> void func_186639_a(LootCondition.Serializer<? extends T> serializer) {
        ResourceLocation name = serializer.func_186602_a();
        Class<?> type = serializer.func_186604_b();
        if (field_186642_a.containsKey(name)) throw new IllegalArgumentException("Can't re-register item condition name " + name);
        if (field_186643_b.containsKey(type)) throw new IllegalArgumentException("Can't re-register item condition class " + type.getName());
        field_186642_a.put(name, serializer);
        field_186643_b.put(serializer.func_186604_b(), serializer);
    }

    public static LootCondition.Serializer<?> func_186641_a(ResourceLocation name) {
        LootCondition.Serializer<?> s = field_186642_a.get(name);
        if (s == null) throw new IllegalArgumentException("Unknown loot item condition '" + name + "'");
        return s;
    }

    @SuppressWarnings("unchecked")
    public static <T extends LootCondition> LootCondition.Serializer<T> func_186640_a(T condition) {
        LootCondition.Serializer<?> s = field_186643_b.get(condition.getClass());
        if (s == null) throw new IllegalArgumentException("Unknown loot item condition " + condition);
        return (LootCondition.Serializer<T>) s;
    }

    public static boolean func_186638_a(LootCondition[] conditions, Random random, LootContext context) {
        if (conditions == null) return true;
        for (LootCondition c : conditions) if (!c.func_186618_a(random, context)) return false;
        return true;
    }

    public static class Serializer implements JsonDeserializer<LootCondition>, JsonSerializer<LootCondition> {
        @Override
        public LootCondition deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            if (!json.isJsonObject()) throw new JsonParseException("Expected a loot condition object, got " + json);
            JsonObject o = json.getAsJsonObject();
            if (!o.has("condition")) throw new JsonParseException("Missing condition");
            ResourceLocation name = new ResourceLocation(o.get("condition").getAsString());
            LootCondition.Serializer<?> s;
            try {
                s = func_186641_a(name);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Unknown condition '" + name + "'");
            }
            return s.func_186603_b(o, context);
        }

        @Override
        public JsonElement serialize(LootCondition condition, Type type, JsonSerializationContext context) {
            LootCondition.Serializer<LootCondition> s = func_186640_a(condition);
            JsonObject o = new JsonObject();
            s.func_186605_a(o, condition, context);
            o.addProperty("condition", s.func_186602_a().toString());
            return o;
        }
    }
}
