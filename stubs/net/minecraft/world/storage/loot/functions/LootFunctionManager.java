// Stand-in for net.minecraft.world.storage.loot.functions.LootFunctionManager (Minecraft): the function serializers
// by name and class (set_count and set_data built in) and their JSON adapter.
package net.minecraft.world.storage.loot.functions;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public class LootFunctionManager {
    private static final Map<ResourceLocation, LootFunction.Serializer<?>> field_186584_a = new HashMap<>();
    private static final Map<Class<? extends LootFunction>, LootFunction.Serializer<?>> field_186585_b = new HashMap<>();

    static {
        // Only set_count and set_data are registered, while Minecraft's manager also registers
        // others such as enchant_randomly and furnace_smelt, so any other function name fails here
        // with "Unknown function".
        func_186582_a(new SetCount.Serializer());
        func_186582_a(new SetMetadata.Serializer());
    }

    public static <T extends LootFunction> void func_186582_a(LootFunction.Serializer<? extends T> serializer) {
        ResourceLocation name = serializer.func_186529_a();
        Class<?> type = serializer.func_186531_a();
        if (field_186584_a.containsKey(name)) throw new IllegalArgumentException("Can't re-register item function name " + name);
        if (field_186585_b.containsKey(type)) throw new IllegalArgumentException("Can't re-register item function class " + type.getName());
        field_186584_a.put(name, serializer);
        field_186585_b.put(serializer.func_186531_a(), serializer);
    }

    public static LootFunction.Serializer<?> func_186583_a(ResourceLocation name) {
        LootFunction.Serializer<?> s = field_186584_a.get(name);
        if (s == null) throw new IllegalArgumentException("Unknown loot item function '" + name + "'");
        return s;
    }

    @SuppressWarnings("unchecked")
    public static <T extends LootFunction> LootFunction.Serializer<T> func_186581_a(T function) {
        LootFunction.Serializer<?> s = field_186585_b.get(function.getClass());
        if (s == null) throw new IllegalArgumentException("Unknown loot item function " + function);
        return (LootFunction.Serializer<T>) s;
    }

    public static class Serializer implements JsonDeserializer<LootFunction>, JsonSerializer<LootFunction> {
        @Override
        public LootFunction deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            if (!json.isJsonObject()) throw new JsonParseException("Expected a loot function object, got " + json);
            JsonObject o = json.getAsJsonObject();
            if (!o.has("function")) throw new JsonParseException("Missing function");
            ResourceLocation name = new ResourceLocation(o.get("function").getAsString());
            LootFunction.Serializer<?> s;
            try {
                s = func_186583_a(name);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Unknown function '" + name + "'");
            }
            LootCondition[] conditions = o.has("conditions")
                    ? context.deserialize(o.get("conditions"), LootCondition[].class) : new LootCondition[0];
            return s.func_186530_b(o, context, conditions);
        }

        @Override
        public JsonElement serialize(LootFunction function, Type type, JsonSerializationContext context) {
            LootFunction.Serializer<LootFunction> s = func_186581_a(function);
            JsonObject o = new JsonObject();
            s.func_186532_a(o, function, context);
            o.addProperty("function", s.func_186529_a().toString());
            if (function.func_186554_a() != null && function.func_186554_a().length > 0)
                o.add("conditions", context.serialize(function.func_186554_a()));
            return o;
        }
    }
}
