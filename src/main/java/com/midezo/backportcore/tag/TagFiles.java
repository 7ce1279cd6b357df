package com.midezo.backportcore.tag;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.structure.DataPacks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.util.ResourceLocation;

/**
 * Tag files from the data packs: every copy of a tag's file, folders in order, with "replace"
 * clearing the entries gathered before it.
 *
 * <p>Each folder is listed once and the listing cached, so asking whether a tag has a file does not
 * open anything.
 */
public final class TagFiles {

    /** Listed file paths per folder; cleared by {@link #forget}. */
    private static Map<String, Set<String>> existing;

    private TagFiles() {}

    /** Drops the listing cache so the next read sees files that appeared or vanished. */
    public static synchronized void forget() {
        existing = null;
    }

    /**
     * The listing's values must have the form path() builds, or no file is ever seen. The first
     * call per folder lists it; later calls hit the cache.
     */
    private static synchronized boolean listed(String folder, String path) {
        if (existing == null) {
            existing = new HashMap<String, Set<String>>();
        }
        Set<String> paths = existing.get(folder);
        if (paths == null) {
            paths = new HashSet<String>(DataPacks.list("tags/" + folder, ".json").values());
            existing.put(folder, paths);
        }
        return paths.contains(path);
    }

    /** The full file path for a tag in a data-pack folder: data/&lt;ns&gt;/tags/&lt;folder&gt;/&lt;path&gt;.json. */
    public static String path(String folder, String id) {
        int colon = id.indexOf(':');
        // "minecraft:planks" in "blocks" gives "data/minecraft/tags/blocks/planks.json". The id
        // needs a colon, otherwise substring(0, -1) throws.
        return "data/" + id.substring(0, colon) + "/tags/" + folder + "/" + id.substring(colon + 1) + ".json";
    }

    /**
     * The entries of every file defining the tag, folders in order, "replace" honored, base entries
     * first. For callers that do not need to know whether any file answered; {@link #read} is for
     * resolution.
     */
    public static List<TagEntry> entries(List<String> folders, String id, List<TagEntry> base) {
        return read(folders, id, base).entries;
    }

    /** One tag's merged entries, with whether any file defines the tag at all. */
    public static final class Merged {

        /** The ordered entries: base first, file entries after, "replace" having reset. */
        public final List<TagEntry> entries = new ArrayList<TagEntry>();

        /** Whether any tag file defines the id. */
        public boolean anyFile;
    }

    /**
     * The entries of every file defining the tag, folders in order, "replace" honored, plus the
     * base. A file that is not a JSON object, or an entry that cannot be read, is left out with an
     * error.
     */
    public static Merged read(List<String> folders, String id, List<TagEntry> base) {
        Merged merged = new Merged();
        List<TagEntry> out = merged.entries;
        // Base entries go first, so a "replace" file also clears the code-added and ore-dictionary
        // entries.
        out.addAll(base);
        for (String folder : folders) {
            String path = path(folder, id);
            if (!listed(folder, path)) {
                continue;
            }
            for (JsonElement file : DataPacks.jsonAll(path)) {
                // Set before the object check, so a malformed file still makes the tag defined.
                merged.anyFile = true;
                if (!file.isJsonObject()) {
                    BackportCore.LOGGER.error("Tag file {} is not a JSON object; it is left out.", path);
                    continue;
                }
                JsonObject o = file.getAsJsonObject();
                if (o.has("replace") && o.get("replace").getAsBoolean()) {
                    // Clears everything gathered so far, including entries from earlier folders
                    // and earlier copies.
                    out.clear();
                }
                if (!o.has("values")) {
                    continue;
                }
                for (JsonElement v : o.getAsJsonArray("values")) {
                    try {
                        out.add(TagEntry.read(v, path));
                    } catch (RuntimeException e) {
                        BackportCore.LOGGER.error(
                                "Tag file {}: entry {} cannot be read ({}); it is left out.", path, v, e.getMessage());
                    }
                }
            }
        }
        return merged;
    }

    /**
     * Every tag id the folders define, for counting and enumeration. An empty file counts here
     * although it merges to nothing.
     */
    public static Set<String> ids(List<String> folders) {
        // Sorted, and each id is counted once even when both folders of a registry define it.
        Set<String> out = new TreeSet<String>();
        for (String folder : folders) {
            for (ResourceLocation id : DataPacks.list("tags/" + folder, ".json").keySet()) {
                out.add(id.toString());
            }
        }
        return out;
    }
}
