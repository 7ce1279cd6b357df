/*
 * Converts a Fluidlogged API whitelist, read as lenient JSON, into a block tag file for Core's
 * waterloggable tag. run reads the file as UTF-8 and passes the text to read, which walks each
 * entry into entry. entry filters entries by fluid, expands "states" through properties and
 * resolves "blockId" and "classId" into registry ids. All of these fill one shared Result, which
 * write then saves as tag JSON before the tags are reloaded.
 */
package com.midezo.backportcore.waterlog.builtin;

import com.midezo.backportcore.structure.DataPacks;
import com.midezo.backportcore.tag.Tags;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Turns a Fluidlogged API whitelist into Core's waterloggable tag. {@link #read}
 * takes the text and {@link #write} writes to our own tag file.
 *
 * Only the water entries arrive: entries for other fluids alone are skipped.
 */
public final class FluidloggedImport {

    /** Keys that are not reported as ignored. */
    private static final Set<String> READ = new HashSet<>(Arrays.asList(
            "blockId", "classId", "states", "allowMissing", "replace"));

    /** The keys naming which fluid an entry is for. */
    private static final Set<String> FLUID_KEYS = new HashSet<>(Arrays.asList(
            "fluid", "fluids", "fluidId", "fluidIds"));

    /**
     * Accumulator passed through read, entry and properties; entries is a set, so an id produced
     * by several entries or classes is written once, in first-seen order.
     */
    public static final class Result {
        /** The waterloggable tag: a block id, or "id[states]". */
        public final Set<String> entries = new LinkedHashSet<>();
        /** Notes on what was skipped or dropped, worth showing the player. */
        public final List<String> skipped = new ArrayList<>();
        /** Entries understood. */
        public int read;
    }

    private FluidloggedImport() {}

    public static File defaultSource() {
        return new File("config/fluidlogged_api/whitelist.jsonc");
    }

    /** Where the generated tag is written. */
    public static File target() {
        // Placed inside the drop-in data pack folder so the tag is picked up like any other pack
        // file.
        return new File(DataPacks.dropInFolder(),
                "fluidlogged_import/data/backportcore/tags/block/waterloggable.json");
    }

    public static Result read(String text) throws IOException {
        Result result = new Result();
        JsonReader reader = new JsonReader(new StringReader(text));
        // Lenient mode lets the JSONC source's comments and loose syntax parse instead of failing.
        reader.setLenient(true);
        JsonElement root = new JsonParser().parse(reader);
        // A lone top-level object is treated as a one-entry array, so both shapes reach the same
        // loop.
        if (root.isJsonObject()) {
            JsonArray one = new JsonArray();
            one.add(root);
            root = one;
        }
        if (!root.isJsonArray()) throw new IOException("not a JSON array of entries");

        // One-based position in the source array, counted before any skip, so notes point at the
        // right entry even after nulls.
        int index = 0;
        for (JsonElement element : root.getAsJsonArray()) {
            index++;
            // Null entries are dropped silently: they neither add a note nor count toward read.
            if (element == null || element.isJsonNull()) continue;
            if (!element.isJsonObject()) {
                result.skipped.add("entry " + index + ": not an object");
                continue;
            }
            // Counted before entry runs, so read includes entries that entry later rejects for
            // their fluid or states.
            result.read++;
            entry(result, index, element.getAsJsonObject());
        }
        return result;
    }

    /**
     * Fluid keys decide whether the entry is kept at all; an entry with no fluid key is treated as
     * water and kept.
     */
    private static void entry(Result result, int index, JsonObject entry) {
        String where = "entry " + index;
        for (Map.Entry<String, JsonElement> e : entry.entrySet()) {
            if (FLUID_KEYS.contains(e.getKey())) {
                List<String> fluids = strings(e.getValue());
                boolean water = false;
                // Both the bare and namespaced water id match, e.g. ["lava","minecraft:water"]
                // keeps the entry but notes lava as dropped.
                for (String f : fluids) water |= "water".equals(f) || "minecraft:water".equals(f);
                if (!water) {
                    result.skipped.add(where + ": only for " + fluids + " (Core keeps water only)");
                    // Returning here discards the whole entry, including any blockId or classId it
                    // named.
                    return;
                }
                if (fluids.size() > 1) {
                    result.skipped.add(where + ": water taken, other fluids dropped " + fluids);
                }
                continue;
            }
            if (!READ.contains(e.getKey())) {
                result.skipped.add(where + ": \"" + e.getKey() + "\" ignored (Core's water has its own rules)");
            }
        }

        // Resolved before the block ids so an unusable state list stops the entry before any class
        // lookups are done.
        List<String> properties = properties(entry.get("states"), result, where);
        if (properties == null) return; // A state list could not be expanded.

        Set<String> ids = new LinkedHashSet<>(strings(entry.get("blockId")));
        for (String className : strings(entry.get("classId"))) {
            int before = ids.size();
            Class<?> type;
            try {
                // Passing false loads the class without running its static initialisers; it is
                // only used for instanceof checks against registered blocks.
                type = Class.forName(className, false, FluidloggedImport.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError ex) {
                // A class that cannot be loaded is skipped.
                result.skipped.add(where + ": class " + className + " not loaded");
                continue;
            }
            // Every registered block that is an instance of the class is added, including blocks
            // of subclasses.
            for (Block block : ForgeRegistries.BLOCKS) {
                if (type.isInstance(block) && block.getRegistryName() != null) {
                    ids.add(block.getRegistryName().toString());
                }
            }
            if (ids.size() == before) {
                result.skipped.add(where + ": no registered block of class " + className);
            }
        }
        // With classId present, a failing class has already been noted above, so this note covers
        // entries naming nothing.
        if (ids.isEmpty() && !entry.has("classId")) {
            result.skipped.add(where + ": names no block");
        }
        for (String id : ids) {
            // Normalises ids, e.g. "stone" becomes "minecraft:stone".
            String full = new ResourceLocation(id).toString();
            // An empty property list means the whole block, with no state filter.
            if (properties.isEmpty()) {
                result.entries.add(full);
            } else {
                for (String props : properties) result.entries.add(full + "[" + props + "]");
            }
        }
    }

    /**
     * Every property/value pair expands into its own permitted state.
     *
     * @return null when a listed property has no values, so the entry is not
     *         moved rather than permitting every state.
     */
    private static List<String> properties(JsonElement states, Result result, String where) {
        List<String> out = new ArrayList<>();
        if (states == null || states.isJsonNull()) return out;
        if (!states.isJsonObject()) {
            result.skipped.add(where + ": \"states\" is not an object, ignored");
            return out;
        }
        // Seeded with one empty combination so the first property's values start the cross
        // product.
        out.add("");
        for (Map.Entry<String, JsonElement> e : states.getAsJsonObject().entrySet()) {
            List<String> values = strings(e.getValue());
            if (values.isEmpty()) {
                result.skipped.add(where + ": \"states\" lists no values for \""
                        + e.getKey() + "\", entry not moved");
                return null;
            }
            List<String> next = new ArrayList<>();
            for (String base : out) {
                for (String v : values) {
                    // For {"half":["top","bottom"],"facing":["north"]} this yields
                    // "half=top,facing=north" and "half=bottom,facing=north".
                    next.add((base.isEmpty() ? "" : base + ",") + e.getKey() + "=" + v);
                }
            }
            out = next;
        }
        // An empty states object leaves only the seed, which is cleared so the block is taken
        // whole rather than as "id[]".
        if (out.size() == 1 && out.get(0).isEmpty()) out.clear();
        return out;
    }

    /**
     * Arrays are flattened recursively and primitives become their text, so 1 or true turn into
     * "1" or "true"; nested objects contribute nothing.
     */
    private static List<String> strings(JsonElement element) {
        List<String> out = new ArrayList<>();
        if (element == null || element.isJsonNull()) return out;
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) out.addAll(strings(e));
        } else if (element.isJsonPrimitive()) {
            out.add(element.getAsString());
        }
        return out;
    }

    public static void write(Result result, File file) throws IOException {
        JsonObject tag = new JsonObject();
        tag.addProperty("replace", false); // Added on top of other waterloggable tags.
        JsonArray values = new JsonArray();
        for (String id : result.entries) {
            JsonObject value = new JsonObject();
            value.add("id", new JsonPrimitive(id));
            // Non-required values let the tag load even when a listed block is absent.
            value.addProperty("required", false);
            values.add(value);
        }
        tag.add("values", values);

        File parent = file.getParentFile();
        // Directories are created only when missing; a failed mkdirs is reported as an IOException
        // before any write is attempted.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        // Opening the writer truncates any earlier import, so each run replaces the previous
        // output.
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(tag, out);
        }
    }

    /** Reads the source once, writes the tag and reloads tags. */
    public static Result run(File source) throws IOException {
        // Read as bytes and decode as UTF-8, independent of the default charset.
        String text = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
        Result result = read(text);
        // The tag is always written to the fixed target, regardless of the source path given.
        write(result, target());
        // The reload comes after the write so the new file is part of the reloaded tags.
        Tags.reload();
        return result;
    }
}
