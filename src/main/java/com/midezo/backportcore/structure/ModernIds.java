package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Nullable;

/**
 * Today's vanilla ids and block states, read from the lists in structure/modern_blocks.txt and
 * structure/modern_ids.txt. A property an entry does not give gets the block's default value.
 */
public final class ModernIds {

    /** Every value a block can take in one property, and what a missing one falls back to. */
    static final class BlockDef {

        final Map<String, List<String>> values;
        final Map<String, String> defaults;

        BlockDef(Map<String, List<String>> values, Map<String, String> defaults) {
            this.values = values;
            this.defaults = defaults;
        }
    }

    private static Map<String, BlockDef> blocks;
    private static Map<String, Set<String>> ids;

    /**
     * These values hold only until the list loads; a "#version <game> <data>" line in
     * modern_blocks.txt replaces them.
     */
    private static String version = "26.3";

    private static int dataVersion = 5023;

    private ModernIds() {
    }

    /** Data version of today's list. */
    public static int dataVersion() {
        // Loads the block list first, so the version line has already been read.
        blocks();
        return dataVersion;
    }

    /** Game version of today's list, e.g. "26.3". */
    public static String version() {
        blocks();
        return version;
    }

    public static boolean hasBlock(String name) {
        return blocks().containsKey(name);
    }

    @Nullable
    static BlockDef block(String name) {
        return blocks().get(name);
    }

    /** True when today's list has the id under the given kind. */
    public static boolean has(String kind, String name) {
        Set<String> set = ids().get(kind);
        return set != null && set.contains(name);
    }

    /**
     * Fills in every property today's block has (a missing or invalid value takes the block's
     * default), or passes the properties through untouched when this game does not know the block.
     */
    public static Map<String, String> normalize(String name, Map<String, String> props) {
        BlockDef def = block(name);
        // The tree map returns properties sorted by key. Properties that today's block does not
        // have are dropped. For an unknown block, the result is a sorted copy of the input.
        Map<String, String> out = new TreeMap<>();
        if (def == null) {
            out.putAll(props);
            return out;
        }
        for (Map.Entry<String, List<String>> e : def.values.entrySet()) {
            String key = e.getKey();
            String have = props.get(key);
            // A true/false value for a property that now takes "low"/"none" and the like.
            if (have != null && !e.getValue().contains(have) && e.getValue().contains("low")) {
                have = "true".equals(have) ? "low" : "false".equals(have) ? "none" : have;
            }
            // A property with no default in the list ends up as null.
            out.put(key, (have != null && e.getValue().contains(have)) ? have : def.defaults.get(key));
        }
        return out;
    }

    /**
     * True when the block exists and every property is a value it has.
     */
    static boolean accepts(String name, Map<String, String> props) {
        BlockDef def = block(name);
        if (def == null) {
            return false;
        }
        // Unlike normalize, nothing is defaulted or mapped. An empty map is accepted for any known
        // block.
        for (Map.Entry<String, String> e : props.entrySet()) {
            List<String> values = def.values.get(e.getKey());
            if (values == null || !values.contains(e.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loaded once, on first use. A missing file, or a read that fails part way, leaves an empty or
     * partial map, and that map is never retried.
     */
    private static synchronized Map<String, BlockDef> blocks() {
        if (blocks == null) {
            blocks = loadBlocks();
        }
        return blocks;
    }

    private static synchronized Map<String, Set<String>> ids() {
        if (ids == null) {
            ids = loadIds();
        }
        return ids;
    }

    private static InputStream open(String file) {
        return ModernIds.class.getResourceAsStream("/assets/backportcore/structure/" + file);
    }

    private static Map<String, BlockDef> loadBlocks() {
        final Map<String, BlockDef> out = new HashMap<>();
        final InputStream in = open("modern_blocks.txt");
        if (in == null) {
            BackportCore.LOGGER.error("Today's block list structure/modern_blocks.txt is missing from the jar;"
                    + " exported structures keep every property as converted.");
            return out;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Checked before the comment rule below, because this line also starts with '#'.
                if (line.startsWith("#version ")) { // Version line, not a comment.
                    String[] v = line.split(" ");
                    version = v[1];
                    dataVersion = Integer.parseInt(v[2]);
                    continue;
                }
                if (line.isEmpty() || line.charAt(0) == '#') { // Blank lines and comments.
                    continue;
                }
                // The -1 keeps trailing empty cells. Cell 2 looks like a=x,y;b=p,q and cell 3 like
                // a=x,b=p.
                final String[] cells = line.split("\t", -1); // Name, properties, defaults.
                final Map<String, List<String>> values = new LinkedHashMap<>();
                if (cells.length > 1 && !cells[1].isEmpty()) { // Properties and values.
                    for (String prop : cells[1].split(";")) {
                        int eq = prop.indexOf('=');
                        values.put(prop.substring(0, eq), Arrays.asList(prop.substring(eq + 1).split(",")));
                    }
                }
                final Map<String, String> defaults = new LinkedHashMap<>();
                if (cells.length > 2 && !cells[2].isEmpty()) { // Default values.
                    for (String pair : cells[2].split(",")) {
                        int eq = pair.indexOf('=');
                        defaults.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                out.put(cells[0], new BlockDef(Collections.unmodifiableMap(values), Collections.unmodifiableMap(defaults)));
            }
        } catch (Exception e) {
            BackportCore.LOGGER.error("Could not read today's block list structure/modern_blocks.txt.", e);
        }
        return out;
    }

    private static Map<String, Set<String>> loadIds() {
        final Map<String, Set<String>> out = new HashMap<>();
        final InputStream in = open("modern_ids.txt");
        if (in == null) {
            BackportCore.LOGGER.error("Today's ids structure/modern_ids.txt are missing from the jar.");
            return out;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.charAt(0) == '#') { // Blank lines and comments.
                    continue;
                }
                // The first space splits kind from name; the rest of the line, spaces included, is
                // the name.
                final int sp = line.indexOf(' '); // Kind, name.
                final String kind = line.substring(0, sp);
                Set<String> set = out.get(kind);
                if (set == null) {
                    set = new HashSet<>();
                    out.put(kind, set);
                }
                set.add(line.substring(sp + 1));
            }
        } catch (Exception e) {
            BackportCore.LOGGER.error("Could not read today's ids structure/modern_ids.txt.", e);
        }
        return out;
    }
}
