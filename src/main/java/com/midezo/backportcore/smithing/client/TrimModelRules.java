package com.midezo.backportcore.smithing.client;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Where a modded armor model carries the trim. Each model is listed by its class
 * name in {@code armor_trim_models.json} under the {@code backportcore} namespace;
 * the files of all packs are read, and keys starting with {@code _} are ignored.
 *
 * <p>{@code paint} names the boxes that do carry the trim, {@code skip} the boxes
 * that do not. An entry written {@code "<name>#<box index>"} is one box.
 * {@code keep} is a list of {@code [u, v, w, h]} rects in the 64x64 layout,
 * nothing kept when it is absent.
 */

@SideOnly(Side.CLIENT)
public final class TrimModelRules {

    static final ResourceLocation FILE =
            new ResourceLocation("backportcore", "armor_trim_models.json");

    /**
     * Null until the first lookup and again after reset(); keyed by class name.
     */
    private static Map<String, Rules> byClass;

    private TrimModelRules() {
    }

    /** Drop the cache. */
    static void reset() {
        byClass = null;
    }

    /** A superclass's rule covers a model built on it. */
    static Rules forModel(Class<?> model) {
        load();
        // The model's own entry wins over a superclass's; Object is never looked up.
        for (Class<?> c = model; c != null && c != Object.class; c = c.getSuperclass()) {
            Rules r = byClass.get(c.getName());
            if (r != null) return r;
        }
        // NONE names nothing, so paints() gives top, non-flat boxes and keeps() is always false.
        return NONE;
    }

    public static Set<String> models() {
        load();
        return Collections.unmodifiableSet(byClass.keySet());
    }

    /**
     * The field is set only once every pack's file has been read.
     */
    private static synchronized void load() {
        if (byClass != null) return;
        Map<String, Rules> out = new HashMap<>();
        try {
            // A class named in several packs' files keeps the entry read last; entries are not
            // merged.
            for (IResource res : Minecraft
                    .func_71410_x().func_110442_L().func_135056_b(FILE)) {
                try (InputStreamReader in = new InputStreamReader(
                        res.func_110527_b(), StandardCharsets.UTF_8)) {
                    JsonObject root = new JsonParser().parse(in).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                        if (entry.getKey().startsWith("_")) continue;
                        JsonObject o = entry.getValue().getAsJsonObject();
                        out.put(entry.getKey(), new Rules(
                                names(o, "paint"), names(o, "skip"), rects(o, "keep")));
                    }
                } catch (Exception e) {
                    // One pack's broken file must not cost another pack its rules.
                    BackportCore.LOGGER.warn("Armor trims: cannot read {} from {}",
                            FILE, res.func_177240_d(), e);
                }
            }
        } catch (IOException e) {
            // No pack ships the file.
        }
        byClass = out;
        BackportCore.LOGGER.info("Armor trims: rules for {} armor models of their own.", out.size());
    }

    private static Set<String> names(JsonObject o, String key) {
        Set<String> out = new HashSet<>();
        // A missing key gives an empty set; a non-string entry throws, which skips the whole file.
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static int[][] rects(JsonObject o, String key) {
        if (!o.has(key)) return new int[0][];
        JsonArray a = o.getAsJsonArray(key);
        int[][] out = new int[a.size()][];
        for (int i = 0; i < a.size(); i++) {
            JsonArray r = a.get(i).getAsJsonArray();
            // Fewer than four numbers throws and skips the file; extra numbers are ignored.
            out[i] = new int[]{r.get(0).getAsInt(), r.get(1).getAsInt(), r.get(2).getAsInt(), r.get(3).getAsInt()};
        }
        return out;
    }

    static final class Rules {
        final Set<String> paint;
        final Set<String> skip;
        final int[][] keep;

        Rules(Set<String> paint, Set<String> skip, int[][] keep) {
            this.paint = paint;
            this.skip = skip;
            this.keep = keep;
        }

        /** Whether texel (x, y) of a texture {@code width} wide, scaled to 64, lies in a keep rect. */
        boolean keeps(int x, int y, int width) {
            if (keep.length == 0) return false;
            // Both axes scale by width: at width 128, x = 70 gives 70 * 64 / 128 = 35. Math.max
            // stops a zero width dividing by zero.
            int sx = x * 64 / Math.max(1, width);
            int sy = y * 64 / Math.max(1, width);
            for (int[] r : keep) {
                // Half-open: u <= sx < u + w and v <= sy < v + h.
                if (sx >= r[0] && sx < r[0] + r[2] && sy >= r[1] && sy < r[1] + r[3]) return true;
            }
            return false;
        }

        boolean paints(@Nullable String name, int box, boolean top, boolean flat) {
            if (name != null) {
                // A one-box paint beats every skip; a one-box skip, then a whole-name skip, beat a
                // whole-name paint.
                String one = name + "#" + box;
                if (paint.contains(one)) return true;   // an exception to a skipped part
                if (skip.contains(one)) return false;
                if (skip.contains(name)) return false;
                if (paint.contains(name)) return !flat;
            }
            // Unknown: only the top boxes, and not flat ones.
            return top && !flat;
        }
    }

    private static final Rules NONE = new Rules(new HashSet<>(), new HashSet<>(), new int[0][]);
}
