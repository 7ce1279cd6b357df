/*
 * Maps modern block states back to the pre-flattening states they came from, using two line-based
 * tables read lazily from jar resources. table() and defaults() each load their resource on first
 * use under the class lock. They keep the result for the rest of the run, even when it is empty or
 * only partly read. Both loaders pass every state string through parse() and then upgrade(), so
 * their keys carry the newest block names. entries(), defaults(), all() and has() are the read
 * side, and none of them needs an earlier call to load anything.
 */
package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The table that maps a flattened block state back to the pre-flattening state
 * it came from, and the default properties of flattened blocks, both read from
 * resources in the jar.
 */
final class Flattening {

    /**
     * One entry: the modern block's properties, and the legacy block name with
     * the legacy property sets that map to it.
     */
    static final class Entry {
        /**
         * Properties of the modern state in file order; an empty map when the modern cell had no
         * brackets.
         */
        final Map<String, String> modern;
        final String legacyName;
        /**
         * One property map per kept legacy cell, in file order; several maps mean several legacy
         * states collapse into this one modern state.
         */
        final List<Map<String, String>> legacy;

        Entry(Map<String, String> modern, String legacyName, List<Map<String, String>> legacy) {
            this.modern = modern;
            this.legacyName = legacyName;
            this.legacy = legacy;
        }
    }

    /**
     * Both stay null until first read and are then never replaced, so a missing resource is not
     * looked for again.
     */
    private static Map<String, List<Entry>> table;
    private static Map<String, Map<String, String>> defaults;

    /** The data version the default block states are written in. */
    private static final int DEFAULTS_DATA_VERSION = 2586;

    private Flattening() {
    }

    /** Every entry for the modern name; never null. */
    static List<Entry> entries(String modernName) {
        // Keys are upgraded names, so a caller holding an older name should pass it through
        // upgrade() first or it will find nothing.
        List<Entry> found = table().get(modernName);
        return found == null ? Collections.<Entry>emptyList() : found;
    }

    /** The default properties of the modern block; never null. */
    static Map<String, String> defaults(String modernName) {
        Map<String, String> found = defaults().get(modernName);
        return found == null ? Collections.<String, String>emptyMap() : found;
    }

    /** The whole table as it was read, unmodifiable. */
    static Map<String, List<Entry>> all() {
        // Only the outer map is wrapped; the entry lists inside are the ones the loader built.
        return Collections.unmodifiableMap(table());
    }

    static boolean has(String modernName) {
        return table().containsKey(modernName);
    }

    /**
     * Renames a block that later versions renamed, for a name saved below the
     * data version each rename came with.
     */
    static String upgrade(String name, Map<String, String> props, int dataVersion) {
        // Checks run in order and the first match returns, so one call applies at most one rename;
        // e.g. upgrade("minecraft:grass_path", props, 2586) matches none of the earlier checks and
        // returns "minecraft:dirt_path".
        if (dataVersion < 1802) {
            if ("minecraft:stone_slab".equals(name)) {
                return "minecraft:smooth_stone_slab";
            }
            if ("minecraft:sign".equals(name)) {
                return "minecraft:oak_sign";
            }
            if ("minecraft:wall_sign".equals(name)) {
                return "minecraft:oak_wall_sign";
            }
        }
        if (dataVersion < 2679 && "minecraft:cauldron".equals(name)) {
            // A cauldron holding anything became a separate block.
            String level = props.get("level");
            // A cauldron with no level property, or with level 0, keeps its name.
            if (level != null && !"0".equals(level)) {
                return "minecraft:water_cauldron";
            }
        }
        if (dataVersion < 2680 && "minecraft:grass_path".equals(name)) {
            return "minecraft:dirt_path";
        }
        if (dataVersion < 3692 && "minecraft:grass".equals(name)) {
            return "minecraft:short_grass";
        }
        if (dataVersion < 4541 && "minecraft:chain".equals(name)) {
            return "minecraft:iron_chain";
        }
        return name;
    }

    private static synchronized Map<String, List<Entry>> table() {
        if (table == null) {
            table = load();
        }
        return table;
    }

    private static synchronized Map<String, Map<String, String>> defaults() {
        if (defaults == null) {
            defaults = loadDefaults();
        }
        return defaults;
    }

    private static Map<String, Map<String, String>> loadDefaults() {
        Map<String, Map<String, String>> out = new HashMap<String, Map<String, String>>();
        String path = "/assets/backportcore/structure/defaults.txt";
        InputStream in = Flattening.class.getResourceAsStream(path);
        if (in == null) {
            BackportCore.LOGGER.error("The default block states {} are missing from the jar; "
                    + "a block a structure names without properties is read as its first "
                    + "Flattening entry.", path);
            return out;
        }
        try {
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.charAt(0) == '#') {
                    continue;
                }
                Map<String, String> props = new LinkedHashMap<String, String>();
                // Upgraded at DEFAULTS_DATA_VERSION, so only renames from later data versions
                // apply; a later line whose name upgrades to the same key overwrites the earlier
                // one.
                String name = upgrade(parse(line, props), props, DEFAULTS_DATA_VERSION);
                out.put(name, Collections.unmodifiableMap(props));
            }
            reader.close();
        } catch (Exception e) {
            BackportCore.LOGGER.error("Could not read the default block states {}.", path, e);
        }
        return out;
    }

    private static Map<String, List<Entry>> load() {
        Map<String, List<Entry>> out = new HashMap<String, List<Entry>>();
        String path = "/assets/backportcore/structure/flattening.txt";
        InputStream in = Flattening.class.getResourceAsStream(path);
        if (in == null) {
            BackportCore.LOGGER.error("The Flattening table {} is missing from the jar; "
                    + "modern structures will be built only from blocks other mods name.", path);
            return out;
        }
        try {
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.charAt(0) == '#') {
                    continue;
                }
                // The first cell is the modern state, the rest its legacy states.
                String[] cells = line.split("\t");
                Map<String, String> modernProps = new LinkedHashMap<String, String>();
                String modernName = parse(cells[0], modernProps);
                // Data version 0 lets every matching rename apply, so keys use the newest name
                // whatever names the table was written with.
                modernName = upgrade(modernName, modernProps, 0);
                // Only legacy states sharing the first legacy name are kept.
                String legacyName = null;
                List<Map<String, String>> legacy = new ArrayList<Map<String, String>>();
                for (int i = 1; i < cells.length; i++) {
                    Map<String, String> props = new LinkedHashMap<String, String>();
                    String name = parse(cells[i], props);
                    // The first legacy cell fixes the name; later cells naming another block are
                    // parsed and then dropped.
                    if (legacyName == null) {
                        legacyName = name;
                    }
                    if (name.equals(legacyName)) {
                        legacy.add(props);
                    }
                }
                // A line with no legacy cell, or whose modern name starts with '%', adds nothing
                // to the table.
                if (legacyName == null || modernName.startsWith("%")) {
                    continue;
                }
                // Several lines may share a modern name; their entries accumulate in file order,
                // and entries() returns them in that order.
                List<Entry> list = out.get(modernName);
                if (list == null) {
                    list = new ArrayList<Entry>(1);
                    out.put(modernName, list);
                }
                list.add(new Entry(modernProps, legacyName, legacy));
            }
            reader.close();
        } catch (Exception e) {
            // Lines read before the failure stay in the table that is returned and cached.
            BackportCore.LOGGER.error("Could not read the Flattening table {}.", path, e);
        }
        return out;
    }

    /** Parse {@code name[key=value,...]} into its name and properties. */
    static String parse(String text, Map<String, String> props) {
        int open = text.indexOf('[');
        if (open < 0) {
            return text;
        }
        // The closing bracket is taken to be the last character and is cut off; e.g.
        // "minecraft:lever[face=wall,powered=false]" gives the name "minecraft:lever" and the
        // props face=wall and powered=false.
        String inner = text.substring(open + 1, text.length() - 1);
        if (!inner.isEmpty()) {
            for (String pair : inner.split(",")) {
                int eq = pair.indexOf('=');
                // A pair with no '=', or with an empty key, is skipped; keys and values are
                // trimmed, and a repeated key keeps its last value.
                if (eq > 0) {
                    props.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return text.substring(0, open);
    }
}
