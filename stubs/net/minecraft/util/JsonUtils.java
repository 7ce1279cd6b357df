// Stand-in for net.minecraft.util.JsonUtils (Minecraft): typed reads of JSON members with clear errors or fallbacks.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {
    private JsonUtils() {
    }

    private static String describe(JsonElement e) {
        String s = String.valueOf(e);
        // Long text is cut at its end here, while the real helper shortens it in the middle with
        // StringUtils.abbreviateMiddle.
        if (s.length() > 10) s = s.substring(0, 10) + "...";
        if (e == null) return "null (missing)";
        if (e.isJsonNull()) return "null (json)";
        if (e.isJsonArray()) return "an array (" + s + ")";
        if (e.isJsonObject()) return "an object (" + s + ")";
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return "a number (" + s + ")";
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return "a boolean (" + s + ")";
        return s;
    }

    private static JsonElement member(JsonObject o, String name, String expected) {
        if (!o.has(name)) throw new JsonSyntaxException("Missing " + name + ", expected to find " + expected);
        return o.get(name);
    }

    public static String func_151206_a(JsonElement e, String name) {
        if (e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + describe(e));
    }

    public static String func_151200_h(JsonObject o, String name) {
        return func_151206_a(member(o, name, "a string"), name);
    }

    public static String func_151219_a(JsonObject o, String name, String fallback) {
        return o.has(name) ? func_151206_a(o.get(name), name) : fallback;
    }

    public static boolean func_151216_b(JsonElement e, String name) {
        if (e.isJsonPrimitive()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + name + " to be a Boolean, was " + describe(e));
    }

    public static boolean func_151209_a(JsonObject o, String name, boolean fallback) {
        return o.has(name) ? func_151216_b(o.get(name), name) : fallback;
    }

    public static float func_151220_d(JsonElement e, String name) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsFloat();
        throw new JsonSyntaxException("Expected " + name + " to be a Float, was " + describe(e));
    }

    public static float func_151217_k(JsonObject o, String name) {
        return func_151220_d(member(o, name, "a Float"), name);
    }

    public static float func_151221_a(JsonObject o, String name, float fallback) {
        return o.has(name) ? func_151220_d(o.get(name), name) : fallback;
    }

    public static int func_151215_f(JsonElement e, String name) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsInt();
        throw new JsonSyntaxException("Expected " + name + " to be a Int, was " + describe(e));
    }

    public static int func_151208_a(JsonObject o, String name, int fallback) {
        return o.has(name) ? func_151215_f(o.get(name), name) : fallback;
    }

    public static JsonObject func_151210_l(JsonElement e, String name) {
        if (e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + describe(e));
    }

    public static JsonObject func_152754_s(JsonObject o, String name) {
        return func_151210_l(member(o, name, "a JsonObject"), name);
    }

    public static JsonArray func_151207_m(JsonElement e, String name) {
        if (e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + describe(e));
    }

    public static JsonArray func_151214_t(JsonObject o, String name) {
        return func_151207_m(member(o, name, "a JsonArray"), name);
    }
}
