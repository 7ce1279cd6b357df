// Stand-in for net.minecraft.advancements.critereon.MinMaxBounds (net.minecraft): an optional min and max.
package net.minecraft.advancements.critereon;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MinMaxBounds {
    public static final MinMaxBounds field_192516_a = new MinMaxBounds(null, null);
    private final Float min;
    private final Float max;

    public MinMaxBounds(@Nullable Float min, @Nullable Float max) {
        this.min = min;
        this.max = max;
    }

    /** test. */
    public boolean func_192514_a(float value) {
        return (min == null || min <= value) && (max == null || max >= value);
    }

    /** deserialize: a number, or {"min": a, "max": b}. */
    public static MinMaxBounds func_192515_a(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return field_192516_a;
        }
        // Any primitive is read as a number here; vanilla takes only numbers this way and reports
        // other values as a JsonSyntaxException.
        if (json.isJsonPrimitive()) {
            float v = json.getAsFloat();
            return new MinMaxBounds(v, v);
        }
        JsonObject o = json.getAsJsonObject();
        return new MinMaxBounds(o.has("min") ? o.get("min").getAsFloat() : null, o.has("max") ? o.get("max").getAsFloat() : null);
    }
}
