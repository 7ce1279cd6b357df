package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.locate.BiomeLocate;
import com.midezo.backportcore.locate.StructureLocate;
import com.midezo.backportcore.tag.TagEntry;
import com.midezo.backportcore.tag.TagFiles;
import com.midezo.backportcore.tag.Tags;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resolved {@code worldgen} tags, with nested tags expanded, cached per
 * registry and tag id.
 */
public final class DataTags {

    /**
     * Keys are registry + " " + tag id. All access holds the DataTags class lock.
     */
    private static final Map<String, Set<String>> CACHE = new HashMap<String, Set<String>>();

    private DataTags() {
    }

    /** Forget every resolved tag and report that the tag files changed. */
    public static void clear() {
        // This locks the same monitor as the static synchronized methods. Tags.filesChanged is
        // called after the lock is released.
        synchronized (DataTags.class) {
            CACHE.clear();
        }
        Tags.filesChanged();
    }

    /**
     * The ids a tag names in {@code registry}, nested tags expanded; an empty
     * set where no file names it.
     */
    public static synchronized Set<String> members(String registry, String tag) {
        // Each call starts a fresh cycle set. The result is an unmodifiable view of the cached
        // set.
        return Collections.unmodifiableSet(resolve(registry,
                StructureLocate.normalize(strip(tag)), new HashSet<String>()));
    }

    /**
     * Whether a tag is named by any file set at all. Telling an empty tag from
     * a missing one is the question the answer to {@link #members} cannot.
     */
    public static synchronized boolean exists(String registry, String tag) {
        String id = StructureLocate.normalize(strip(tag));
        // A biome tag counts as existing when BiomeLocate knows members for it, even with no tag
        // file.
        if ("worldgen/biome".equals(registry) && !BiomeLocate.members(id).isEmpty()) {
            return true;
        }
        return DataPacks.exists(TagFiles.path(registry, id));
    }

    /**
     * The biome ids a biome list names: a single id, a {@code #tag}, or an
     * array of either.
     */
    public static Set<String> biomes(JsonElement json) {
        // LinkedHashSet keeps first-seen order and drops biomes named twice.
        Set<String> out = new LinkedHashSet<String>();
        if (json == null) {
            return out;
        }
        if (json.isJsonArray()) {
            for (JsonElement biome : json.getAsJsonArray()) {
                out.addAll(biomes(biome));
            }
        } else {
            // A JSON object here makes getAsString throw.
            String name = json.getAsString();
            if (name.startsWith("#")) {
                Set<String> members = members("worldgen/biome", name);
                // Only an empty tag that no file names is warned about; an empty tag file stays
                // quiet.
                if (members.isEmpty() && !exists("worldgen/biome", name)) {
                    BackportCore.LOGGER.warn(
                            "Biome tag {} is in no file; what names it has no biomes.", name);
                }
                out.addAll(members);
            } else {
                out.add(StructureLocate.normalize(name));
            }
        }
        return out;
    }

    private static String strip(String tag) {
        return tag.startsWith("#") ? tag.substring(1) : tag;
    }

    private static Set<String> resolve(String registry, String id, Set<String> visiting) {
        String key = registry + " " + id;
        Set<String> known = CACHE.get(key);
        if (known != null) {
            return known;
        }
        // visiting holds the tags on the current path. The tag that closes a cycle adds nothing.
        // Tags further along the path are cached without its members.
        if (!visiting.add(key)) {
            BackportCore.LOGGER.error("Tag #{} ({}) includes itself.", id, registry);
            return Collections.emptySet();
        }
        List<String> entries = new ArrayList<String>();
        for (TagEntry entry : TagFiles.entries(Collections.singletonList(registry), id,
                Collections.emptyList())) {
            entries.add(entry.toString());
        }
        Set<String> out = new LinkedHashSet<String>();
        for (String entry : entries) {
            if (entry.startsWith("#")) {
                out.addAll(resolve(registry, StructureLocate.normalize(entry.substring(1)), visiting));
            } else {
                out.add(StructureLocate.normalize(entry));
            }
        }
        // Biome tags also take BiomeLocate's members on top of what the files list.
        if ("worldgen/biome".equals(registry)) {
            out.addAll(BiomeLocate.members(id));
        }
        // The key leaves the path before caching, so a tag reached again through another branch is
        // not taken for a cycle.
        visiting.remove(key);
        CACHE.put(key, out);
        return out;
    }
}
