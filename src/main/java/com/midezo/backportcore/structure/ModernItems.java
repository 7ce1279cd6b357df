package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Resolves a modern Minecraft item ID, such as {@code minecraft:oak_sapling}, to
 * the item the running version actually has.
 * <p>
 * Names registered through {@link #map(String, Supplier)} are tried first, then
 * the bundled table of modern names to legacy {@code (id, meta)} pairs, and
 * finally the name itself as a registry id.
 */
public final class ModernItems {

    private static final Map<String, Supplier<ItemStack>> MAPPED = new HashMap<>();

    /** {@code modern ID -> legacy item + meta}, loaded lazily. */
    private static Map<String, Legacy> table;
    /** {@code legacy item + meta -> modern ID} — the same pairs, read the other way. */
    private static Map<String, String> reverse;

    private static final class Legacy {
        final ResourceLocation id;
        final int meta;

        Legacy(ResourceLocation id, int meta) {
            this.id = id;
            this.meta = meta;
        }
    }

    private ModernItems() {
    }

    /** Registers a supplier for a modern name; the first registration for a name wins. */
    public static synchronized void map(String modernName, Supplier<ItemStack> to) {
        String key = normalize(modernName);
        if (!MAPPED.containsKey(key)) {
            MAPPED.put(key, to);
        }
    }

    /** A stack of the item, or an empty stack when nothing resolves. Never null. */
    public static ItemStack stack(String modernName) {
        String key = normalize(modernName);
        Supplier<ItemStack> mapped;
        synchronized (ModernItems.class) {
            mapped = MAPPED.get(key);
        }
        if (mapped != null) {
            // A supplier that throws propagates from here, unlike in mappedName. A supplier that
            // yields null falls through to the table.
            ItemStack s = mapped.get();
            if (s != null && !s.func_190926_b()) {
                return s.func_77946_l();
            }
        }

        // A table hit whose item is not registered returns an empty result without trying the name
        // as a registry id.
        Legacy legacy = table().get(key);
        if (legacy != null) {
            Item item = registered(legacy.id);
            return item == null ? ItemStack.field_190927_a : new ItemStack(item, 1, legacy.meta);
        }

        // Fall back to the name itself as a registry id.
        Item item = registered(new ResourceLocation(key));
        return item == null ? ItemStack.field_190927_a : new ItemStack(item);
    }

    @Nullable
    public static Item item(String modernName) {
        ItemStack s = stack(modernName);
        return s.func_190926_b() ? null : s.func_77973_b();
    }

    /**
     * The modern name for a legacy {@code item + meta}, or null when the table
     * does not know it.
     */
    @Nullable
    static String modernName(String legacy, int meta) {
        Map<String, String> back;
        synchronized (ModernItems.class) {
            if (reverse == null) {
                Map<String, String> out = new HashMap<>();
                for (Map.Entry<String, Legacy> e : table().entrySet()) {
                    // The key is the id's string plus meta, so a table line "oak_sapling sapling
                    // 0" gives "minecraft:sapling:0".
                    String key = e.getValue().id + ":" + e.getValue().meta;
                    // When two modern names share one legacy pair, the first one wins.
                    if (!out.containsKey(key)) {
                        out.put(key, e.getKey());
                    }
                }
                reverse = out;
            }
            back = reverse;
        }
        // The legacy name is normalized, so "sapling" and "minecraft:sapling" find the same entry.
        return back.get(normalize(legacy) + ":" + meta);
    }

    /**
     * The first mapped name, in sorted order, whose supplier yields this item with
     * this meta, or this item at all when it has no subtypes; null when none does.
     * Suppliers that throw are skipped.
     */
    @Nullable
    static String mappedName(Item item, int meta) {
        Map<String, Supplier<ItemStack>> copy;
        synchronized (ModernItems.class) {
            // The sorted copy is taken under the lock so that suppliers run outside it and the
            // first match does not depend on hash order.
            copy = new TreeMap<>(MAPPED);
        }
        for (Map.Entry<String, Supplier<ItemStack>> e : copy.entrySet()) {
            ItemStack s;
            try {
                s = e.getValue().get();
            } catch (RuntimeException ex) {
                continue;
            }
            if (s == null || s.func_190926_b() || s.func_77973_b() != item) {
                continue;
            }
            // A stack without subtypes matches whatever meta is asked for.
            if (s.func_77960_j() == meta || !s.func_77981_g()) {
                return e.getKey();
            }
        }
        return null;
    }

    static String normalize(String name) {
        String n = name.trim().toLowerCase(Locale.ROOT);
        // " Oak_Sapling " becomes "minecraft:oak_sapling"; a name already holding ':' is only
        // trimmed and lower-cased.
        return n.indexOf(':') < 0 ? "minecraft:" + n : n;
    }

    /**
     * The registered item for the id, or null when it is missing, air, or
     * registered under a different name than the one asked for.
     */
    @Nullable
    private static Item registered(ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item != null && item != Items.field_190931_a && id.equals(item.getRegistryName()) ? item : null;
    }

    private static synchronized Map<String, Legacy> table() {
        // The table is loaded at most once. A missing or unreadable file leaves a non-null map, so
        // loading is never retried.
        if (table == null) {
            table = load();
        }
        return table;
    }

    /** Space-separated columns: {@code modern-name legacy-path legacy-meta}; lines starting with '#' are skipped. */
    private static Map<String, Legacy> load() {
        // Insertion order follows the file, and that order decides which modern name the reverse
        // map keeps when two share a legacy pair.
        Map<String, Legacy> out = new LinkedHashMap<>();
        String path = "/assets/backportcore/structure/item_names.txt";
        InputStream in = ModernItems.class.getResourceAsStream(path);
        if (in == null) {
            BackportCore.LOGGER.error("Today's item names {} are missing from the jar; "
                    + "only unchanged names resolve.", path);
            return out;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.charAt(0) == '#') {
                    continue;
                }
                // A line with fewer than three cells or a meta that is not a number throws, which
                // ends reading at that line; entries read before it are kept. A later line with
                // the same modern name replaces the earlier one.
                String[] cells = line.split(" ");
                out.put("minecraft:" + cells[0],
                        new Legacy(new ResourceLocation("minecraft", cells[1]), Integer.parseInt(cells[2])));
            }
        } catch (IOException | RuntimeException e) {
            BackportCore.LOGGER.error("Could not read today's item names {}.", path, e);
        }
        return out;
    }

    public static int tableSize() {
        return table().size();
    }
}
