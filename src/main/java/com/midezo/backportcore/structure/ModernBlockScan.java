/*
 * Counts the block names used by the structure files that DataPacks lists, keeps the totals in a
 * static map sorted by block count, and writes a report of how each name resolves. scan builds
 * that map, or loads it from a cache file whose first line must match a key made from the cache
 * version and the file listing's stamp. report reads the same map, so it only shows names once
 * scan has run. Template (.nbt) files give names from their palettes and jigsaw final states, and
 * every other file is walked as JSON for output_state names. Each name passes through
 * Flattening.upgrade before it is counted, and scan, uses and report share the class lock.
 */
package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.fml.common.Loader;

/**
 * Reads the structure files that Core will read and lists every block name in them.
 *
 * Every listed name is first run through the converter, so the file's own old names count as
 * today's. The report resolves each name against this game and groups them as missing, stand-in,
 * and provided, sorted by how many blocks use the name. A cache keeps the result while the files
 * have not changed.
 *
 * Safe to run again: it scans again and overwrites the same two files.
 */
public final class ModernBlockScan {

    /**
     * Part of the cache key, so raising it makes every existing cache file miss and forces a full
     * scan.
     */
    private static final int CACHE_VERSION = 1;

    /** How one block name is used across the files. */
    public static final class Use {

        /**
         * Sum over all files: one per placed block per palette, plus one per jigsaw final state,
         * plus one per output_state object.
         */
        public int blocks;
        /**
         * Number of files naming it at least once; a file adds one however many blocks it has.
         */
        public int files;
        /**
         * First file naming it in scan order, written as root!path; it is set only when the entry
         * is created.
         */
        public String example = "";
    }

    /**
     * Replaced whole by scan and never changed in place; empty until the first scan, then
     * unmodifiable and sorted by blocks, most first.
     */
    private static Map<String, Use> uses = Collections.emptyMap();

    /**
     * Files parsed in the last full scan; a cache hit leaves it as it was.
     */
    private static int filesRead;

    private ModernBlockScan() {
    }

    public static synchronized Map<String, Use> uses() {
        return uses;
    }

    public static synchronized void scan() {
        final long start = System.currentTimeMillis();
        final StringBuilder stamp = new StringBuilder();
        final List<DataPacks.Found> found = DataPacks.everyFile(stamp);
        // For example, with CACHE_VERSION 1 and a 120-character stamp whose hash is h, the key is
        // "1|h|120"; a stamp change that alters its hash or length forces a rescan.
        final String key = CACHE_VERSION + "|" + stamp.toString().hashCode() + "|" + stamp.length();
        final File cache = new File(Loader.instance().getConfigDir(), "backportcore/cache/modern_block_scan.txt");

        // Null means no file, a different key or an unreadable line, and all of these fall through
        // to a full scan.
        final Map<String, Use> cached = readCache(cache, key);
        if (cached != null) {
            uses = cached;
            BackportCore.LOGGER.info("Modern block scan: {} names, from the cache.", uses.size());
            return;
        }

        final Map<String, Use> out = new HashMap<>();
        filesRead = 0;
        for (DataPacks.Found file : found) {
            try (InputStream in = file.open()) {
                // A file that opens to nothing is skipped and not counted in filesRead.
                if (in == null) {
                    continue;
                }
                // Names go into a per-file map and are merged into out only after the whole file
                // has parsed, so a file that throws midway adds nothing.
                final Map<String, Integer> names = new HashMap<>();
                // Only .nbt paths are read as templates; every other path is parsed as JSON.
                if (file.path.endsWith(".nbt")) {
                    template(CompressedStreamTools.func_74796_a(in), names);
                } else {
                    json(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)), names);
                }
                filesRead++;
                for (Map.Entry<String, Integer> e : names.entrySet()) {
                    Use use = out.get(e.getKey());
                    if (use == null) {
                        use = new Use();
                        // Only the first file to name it sets the example; later files just add to
                        // the counts.
                        use.example = file.root + "!" + file.path;
                        out.put(e.getKey(), use);
                    }
                    use.blocks += e.getValue();
                    // Each name occurs once in the per-file map, so files grows by exactly one per
                    // file.
                    use.files++;
                }
            } catch (IOException | RuntimeException e) {
                // A bad file is logged at debug level and skipped, and the scan goes on with the
                // rest.
                BackportCore.LOGGER.debug("Modern block scan could not read {} in {}: {}", file.path, file.root, e.toString());
            }
        }

        // uses must be set before writeCache, which writes that field rather than out.
        uses = sorted(out);
        writeCache(cache, key);
        BackportCore.LOGGER.info("Modern block scan: {} names in {} files, {} ms.",
                uses.size(), filesRead, System.currentTimeMillis() - start);
    }

    private static void template(NBTTagCompound tag, Map<String, Integer> names) {
        // The file's own data version goes to every upgrade call below, for palette names and
        // jigsaw final states alike.
        final int dataVersion = tag.func_74762_e("DataVersion");
        final List<String[]> palettes = new ArrayList<>();
        // Several palettes are listed under palettes, and entries there that are not lists are
        // skipped.
        if (tag.func_150297_b("palettes", 9)) {
            NBTTagList list = tag.func_150295_c("palettes", 9);
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTBase p = list.func_179238_g(i);
                if (p instanceof NBTTagList) {
                    palettes.add(palette((NBTTagList) p, dataVersion));
                }
            }
        } else {
            palettes.add(palette(tag.func_150295_c("palette", 10), dataVersion));
        }

        NBTTagList blocks = tag.func_150295_c("blocks", 10);
        for (int i = 0; i < blocks.func_74745_c(); i++) {
            NBTTagCompound b = blocks.func_150305_b(i);
            int state = b.func_74762_e("state");
            // Count the name once per palette.
            for (String[] palette : palettes) {
                // A state index outside a palette, such as -1 or one past its end, counts nothing
                // for that palette but may still count in the others.
                if (state >= 0 && state < palette.length) {
                    add(names, palette[state], 1);
                }
            }
            // Only blocks carrying a compound nbt entry are checked for a final state, and an
            // empty final_state adds nothing.
            if (b.func_150297_b("nbt", 10)) {
                // A jigsaw keeps the block that finally takes its place in here.
                String finalState = b.func_74775_l("nbt").func_74779_i("final_state");
                if (!finalState.isEmpty()) {
                    Map<String, String> props = new LinkedHashMap<>();
                    // The name parse returns and the props it fills are both handed on to upgrade.
                    String name = Flattening.parse(finalState.trim(), props);
                    add(names, Flattening.upgrade(ModernPalette.full(name), props, dataVersion), 1);
                }
            }
        }
    }

    private static String[] palette(NBTTagList list, int dataVersion) {
        // Index i of the array is palette entry i, matching the state numbers used in the blocks
        // list.
        String[] out = new String[list.func_74745_c()];
        for (int i = 0; i < out.length; i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            Map<String, String> props = new LinkedHashMap<>();
            // Both Properties and properties are accepted, as are Name and id; the capitalised key
            // wins when both are present.
            final NBTTagCompound propTag = entry.func_74764_b("Properties")
                    ? entry.func_74775_l("Properties") : entry.func_74775_l("properties");
            for (String k : propTag.func_150296_c()) {
                props.put(k, propTag.func_74779_i(k));
            }
            final String name = entry.func_74764_b("Name") ? entry.func_74779_i("Name") : entry.func_74779_i("id");
            out[i] = Flattening.upgrade(ModernPalette.full(name), props, dataVersion);
        }
        return out;
    }

    /**
     * Walks arrays and objects at any depth; primitives and nulls add nothing.
     */
    private static void json(JsonElement e, Map<String, Integer> names) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                json(c, names);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> c : o.entrySet()) {
                // An output_state object with a Name counts once and its other fields are not
                // walked; one without a Name is walked like any other value.
                if ("output_state".equals(c.getKey()) && c.getValue().isJsonObject()
                        && c.getValue().getAsJsonObject().has("Name")) {
                    String name = ModernPalette.full(c.getValue().getAsJsonObject().get("Name").getAsString());
                    // No properties are known here, and the largest int is passed as the data
                    // version, where templates pass their own DataVersion.
                    add(names, Flattening.upgrade(name, new HashMap<>(), Integer.MAX_VALUE), 1);
                } else {
                    json(c.getValue(), names);
                }
            }
        }
    }

    private static void add(Map<String, Integer> names, String name, int n) {
        // Ignored names never reach the map, so they get no Use entry and never appear in the
        // report.
        if (ignored(name)) {
            return;
        }
        Integer had = names.get(name);
        // Adds to any earlier count for the same name in this file, so three blocks of one name
        // give 3.
        names.put(name, had == null ? n : had + n);
    }

    static boolean ignored(String name) {
        switch (name) {
            case "minecraft:air":
            case "minecraft:cave_air":
            case "minecraft:void_air":
            case "minecraft:structure_void":
            case "minecraft:structure_block":
            // The jigsaw block itself is only a marker; its "final_state" is counted instead.
            case "minecraft:jigsaw":
            // Empty names.
            case "minecraft:":
            case "":
                return true;
            default:
                return false;
        }
    }

    private static Map<String, Use> sorted(Map<String, Use> in) {
        List<Map.Entry<String, Use>> list = new ArrayList<>(in.entrySet());
        // Most blocks first, ties by name: c with 9, a with 5 and b with 5 sort as c, a, b.
        list.sort((a, b) -> a.getValue().blocks != b.getValue().blocks
                ? Integer.compare(b.getValue().blocks, a.getValue().blocks)
                : a.getKey().compareTo(b.getKey()));
        Map<String, Use> out = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, Use> e : list) {
            out.put(e.getKey(), e.getValue());
        }
        // Unmodifiable, so callers of uses() cannot change the shared map.
        return Collections.unmodifiableMap(out);
    }

    private static Map<String, Use> readCache(File cache, String key) {
        if (!cache.isFile()) {
            return null;
        }
        try {
            List<String> lines = Files.readAllLines(cache.toPath(), StandardCharsets.UTF_8);
            // The first line must equal the key exactly; anything else means the files or the
            // format changed.
            if (lines.isEmpty() || !key.equals(lines.get(0))) {
                return null;
            }
            Map<String, Use> out = new java.util.LinkedHashMap<>();
            for (String line : lines.subList(1, lines.size())) {
                // Limit 4 keeps any tab inside the example in the last field, and lines with fewer
                // fields are skipped.
                String[] f = line.split("\t", 4);
                if (f.length == 4) {
                    Use use = new Use();
                    use.blocks = Integer.parseInt(f[1]);
                    use.files = Integer.parseInt(f[2]);
                    use.example = f[3];
                    out.put(f[0], use);
                }
            }
            return Collections.unmodifiableMap(out);
        } catch (IOException | RuntimeException e) {
            // A bad number throws NumberFormatException, a RuntimeException, so a damaged cache
            // just means a rescan.
            return null;
        }
    }

    private static void writeCache(File cache, String key) {
        try {
            // A failed write only loses the cache; the scan result in uses stays.
            cache.getParentFile().mkdirs();
            try (PrintWriter w = new PrintWriter(cache, "UTF-8")) {
                w.println(key);
                for (Map.Entry<String, Use> e : uses.entrySet()) {
                    // Same tab layout readCache parses, written in uses order so a cache load
                    // keeps the sorting.
                    w.println(e.getKey() + "\t" + e.getValue().blocks + "\t" + e.getValue().files + "\t" + e.getValue().example);
                }
            }
        } catch (IOException e) {
            BackportCore.LOGGER.debug("Could not write {}: {}", cache, e.toString());
        }
    }

    /**
     * Resolves every name against this game's list and writes the report.
     *
     * @return name to what this game uses for it ("missing" when nothing, "stand-in ..." when only
     *         a stand-in covers it)
     */
    public static synchronized Map<String, String> report() {
        Map<String, String> outcome = new java.util.LinkedHashMap<>();
        // TreeMap keeps the summary groups in name order; each int pair holds names, then blocks.
        Map<String, int[]> totals = new TreeMap<>();
        for (Map.Entry<String, Use> e : uses.entrySet()) {
            // Names are resolved with no properties.
            ModernPalette.Resolved r = ModernPalette.resolveUpToDate(e.getKey(), Collections.emptyMap());
            String via = r.via == null ? "missing" : r.via;
            outcome.put(e.getKey(), via);
            String group = via.startsWith("stand-in") ? "stand-in" : via;
            int[] t = totals.computeIfAbsent(group, k -> new int[2]);
            t[0]++;
            t[1] += e.getValue().blocks;
        }

        final File out = new File(Loader.instance().getConfigDir(), "backportcore/modern_blocks_report.txt");
        try {
            out.getParentFile().mkdirs();
            try (PrintWriter w = new PrintWriter(out, "UTF-8")) {
                w.println("# Block names in the structure files Core reads (" + filesRead + " files read this start, 0 = from the cache).");
                w.println("# Columns: name, blocks placed, files, what this game uses for it, first file naming it.");
                for (Map.Entry<String, int[]> t : totals.entrySet()) {
                    w.println("# " + t.getKey() + ": " + t.getValue()[0] + " names, " + t.getValue()[1] + " blocks");
                }
                for (String want : new String[]{"missing", "stand-in"}) {
                    w.println();
                    w.println("## " + want);
                    for (Map.Entry<String, Use> e : uses.entrySet()) {
                        String via = outcome.get(e.getKey());
                        if (via.startsWith(want)) {
                            w.println(e.getKey() + "\t" + e.getValue().blocks + "\t" + e.getValue().files + "\t" + via + "\t" + e.getValue().example);
                        }
                    }
                }
                w.println();
                w.println("## provided");
                for (Map.Entry<String, Use> e : uses.entrySet()) {
                    String via = outcome.get(e.getKey());
                    if (!"missing".equals(via) && !via.startsWith("stand-in")) {
                        w.println(e.getKey() + "\t" + e.getValue().blocks + "\t" + e.getValue().files + "\t" + via);
                    }
                }
            }
        } catch (IOException e) {
            // A failed write is only logged, and the outcome map is still returned.
            BackportCore.LOGGER.warn("Could not write {}: {}", out, e.toString());
        }

        StringBuilder summary = new StringBuilder();
        for (Map.Entry<String, int[]> t : totals.entrySet()) {
            summary.append(summary.length() == 0 ? "" : ", ").append(t.getKey()).append(' ').append(t.getValue()[0]);
        }
        BackportCore.LOGGER.info("Modern blocks in structure files: {} ({}).", summary, out);
        return outcome;
    }
}
