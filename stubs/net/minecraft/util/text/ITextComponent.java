// Stand-in for net.minecraft.util.text.ITextComponent (Minecraft): a styled chat text with siblings; JSON form.
package net.minecraft.util.text;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;

public interface ITextComponent extends Iterable<ITextComponent> {
    ITextComponent func_150255_a(Style style);

    Style func_150256_b();

    ITextComponent func_150258_a(String text);

    ITextComponent func_150257_a(ITextComponent sibling);

    String func_150261_e();

    String func_150260_c();

    String func_150254_d();

    List<ITextComponent> func_150253_a();

    // Text components to and from Minecraft's JSON form ({"text":..}/{"translate":..,"with":[..]}, style keys, "extra").
    public static class Serializer {
        public static String func_150696_a(ITextComponent component) {
            return toJson(component).toString();
        }

        public static ITextComponent func_150699_a(String json) {
            // Gson's JsonParser reads leniently, so input such as unquoted strings is accepted
            // here, while Minecraft parses component JSON strictly and rejects it.
            return fromJson(new JsonParser().parse(json));
        }

        public static JsonElement toJson(ITextComponent c) {
            JsonObject o = new JsonObject();
            Style s = c.func_150256_b();
            if (!s.func_150229_g()) {
                if (s.ownBold() != null) o.addProperty("bold", s.ownBold());
                if (s.ownItalic() != null) o.addProperty("italic", s.ownItalic());
                if (s.ownUnderlined() != null) o.addProperty("underlined", s.ownUnderlined());
                if (s.ownStrikethrough() != null) o.addProperty("strikethrough", s.ownStrikethrough());
                if (s.ownObfuscated() != null) o.addProperty("obfuscated", s.ownObfuscated());
                if (s.ownColor() != null) o.addProperty("color", s.ownColor().func_96297_d());
                if (s.ownInsertion() != null) o.addProperty("insertion", s.ownInsertion());
                if (s.ownClickEvent() != null) {
                    JsonObject e = new JsonObject();
                    e.addProperty("action", s.ownClickEvent().func_150669_a().func_150673_b());
                    e.addProperty("value", s.ownClickEvent().func_150668_b());
                    o.add("clickEvent", e);
                }
                if (s.ownHoverEvent() != null) {
                    JsonObject e = new JsonObject();
                    e.addProperty("action", s.ownHoverEvent().func_150701_a().func_150685_b());
                    e.add("value", toJson(s.ownHoverEvent().func_150702_b()));
                    o.add("hoverEvent", e);
                }
            }
            if (c instanceof TextComponentString str) {
                o.addProperty("text", str.func_150265_g());
            } else if (c instanceof TextComponentTranslation tr) {
                o.addProperty("translate", tr.func_150268_i());
                Object[] args = tr.func_150271_j();
                if (args != null && args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : args) {
                        if (a instanceof ITextComponent tc) with.add(toJson(tc));
                        else with.add(new JsonPrimitive(String.valueOf(a)));
                    }
                    o.add("with", with);
                }
            } else {
                // Any other component type is written here as plain "text" holding its own text,
                // while Minecraft writes score, selector and keybind components in their own forms
                // and throws IllegalArgumentException for a type it does not know.
                o.addProperty("text", c.func_150261_e());
            }
            if (!c.func_150253_a().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (ITextComponent sib : c.func_150253_a()) extra.add(toJson(sib));
                o.add("extra", extra);
            }
            return o;
        }

        public static ITextComponent fromJson(JsonElement json) {
            if (json == null || json.isJsonNull()) return null;
            if (json.isJsonPrimitive()) return new TextComponentString(json.getAsString());
            if (json.isJsonArray()) {
                ITextComponent first = null;
                for (JsonElement e : json.getAsJsonArray()) {
                    ITextComponent c = fromJson(e);
                    if (first == null) first = c;
                    else first.func_150257_a(c);
                }
                return first;
            }
            if (!json.isJsonObject()) throw new com.google.gson.JsonParseException("Don't know how to turn " + json + " into a Component");
            JsonObject o = json.getAsJsonObject();
            ITextComponent c;
            if (o.has("text")) {
                c = new TextComponentString(o.get("text").getAsString());
            } else if (o.has("translate")) {
                String key = o.get("translate").getAsString();
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        ITextComponent a = fromJson(with.get(i));
                        if (a instanceof TextComponentString ts && ts.func_150256_b().func_150229_g() && ts.func_150253_a().isEmpty()) {
                            args[i] = ts.func_150265_g();
                        } else {
                            args[i] = a;
                        }
                    }
                }
                c = new TextComponentTranslation(key, args);
            } else {
                // Objects keyed by "score", "selector" or "keybind" reach this throw here, while
                // Minecraft builds the matching component from them.
                throw new com.google.gson.JsonParseException("Don't know how to turn " + json + " into a Component");
            }
            if (o.has("extra")) {
                JsonArray extra = o.getAsJsonArray("extra");
                if (extra.size() <= 0) throw new com.google.gson.JsonParseException("Unexpected empty array of components");
                for (JsonElement e : extra) c.func_150257_a(fromJson(e));
            }
            Style s = new Style();
            if (o.has("bold")) s.func_150227_a(o.get("bold").getAsBoolean());
            if (o.has("italic")) s.func_150217_b(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s.func_150228_d(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s.func_150225_c(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s.func_150237_e(o.get("obfuscated").getAsBoolean());
            if (o.has("color")) s.func_150238_a(TextFormatting.func_96300_b(o.get("color").getAsString()));
            if (o.has("insertion")) s.func_179989_a(o.get("insertion").getAsString());
            if (o.has("clickEvent") && o.get("clickEvent").isJsonObject()) {
                JsonObject e = o.getAsJsonObject("clickEvent");
                ClickEvent.Action a = e.has("action") ? ClickEvent.Action.func_150672_a(e.get("action").getAsString()) : null;
                if (a != null && e.has("value") && a.func_150674_a()) s.func_150241_a(new ClickEvent(a, e.get("value").getAsString()));
            }
            if (o.has("hoverEvent") && o.get("hoverEvent").isJsonObject()) {
                JsonObject e = o.getAsJsonObject("hoverEvent");
                HoverEvent.Action a = e.has("action") ? HoverEvent.Action.func_150684_a(e.get("action").getAsString()) : null;
                ITextComponent v = e.has("value") ? fromJson(e.get("value")) : null;
                if (a != null && v != null && a.func_150686_a()) s.func_150209_a(new HoverEvent(a, v));
            }
            if (!s.func_150229_g()) c.func_150255_a(s);
            return c;
        }
    }
}
