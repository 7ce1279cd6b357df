package com.midezo.backportcore.creative.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.creative.VanillaOrder;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The modern creative order, read from the bundled tables
 * (assets/backportcore/creative/order_26_N.txt). Each table is picked by how far the
 * inventory presentation has reached.
 */
@SideOnly(Side.CLIENT)
public final class ModernOrder {

    /** The oldest modern order version. */
    public static final String VERSION = "26.3";

    // Every table under assets/backportcore/creative/order_*, oldest first.
    private static final String[] VERSIONS = {"26.3", "26.4"};

    private static final Map<String, Table> TABLES = new HashMap<>();

    private ModernOrder() {}

    /** Whether the inventory presentation has reached the modern order. */
    public static boolean active() {
        return Presentation.isAtLeast(LookArea.INVENTORY, VERSION);
    }

    /** Whether the installed bundle is modern at all. */
    public static boolean installed() {
        return Presentation.installedNewest().isAtLeast(VERSION);
    }

    /** The table in force: the newest version the inventory presentation has reached, else the oldest. */
    public static String version() {
        // Walks newest first and stops before index 0, so the oldest table is the fallback even
        // when the inventory presentation has not reached it.
        for (int i = VERSIONS.length - 1; i > 0; i--) {
            if (Presentation.isAtLeast(LookArea.INVENTORY, VERSIONS[i])) {
                return VERSIONS[i];
            }
        }
        return VERSIONS[0];
    }

    /**
     * The item's place on a vanilla tab under the in-force modern order, or -1 when the
     * tab or the item has no place in it. Renamed ids are read through their alias.
     */
    public static int rank(CreativeTabs tab, String modernId) {
        return rank(version(), tab, modernId);
    }

    /** The same, read from a named table rather than the presentation's own. */
    public static int rank(String version, CreativeTabs tab, String modernId) {
        Table t = table(version);
        Map<String, Integer> order = t.ranks.get(VanillaOrder.nameOf(tab));
        if (order == null) {
            return -1;
        }
        // The rename is applied once and not chained, so an alias whose target is itself renamed
        // resolves only one step.
        Integer r = order.get(t.alias(modernId));
        return r == null ? -1 : r.intValue();
    }

    /**
     * The item's place in the in-force table's own order for a modern tab, or -1 when the
     * table has no such tab or the item is not on it.
     */
    public static int tabRank(String tab26, String modernId) {
        Table t = table(version());
        Map<String, Integer> order = t.ownTabs.get(tab26);
        if (order == null) {
            return -1;
        }
        Integer r = order.get(t.alias(modernId));
        return r == null ? -1 : r.intValue();
    }

    /** The in-force table's rename: an old id reads as its new one, any other id stands. */
    public static String alias(String modernId) {
        return table(version()).alias(modernId);
    }

    /**
     * Each version is parsed once and cached. A missing or unreadable file still caches a table
     * with whatever was read, so the error is logged once and later lookups return -1.
     */
    private static synchronized Table table(String version) {
        Table t = TABLES.get(version);
        if (t == null) {
            t = new Table(version);
            TABLES.put(version, t);
        }
        return t;
    }

    private static final class Table {

        final Map<String, Map<String, Integer>> ranks;
        final Map<String, Map<String, Integer>> ownTabs;
        final Map<String, String> aliases;

        /**
         * Reads the table's lines: "home <vanillaTab> <modernTab>...", "alias <old> <new>",
         * and "tab <name>" followed by one item id per line. Blank lines and lines starting
         * with '#' are skipped.
         */
        Table(String version) {
            // For example, "26.4" reads /assets/backportcore/creative/order_26_4.txt.
            String file = "/assets/backportcore/creative/order_" + version.replace('.', '_') + ".txt";
            Map<String, List<String>> homes = new LinkedHashMap<>();
            Map<String, String> renamed = new HashMap<>();
            Map<String, List<String>> tabs = new LinkedHashMap<>();
            List<String> current = null;
            try (InputStream in = ModernOrder.class.getResourceAsStream(file)) {
                if (in == null) {
                    BackportCore.LOGGER.error("Creative tabs: {} is missing from the jar", file);
                } else {
                    BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    for (String line; (line = r.readLine()) != null; ) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        // Fields are split on single spaces. An item line keeps only its first
                        // field, and item lines before any "tab" line are dropped.
                        String[] f = line.split(" ");
                        if ("home".equals(f[0])) {
                            // A later "home" for the same vanilla tab replaces the earlier one. A
                            // home line with no modern tabs ranks every tab in file order.
                            homes.put(f[1], new ArrayList<>(Arrays.asList(f).subList(2, f.length)));
                        } else if ("alias".equals(f[0]) && f.length == 3) {
                            renamed.put(f[1], f[2]);
                        } else if ("tab".equals(f[0]) && f.length == 2) {
                            current = new ArrayList<>();
                            // A repeated tab name replaces the earlier item list but keeps the
                            // first position in file order.
                            tabs.put(f[1], current);
                        } else if (current != null) {
                            current.add(f[0]);
                        }
                    }
                }
            } catch (Exception e) {
                BackportCore.LOGGER.error("Creative tabs: could not read {}", file, e);
            }

            // Each vanilla tab ranks items through its home tabs first, then every other tab
            // in file order; an item keeps its first position.
            Map<String, Map<String, Integer>> out = new HashMap<>();
            for (Map.Entry<String, List<String>> e : homes.entrySet()) {
                List<String> read = new ArrayList<>(e.getValue());
                for (String tab : tabs.keySet()) {
                    if (!read.contains(tab)) read.add(tab);
                }
                Map<String, Integer> order = new HashMap<>();
                for (String tab : read) {
                    List<String> items = tabs.get(tab);
                    if (items == null) {
                        // A home names a tab the file does not define.
                        BackportCore.LOGGER.warn("Creative tabs: {} has no {} tab", version, tab);
                        continue;
                    }
                    for (String id : items) {
                        if (!order.containsKey(id)) {
                            // Using size() keeps ranks dense from 0. For example, with homes [a,
                            // b], tab a = x, y and tab b = y, z, followed by tab c = w, the ranks
                            // are x0 y1 z2 w3.
                            order.put(id, order.size());
                        }
                    }
                }
                out.put(e.getKey(), order);
            }
            Map<String, Map<String, Integer>> own = new HashMap<>();
            for (Map.Entry<String, List<String>> e : tabs.entrySet()) {
                Map<String, Integer> order = new HashMap<>();
                for (String id : e.getValue()) {
                    // Duplicates within one tab keep their first position, so ranks stay dense.
                    if (!order.containsKey(id)) order.put(id, order.size());
                }
                own.put(e.getKey(), order);
            }
            // Fields are set only after parsing. After a read failure they hold whatever lines
            // came before it.
            ownTabs = own;
            aliases = renamed;
            ranks = out;
        }

        String alias(String modernId) {
            String a = aliases.get(modernId);
            return a != null ? a : modernId;
        }
    }
}
