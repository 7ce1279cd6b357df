// Stand-in for net.minecraft.world.storage.loot.RandomValueRange (Minecraft): a uniform range of values, read from
// JSON as a number or {min, max}.
package net.minecraft.world.storage.loot;

import java.lang.reflect.Type;
import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class RandomValueRange {
    private final float field_186513_a;
    private final float field_186514_b;

    public RandomValueRange(float min, float max) {
        this.field_186513_a = min;
        this.field_186514_b = max;
    }

    public RandomValueRange(float value) {
        this(value, value);
    }

    public float func_186509_a() {
        return field_186513_a;
    }

    public float func_186512_b() {
        return field_186514_b;
    }

    public int func_186511_a(Random random) {
        int min = (int) Math.floor(field_186513_a);
        int max = (int) Math.floor(field_186514_b);
        return min >= max ? min : min + random.nextInt(max - min + 1);
    }

    public float func_186507_b(Random random) {
        return field_186513_a >= field_186514_b ? field_186513_a : random.nextFloat() * (field_186514_b - field_186513_a) + field_186513_a;
    }

    public static class Serializer implements JsonDeserializer<RandomValueRange>, JsonSerializer<RandomValueRange> {
        @Override
        public RandomValueRange deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Any JSON primitive goes through getAsFloat here, so a numeric string such as "2" is
            // accepted; Minecraft requires an actual number or an object.
            if (json.isJsonPrimitive()) return new RandomValueRange(json.getAsFloat());
            if (!json.isJsonObject()) throw new JsonParseException("Expected a number or an object for a value range, got " + json);
            JsonObject o = json.getAsJsonObject();
            if (!o.has("min") || !o.has("max")) throw new JsonParseException("A value range needs min and max");
            return new RandomValueRange(o.get("min").getAsFloat(), o.get("max").getAsFloat());
        }

        @Override
        public JsonElement serialize(RandomValueRange range, Type type, JsonSerializationContext context) {
            if (range.field_186513_a == range.field_186514_b) return new JsonPrimitive(range.field_186513_a);
            JsonObject o = new JsonObject();
            o.addProperty("min", range.field_186513_a);
            o.addProperty("max", range.field_186514_b);
            return o;
        }
    }
}
